package com.telsarel.babyting.net.http.tingtingnew;

/**
 * Fetches a whole activity ("小喇叭") known only by its id, as from a link, and stores it.
 */
public class RequestOperationDetailInfo extends RequestOperationDetails {
	public static final int COMMANDID = 430;

	public RequestOperationDetailInfo(int activityId) {
		super(COMMANDID, activityId);
	}
}
