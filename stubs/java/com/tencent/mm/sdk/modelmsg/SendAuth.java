package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's sign-in messages; WXEntryActivity reads the sign-in answer's code
 * and state. The app sends no sign-in request through this SDK.
 */
public final class SendAuth {

	private SendAuth() {
	}

	/** A sign-in answer: the auth code and the state the request carried. */
	public static class Resp extends BaseResp {
		public String code;
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
