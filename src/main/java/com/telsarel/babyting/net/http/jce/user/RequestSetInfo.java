package com.telsarel.babyting.net.http.jce.user;

import KP.GenderType;
import KP.SUCommon;
import KP.SUInfo;

import com.qq.jce.wup.UniPacket;

/**
 * Updates the user profile. A successful reply carries no data to the listener.
 */
public class RequestSetInfo extends AbsRequestUserServert {
	public static final String FUNC_NAME = "setInfo";

	/**
	 * 更新用户信息
	 * 
	 * @param name
	 *            用户昵称
	 * @param gender
	 *            用户性别
	 * @param birthday
	 *            用户生日(UTC时间秒数)
	 * @param district
	 *            用户地区编号，参考 区域编码表
	 * @param strTel
	 *            用户电话
	 * @param stremail
	 *            用户邮箱
	 * @param strRealName
	 *            用户真实姓名
	 * @param strAddress
	 *            用户地址
	 */
	public RequestSetInfo(String name, GenderType gender, long birthday,
			long district, String strTel, String stremail, String strRealName,
			String strAddress) {
		// Leaves lUser as getSUCommon supplies it. The second constructor differs only by
		// overriding it.
		super(FUNC_NAME);

		SUCommon common = getSUCommon();

		addRequestParam("comm", common);

		SUInfo user = new SUInfo();
		user.strName = name;
		// gender must not be null, or value() throws NullPointerException.
		user.eGender = gender.value();
		user.uBirthday = birthday;
		user.uDistrict = district;
		user.strtel = strTel;
		user.stremail = stremail;
		user.strRealName = strRealName;
		user.strAddress = strAddress;

		addRequestParam("info", user);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param name
	 *            用户昵称
	 * @param gender
	 *            用户性别
	 * @param birthday
	 *            用户生日(UTC时间秒数)
	 * @param district
	 *            用户地区编号，参考 区域编码表
	 * @param strTel
	 *            用户电话
	 * @param stremail
	 *            用户邮箱
	 * @param strRealName
	 *            用户真实姓名
	 * @param strAddress
	 *            用户地址
	 */
	public RequestSetInfo(long userid, String name, GenderType gender,
			long birthday, long district, String strTel, String stremail,
			String strRealName, String strAddress) {
		super(FUNC_NAME);

		SUCommon common = getSUCommon();
		// Overrides the user id in the common header, so the update targets this userid.
		common.lUser = userid;

		addRequestParam("comm", common);

		SUInfo user = new SUInfo();
		user.strName = name;
		user.eGender = gender.value();
		user.uBirthday = birthday;
		user.uDistrict = district;
		user.strtel = strTel;
		user.stremail = stremail;
		user.strRealName = strRealName;
		user.strAddress = strAddress;

		addRequestParam("info", user);
	}

	/**
	 * The response body is not read. The listener only learns that the call succeeded.
	 */
	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		// Unlike the base class, this passes the server's errorMessage through unchanged and
		// returns null rather than an empty array.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage,
					aRespnoseData);
		}

		return null;
	}
}
