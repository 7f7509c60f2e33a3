/*
 * Wraps org.json lookups so that none of them throws. Each getter checks the container and the key
 * or index, reads the value, and returns the caller's default when the container is null, the key
 * is absent, the index is past the end, or org.json throws JSONException. Strings are trimmed, and
 * the literal text "null" in any case also yields the default. Because a missing object comes back
 * as the default, callers can chain lookups without try blocks.
 */
package com.telsarel.babyting.net.http.base.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser{

	public JSONParser(){
	}

	/**
	 * Returns null for null or empty input and for text that is not a valid JSON object, so
	 * callers must null-check the result.
	 */
	public JSONObject createJOSNObject(String json) {
		try {
			if (null != json && !"".equals(json)) {
				return new JSONObject(json);
			}
		} catch (JSONException e) {
		}
		return null;
	}

	public JSONObject getJSONObjectFromJSON(JSONObject json, String key, JSONObject defaultValue) {
		JSONObject jsonObject;
		try {
			if (null != json && json.has(key)) {
				return json.getJSONObject(key);
			} else {
				jsonObject = defaultValue;
			}
		} catch (JSONException e) {
			jsonObject = defaultValue;
		}
		return jsonObject;
	}

	public JSONObject getJSONObjectFromJSONArray(JSONArray jsonArray, int index, JSONObject defaultValue) {
		JSONObject jsonObject;
		try {
			if (null != jsonArray && index < jsonArray.length()) {
				return jsonArray.getJSONObject(index);
			} else {
				jsonObject = defaultValue;
			}
		} catch (JSONException e) {
			jsonObject = defaultValue;
		}
		return jsonObject;
	}

	public JSONArray getJSONArrayFromJSON(JSONObject json, String key, JSONArray defaultValue) {
		JSONArray jsonArray;
		try {
			if (null != json && json.has(key)) {
				return json.getJSONArray(key);
			} else {
				jsonArray = defaultValue;
			}
		} catch (JSONException e) {
			jsonArray = defaultValue;
		}
		return jsonArray;
	}

	public String getStringFromJSON(JSONObject json, String key, String defaultValue) {
		String str;
		try {
			if (null != json && json.has(key)) {
				String iTemp = json.getString(key);
				// Example: a stored value of " null " trims to "null" and returns the default,
				// while " abc " returns "abc".
				if (null != iTemp && !iTemp.trim().equalsIgnoreCase("null")) {
					str = iTemp.trim();
				} else {
					str = defaultValue;
				}
			} else {
				str = defaultValue;
			}
		} catch (JSONException e) {
			str = defaultValue;
		}
		return str;
	}

	public String getStringFromJSONArray(JSONArray jsonArray, int index, String defaultValue) {
		String str;
		try {
			if (null != jsonArray && index < jsonArray.length()) {
				String temp = jsonArray.getString(index);
				if (null != temp && !temp.trim().equalsIgnoreCase("null")) {
					str = temp.trim();
				} else {
					str = defaultValue;
				}
			} else {
				str = defaultValue;
			}
		} catch (JSONException e) {
			str = defaultValue;
		}
		return str;
	}

	/**
	 * getInt also converts numeric strings and truncates doubles, so "5" and 5.9 both give 5. A
	 * non-numeric value throws and falls to the default.
	 */
	public int getIntFromJSON(JSONObject json, String key, int defaultValue) {
		int value;
		try {
			if (null != json && json.has(key)) {
				return json.getInt(key);
			} else {
				value = defaultValue;
			}
		} catch (JSONException e) {
			value = defaultValue;
		}
		return value;
	}

	public long getLongFromJSON(JSONObject json, String key, long defaultValue) {
		try {
			if (null != json && json.has(key)) {
				return json.getLong(key);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	public double getDoubleFromJSON(JSONObject json, String key, Double defaultValue) {
		try {
			if (null != json && json.has(key)) {
				return json.getDouble(key);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	public boolean getBooleanFromJSON(JSONObject json, String key, boolean defaultValue) {
		boolean boo;
		try {
			if (null != json && json.has(key)) {
				boo = json.getBoolean(key);
				return boo;
			} else {
				boo = defaultValue;
			}
		} catch (JSONException e) {
			boo = defaultValue;
		}
		return boo;
	}
}
