/*
 * Turns an action string of the form target?params into navigation. skip splits off the target,
 * parses the parameters into a map with parseActionParams, and picks a route from the target's
 * text. Classes of the app's own package open as a fragment in the hosting activity or as an
 * activity, with values converted to bundle arguments or intent extras and objects rebuilt by
 * reflection through parseJsonToOjbect. A browser target opens a web URL, any other name is
 * launched as an installed package, and the login target signs the user in first, then continues
 * through SkipLoginListener to a second target carried inside the action.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.AbsFragment;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkipActionController {
	/**
	 * Returns null for a null or empty string. A JSON object is copied key by key, keeping the
	 * types the JSON parser gives each value. Otherwise the text is read as key=value pairs:
	 * "id=5&name=a%20b&x" gives id→"5", name→"a b" and x→"", so numbers stay strings in this form.
	 * A value that parses as a JSON object is stored as a JSONObject. Pairs with an empty key are
	 * dropped, a repeated key keeps its last value, and only the text between the first and second
	 * "=" becomes the value.
	 */
	private static HashMap parseActionParams(String paramString) throws UnsupportedEncodingException {
		HashMap<String, Object> paramsMap = null;
		if (paramString != null && paramString.length() > 0) {
			try {
				JSONObject params = new JSONObject(paramString);
				paramsMap = new HashMap<String, Object>();
				String paramKey;
				for (Iterator iterator = params.keys(); iterator.hasNext();) {
					paramKey = (String) iterator.next();
					paramsMap.put(paramKey, params.get(paramKey));
				}
			} catch (JSONException e) {
				// 非JSON格式时，按&分隔的key=value键值对解析
				String[] params = paramString.split("&");
				if (params != null && params.length > 0) {
					paramsMap = new HashMap<String, Object>();
					String key;
					String value;
					String[] pair;
					for (int i = 0; i < params.length; i++) {
						pair = params[i].split("=");
						key = null;
						value = "";
						if (pair.length > 0) {
							key = pair[0];
						}
						if (pair.length > 1) {
							// Only values are URL-decoded; keys are used as written.
							value = URLDecoder.decode(pair[1], "UTF-8");
						}

						if (key != null && key.length() > 0) {
							if (value != null && value.length() > 0) {
								try {
									paramsMap.put(key, new JSONObject(value));
								} catch (Exception e2) {
									paramsMap.put(key, value);
								}
							} else {
								paramsMap.put(key, value);
							}
						}
					}
				}
			}
		}
		return paramsMap;
	}
	
	/**
	 * Creates cls through its no-argument constructor, then copies each JSON entry whose name
	 * matches one of the class's own declared fields; inherited fields are not looked at. A field
	 * that refuses its JSON value keeps its default and the rest still go on. Only a failure to
	 * create the instance yields null, which callers treat as an item to leave out.
	 */
	private static Object parseJsonToOjbect(Class cls, JSONObject obj) {
		Object data = null;
		try {
			data = cls.newInstance();
			Field[] fields = cls.getDeclaredFields();
			Field field;
			String fieldName;
			Object value;
			for(int i = 0; i < fields.length; i++) {
				field = fields[i];
				fieldName = field.getName();
				if(obj.has(fieldName)) {
					try {
						value = obj.get(fieldName);
						if(!field.isAccessible()) {
							field.setAccessible(true);
						}
						field.set(data, value);
					} catch(Exception e) {
						
					}
				}
			}
		} catch (Exception e) {
			data = null;
		}
		return data;
	}
	
	/*
	 * 解析跳转action，格式为“目标?参数”。目标可以是应用内的Fragment或Activity类名、
	 * 浏览器、登录或其他应用的包名。参数可以是JSON对象，也可以是使用等号连接key和value、
	 * 每对键值对使用&分隔的形式
	 */
	public static boolean skip(Activity from, String action) {
		boolean handled = false;
		try {
			if(from == null || action == null) {
				return false;
			}
			action = action.trim();
			if(action.length() == 0) {
				return false;
			}
			
			HashMap params = null;
			String target;
			// Limit 2 splits at the first "?" only, so "com.telsarel.babyting.ui.X?a=1?b=2" gives
			// target "com.telsarel.babyting.ui.X" and parameters "a=1?b=2"; the login route relies
			// on this to carry a second "?".
			String[] temp = action.split("\\?", 2);
			target = temp[0];
			if(target.startsWith("com.telsarel.babyting")) {
				if(temp.length > 1) {
					params = parseActionParams(temp[1]);
				}
				handled = skipToBaybTing(from, target, params);
			} else if(target.equals("com.android.browser.BrowserActivity")) {
				if(temp.length > 1) {
					params = parseActionParams(temp[1]);
				}
				handled = skipToBrowser(from, target, params);
			}else if(target.equals("com.tencent.tauth.AuthActivity")) {
				if(temp.length > 1) {
					String[] pev2 = temp[1].split("\\?", 2);
					target = pev2[0];
					if(pev2.length > 1){
						params = parseActionParams(pev2[1]);
					}
				} else {
					target = null;
				}
				// skipToLogin reports true as soon as sign-in starts, whatever its outcome.
				handled = skipToLogin(from, target, params);
			} else {
				if(temp.length > 1) {
					params = parseActionParams(temp[1]);
				}
				handled = skipToApp(from, target, params);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Error r) {
			r.printStackTrace();
		}
		return handled;
	}
	
	/**
	 * Treats clsName as a package name and starts that package's launch intent. Every parameter
	 * goes in as a string extra via toString, so a JSON object arrives as its JSON text. Any
	 * exception along the way turns the result to false.
	 */
	static boolean skipToApp(Activity from, String clsName, HashMap extParams) {
		boolean handled = true;
		try {
			Intent intent = null;
			intent = from.getPackageManager().getLaunchIntentForPackage(clsName);
			if(extParams != null && extParams.size() > 0) {
				Iterator iter = extParams.entrySet().iterator();
				Map.Entry entry;
				while(iter.hasNext()) {
					entry = (Map.Entry) iter.next();
					intent.putExtra((String)entry.getKey(), entry.getValue().toString());
				}
			}
			from.startActivity(intent);
		} catch(Exception e) {
			handled = false;
			e.printStackTrace();
		}
		
		return handled;
	}
	
	/**
	 * Loads clsName with the activity's class loader and chooses by type: an AbsFragment subclass
	 * is created and given the parameters as its arguments, an Activity subclass is started by an
	 * explicit intent carrying them as extras, and anything else returns false. The fragment is
	 * shown only when from is a BabyTingActivity; otherwise the method returns false.
	 */
	static boolean skipToBaybTing(Activity from, String clsName, HashMap extParams) {
		try {
			if(from != null) {
				Class fragmentCls = AbsFragment.class;
				Class cls = from.getClassLoader().loadClass(clsName);
				if(fragmentCls.isAssignableFrom(cls)) {
					AbsFragment fragment = (AbsFragment)cls.newInstance();
					if(extParams != null && extParams.size() > 0) {
						Bundle bundle = new Bundle();
						Iterator iter = extParams.entrySet().iterator();
						Map.Entry entry;
						String key;
						Object value;
						while(iter.hasNext()) {
							entry = (Map.Entry) iter.next();
							key = (String) entry.getKey();
							value = entry.getValue();
							// Boxed numbers, strings and booleans keep their type in the bundle;
							// values of other types, such as JSON null, are not put in.
							if(value instanceof Integer) {
								bundle.putInt(key, (Integer)value);
							} else if(value instanceof Long) {
								bundle.putLong(key, (Long)value);
							} else if(value instanceof Double) {
								bundle.putDouble(key, (Double)value);
							} else if(value instanceof String) {
								bundle.putString(key, (String)value);
							} else if(value instanceof Boolean) {
								bundle.putBoolean(key, (Boolean)value);
							} else if (value instanceof JSONObject) {
								JSONObject obj = ((JSONObject)value);
								// An object with a "CLASS" key describes typed data: for
								// {"CLASS":"com.telsarel.babyting.X","DATA":{"id":3}} class X is
								// loaded and rebuilt from DATA, and a DATA array becomes a list.
								// Serializable is tested before Parcelable, so a class that is
								// both goes in as Serializable.
								if(obj.has("CLASS")) {
									// cls is reassigned only after the fragment was created from
									// it, so the page shown does not change.
									cls = from.getClassLoader().loadClass(obj.getString("CLASS"));
									value = obj.get("DATA");
									if(Serializable.class.isAssignableFrom(cls)) {
										if (value instanceof JSONObject) { //单个实例
											Object data = parseJsonToOjbect(cls, (JSONObject)value);
											if (data != null) {
												bundle.putSerializable(key, (Serializable)data);
											}
										} else if(value instanceof JSONArray) { //实例数组
											JSONArray array = (JSONArray)value;
											JSONObject obj2;
											ArrayList<Serializable> list = new ArrayList<Serializable>();
											Object data;
											for(int i = 0; i < array.length(); i++) {
												// Each DATA array element must be a JSON object; any
												// other element throws and ends the whole method
												// with false.
												obj2 = (JSONObject)array.get(i);
												data = parseJsonToOjbect(cls, obj2);
												if(data != null) {
													list.add((Serializable)data);
												}
											}
											bundle.putSerializable(key, list);
										}
									} else if (Parcelable.class.isAssignableFrom(cls)) {
										if (value instanceof JSONObject) {
											Object data = parseJsonToOjbect(cls, (JSONObject)value);
											if (data != null) {
												bundle.putParcelable(key, (Parcelable)data);
											}
										} else if(value instanceof JSONArray) { //实例数组
											JSONArray array = (JSONArray)value;
											JSONObject obj2;
											ArrayList<Parcelable> list = new ArrayList<Parcelable>();
											Object data;
											for(int i = 0; i < array.length(); i++) {
												obj2 = (JSONObject)array.get(i);
												data = parseJsonToOjbect(cls, obj2);
												if(data != null) {
													list.add((Parcelable)data);
												}
											}
											bundle.putParcelableArrayList(key, list);
										}
									} else {
										// A class that is neither Serializable nor Parcelable is
										// passed as the whole object's JSON text, CLASS key
										// included.
										bundle.putString(key, obj.toString());	
									}
								} else {
									bundle.putString(key, value.toString());
								}
							} else if(value instanceof JSONArray) {
								JSONArray array = ((JSONArray)value);
								ArrayList list = new ArrayList();
								for(int i = 0; i < array.length(); i++) {
									list.add(array.get(i));
								}
								bundle.putSerializable(key, list);
							}
						}
						fragment.setArguments(bundle);
					}
					if((from instanceof BabyTingActivity) && fragment != null && fragment instanceof AbsFragment) {
						((BabyTingActivity)from).startFragment(fragment);
						return true;
					}
				} else if(Activity.class.isAssignableFrom(cls)) {
					// The later reassignment of cls for "CLASS" values does not change this
					// intent's target; the conversions below match the fragment branch, written as
					// extras.
					Intent intent = new Intent(from, cls);
					if(extParams != null && extParams.size() > 0) {
						Iterator iter = extParams.entrySet().iterator();
						Map.Entry entry;
						String key;
						Object value;
						while(iter.hasNext()) {
							entry = (Map.Entry) iter.next();
							key = (String) entry.getKey();
							value = entry.getValue();
							if(value instanceof Integer) {
								intent.putExtra(key, (Integer)value);
							} else if(value instanceof Long) {
								intent.putExtra(key, (Long)value);
							} else if(value instanceof Double) {
								intent.putExtra(key, (Double)value);
							} else if(value instanceof String) {
								intent.putExtra(key, (String)value);
							} else if(value instanceof Boolean) {
								intent.putExtra(key, (Boolean)value);
							} else if (value instanceof JSONObject) {
								JSONObject obj = ((JSONObject)value);
								if(obj.has("CLASS")) {
									cls = from.getClassLoader().loadClass(obj.getString("CLASS"));
									value = obj.get("DATA");
									if(Serializable.class.isAssignableFrom(cls)) {
										if (value instanceof JSONObject) { //单个实例
											Object data = parseJsonToOjbect(cls, (JSONObject)value);
											if (data != null) {
												intent.putExtra(key, (Serializable)data);
											}
										} else if(value instanceof JSONArray) { //实例数组
											JSONArray array = (JSONArray)value;
											JSONObject obj2;
											ArrayList<Serializable> list = new ArrayList<Serializable>();
											Object data;
											for(int i = 0; i < array.length(); i++) {
												obj2 = (JSONObject)array.get(i);
												data = parseJsonToOjbect(cls, obj2);
												if(data != null) {
													list.add((Serializable)data);
												}
											}
											intent.putExtra(key, list);
										}
                                    } else if (Parcelable.class.isAssignableFrom(cls)) {
                                        if (value instanceof JSONObject) {
                                            Object data = parseJsonToOjbect(cls, (JSONObject)value);
                                            if (data != null) {
                                                intent.putExtra(key, (Parcelable)data);
                                            }
                                        } else if(value instanceof JSONArray) { //实例数组
                                            JSONArray array = (JSONArray)value;
                                            JSONObject obj2;
                                            ArrayList<Parcelable> list = new ArrayList<Parcelable>();
                                            Object data;
                                            for(int i = 0; i < array.length(); i++) {
                                                obj2 = (JSONObject)array.get(i);
                                                data = parseJsonToOjbect(cls, obj2);
                                                if(data != null) {
                                                    list.add((Parcelable)data);
                                                }
                                            }
                                            intent.putParcelableArrayListExtra(key, list);
                                        }
                                    } else {
										intent.putExtra(key, obj.toString());
									}
								} else {
	                                intent.putExtra(key, value.toString());
								}
							} else if(value instanceof JSONArray) {
								JSONArray array = ((JSONArray)value);
								ArrayList list = new ArrayList();
								for(int i = 0; i < array.length(); i++) {
									list.add(array.get(i));
								}
								intent.putExtra(key, list);
							}
						}
					}
					from.startActivity(intent);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Needs a "URL" parameter holding an http or https address, else false is returned. The URL is
	 * removed from the caller's map, so only the other entries become string extras. Three
	 * launches are tried in turn: a fixed package's activity, the VIEW intent left for the system
	 * to resolve, then the stock browser activity; a toast asking for a browser follows when all
	 * fail.
	 */
	static boolean skipToBrowser(Activity from, String clsName, HashMap extParams) {
		if(extParams != null && extParams.size() > 0) {
			String url = (String) extParams.remove("URL");
			if(URLUtil.isNetworkUrl(url)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				Iterator iter = extParams.entrySet().iterator();
				Map.Entry entry;
				while(iter.hasNext()) {
					entry = (Map.Entry) iter.next();
					intent.putExtra((String)entry.getKey(), entry.getValue().toString());
				}
				try {
					// Each attempt uses a copy so one attempt's explicit component does not carry
					// into the next.
					Intent mttIntent = new Intent(intent);
					mttIntent.setClassName("com.tencent.mtt", "com.tencent.mtt.SplashActivity");
					from.startActivity(mttIntent);
					return true;
				} catch(Exception e1) {
					try {
						from.startActivity(new Intent(intent));
						return true;
					} catch (Exception e) {
						try{
							Intent broseIntent = new Intent(intent);
							broseIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
							from.startActivity(broseIntent);
							return true;	
						} catch(Exception e2) {
							ToastUtil.showToast("请安装浏览器后再操作!");
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true at once; the listener keeps the activity, the follow-up target (possibly null)
	 * and its parameters until the result arrives.
	 */
	private static boolean skipToLogin(Activity from, final String param, final HashMap extParams) {
		BabyTingLoginManager.getInstance().login(from, new SkipLoginListener(param, from, extParams));
		return true;
	}

	/**
	 * Once signed in, goes on to the target named after the login action (a page of the app, the
	 * browser or another app) with its parameters; without a target, or when sign-in fails,
	 * nothing more happens.
	 */
	private static class SkipLoginListener implements BabyTingLoginManager.OnLoginListener {
		private final String target;
		private final Activity from;
		private final HashMap extParams;

		SkipLoginListener(String target, Activity from, HashMap extParams) {
			this.target = target;
			this.from = from;
			this.extParams = extParams;
		}

		@Override
		public void onLoginSuccess(BabyTingLoginManager.KPUserInfo userInfo) {
			if (target == null || target.length() == 0) {
				return;
			}
			// Routes with the same target tests as skip, minus the login case; the route's result
			// is ignored.
			if (target.startsWith("com.telsarel.babyting")) {
				skipToBaybTing(from, target, extParams);
			} else if (target.equals("com.android.browser.BrowserActivity")) {
				skipToBrowser(from, target, extParams);
			} else {
				skipToApp(from, target, extParams);
			}
		}

		@Override
		public void onLoginFailed(String msg) {
		}

		@Override
		public void onLoginCancel() {
		}
	}
}
