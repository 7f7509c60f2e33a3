/*
 * Process-wide singleton for request settings. The server base URL is read from and written to
 * shared preferences, while getRequestInterval returns zero in every environment and so ignores
 * any stored interval.
 */
package com.telsarel.babyting.net.http.base.util;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

/**
 * 请求参数的全局控制
 *
 */
public class RequestParamsController {

	private static RequestParamsController instance;

	public static synchronized RequestParamsController getInstance() {

		if (instance == null) {
			instance = new RequestParamsController();
		}
		return instance;
	}

	public String getDomain() {
		return SharedPreferencesUtil.getString("key_domain",
				"http://203.0.113.38/");
	}

	public void setDomain(String domain) {
		if (!domain.trim().equals("")) {
			String tempdomain = "http://" + domain + "/";
			SharedPreferencesUtil.putString("key_domain", tempdomain);
		}
	}

	public long getRequestInterval() {
		if(AppSetting.getEnvironment().equals("release")) {
			return 0;
		}
		return 0;
	}

	public void setRequestInterval(long requestInterval) {
		if (requestInterval > 0) {
			SharedPreferencesUtil.putLong("key_request_interval", requestInterval);
		}
	}

}
