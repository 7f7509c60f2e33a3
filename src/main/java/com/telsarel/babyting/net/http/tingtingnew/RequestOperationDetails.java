package com.telsarel.babyting.net.http.tingtingnew;

import com.telsarel.babyting.database.entity.OperationTrumpet;
import com.telsarel.babyting.database.sql.OperationTrumpetSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.http.base.util.JSONParser;

import org.json.JSONObject;

/**
 * Fetches the details of one listed activity ("小喇叭") and stores them over its stored copy.
 */
public class RequestOperationDetails extends TingTingNewHttpRequest {
	public static final int COMMANDID = 429;

	private final int mActivityId;

	public RequestOperationDetails(int activityId) {
		this(COMMANDID, activityId);
	}

	protected RequestOperationDetails(int commandId, int activityId) {
		super(commandId);
		mActivityId = activityId;
		addRequestParam("id", activityId);
	}

	/**
	 * The reply's "response" is the activity. The listener gets the stored OperationTrumpet.
	 */
	@Override
	public void onSuccess(JSONObject json) {
		OperationTrumpet operation = storeOperation(mJsonParser,
				mJsonParser.getJSONObjectFromJSON(json, "response", null));
		if (operation == null) {
			onError(-1, Null_Message, json);
			return;
		}
		saveRequestTime(mActivityId, 0);
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(operation);
		}
	}

	/**
	 * Writes the activity in json over its stored copy (a field json lacks keeps its stored value)
	 * and stores it. Returns null when json has no id.
	 */
	static OperationTrumpet storeOperation(JSONParser parser, JSONObject json) {
		int id = parser.getIntFromJSON(json, "id", 0);
		if (id <= 0) {
			return null;
		}
		OperationTrumpet o = OperationTrumpetSql.getInstance().findById(id);
		if (o == null) {
			o = new OperationTrumpet();
			o.activityId = id;
		}
		o.activityName = parser.getStringFromJSON(json, "name", o.activityName);
		o.activtiyDesc = parser.getStringFromJSON(json, "desc", o.activtiyDesc);
		o.activityContent = parser.getStringFromJSON(json, "content", o.activityContent);
		o.img = parser.getStringFromJSON(json, "img", o.img);
		o.runUrlText = parser.getStringFromJSON(json, "runurltext", o.runUrlText);
		o.runUrl = parser.getStringFromJSON(json, "runurl", o.runUrl);
		o.runUrlType = parser.getStringFromJSON(json, "runurltype", o.runUrlType);
		o.startTime = parser.getLongFromJSON(json, "starttime", o.startTime);
		o.endTime = parser.getLongFromJSON(json, "endtime", o.endTime);
		o.hot = parser.getIntFromJSON(json, "hot", o.hot);
		o.order_ = parser.getLongFromJSON(json, "order", o.order_);
		o.htmlContent = parser.getStringFromJSON(json, "htmlcontent", o.htmlContent);
		o.flag = parser.getIntFromJSON(json, "flag", o.flag);
		EntityManager.getInstance().insertOrUpdate(o);
		return o;
	}
}
