/*
 * Asks the server for one radio's support count, sending radio_id, and hands the support_count
 * integer to the listener.
 */
package com.telsarel.babyting.net.http.wmedia;

import org.json.JSONObject;

/**单个电台播放次数
 */
public class WMGetRadioSupportRequest extends BaseWMediaRequest{

    public static final String ACTION = "/Service/Radio/getRadioSupportCount";
    private static final String Tag_RadioSupport = "support_count";
	
    public WMGetRadioSupportRequest(long aRadioID) {
		super(ACTION);
		
		addRequestParam("radio_id", aRadioID);
	}
    
	@Override
	public void onSuccess(JSONObject response) 
	{	
		if (mListenerDispatcher != null) 
		{
			// The response is parsed only when a listener exists, with 0 passed as the fallback
			// for a missing field.
			int iCount = mParser.getIntFromJSON(response, Tag_RadioSupport,0);

			mListenerDispatcher.onResponse(iCount);
		}
	}

	@Override
	public void onError(int aErrorCode, String aMessage, Object aRespnoseData) 
	{
		if (mListenerDispatcher != null)
		{
			mListenerDispatcher.onResponseError(aErrorCode, aMessage, aRespnoseData);
		}		
	}
}
