/*
 * Stand-in for the HMS SDK's signed-in Huawei account (com/pf/sdk/PFHuaweiSDK reads open id and
 * access token and hands them to the app's login). Sign-in here gives the local test account: a
 * made-up open id and token, so the app's own login flow runs on to the backend stand-in.
 */
package com.huawei.hms.support.api.hwid;

/** Open id and access token of a signed-in Huawei account. */
public class SignInHuaweiId {

    /** The local test account. */
    public static final String TEST_OPEN_ID = "local-test-huawei-openid";
    public static final String TEST_ACCESS_TOKEN = "local-test-huawei-token";

    private final String mOpenId;
    private final String mAccessToken;

    public SignInHuaweiId(String openId, String accessToken) {
        mOpenId = openId;
        mAccessToken = accessToken;
    }

    /** The account that every sign-in here completes for. */
    public static SignInHuaweiId testAccount() {
        return new SignInHuaweiId(TEST_OPEN_ID, TEST_ACCESS_TOKEN);
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
