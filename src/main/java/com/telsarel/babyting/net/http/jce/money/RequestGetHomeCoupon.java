/*
 * Fetches the home welfare popups through "getWelFareFloatWin" and caches them in shared
 * preferences under "key_home_dialog". The reply list is converted by getMylist, merged by
 * updataMylist with any cached list to carry over each popup's closed flag, saved, and only then
 * passed to the listener. An empty list or a null packet is reported as error -1, and error code
 * 51 clears the cache.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetWelFareCommonReq;
import KP.SGetWelFareFloatWinRsp;
import KP.SGetWelFareFloatWinsRsp;

import android.util.Log;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.database.entity.MySGetWelFareFloatWinRsp;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;
import com.qq.jce.wup.UniPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 首页福利弹窗接口
 *
 */

public class RequestGetHomeCoupon extends AbsStoryMoneyRequest {

	private final static String FUNC_NAME = "getWelFareFloatWin";

	public RequestGetHomeCoupon() {
		super(FUNC_NAME);
		// New users go in group 1 and everyone else in group 2, and the group is the fourth field
		// of the request.
		int usergroup = 1;
		if (HttpManager.getInstance().isNewUser()) {
			usergroup = 1;
		} else {
			usergroup = 2;
		}
		SGetWelFareCommonReq req = new SGetWelFareCommonReq(0,
				BabyTingLoginManager.getInstance().getUserID(), 0, usergroup,
				2, AppSetting.getChannel(), 0);
		addRequestParam("req", req);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object[] onRequestSuccess(UniPacket response) {
		if (response != null) {
			SGetWelFareFloatWinsRsp rsp = (SGetWelFareFloatWinsRsp) response
					.get("rsp");
			Log.e(">>>", rsp.fws.size() + "个福利弹窗");
			if (rsp.fws.size() > 0) {
				List<SGetWelFareFloatWinRsp> lists = rsp.fws;
				List<MySGetWelFareFloatWinRsp> myLists = getMylist(lists);
				try {
					// 获取缓存数据
					List<MySGetWelFareFloatWinRsp> oldLists = (List<MySGetWelFareFloatWinRsp>) SharedPreferencesUtil
							.getObj("key_home_dialog");

					// Merging happens only when a cache exists; with no cache the fresh list, all
					// items open, is stored as it is.
					if (oldLists != null) {
						// 如果缓存有数据的
						// 保持被关闭状态

						SharedPreferencesUtil.saveObj(
								"key_home_dialog",
								updataMylist(oldLists, myLists));

					} else if (lists != null && lists.size() > 0) {
						// 缓存没有数据
						// 保存所有数据
						SharedPreferencesUtil.saveObj(
								"key_home_dialog", myLists);
					}

				} catch (Exception e1) {
					// A cache read or write failure is only logged; the listener is still called
					// and rsp is returned.
					e1.printStackTrace();
				}

				if (mListenerDispatcher != null) {
					mListenerDispatcher.onResponse(rsp);
				}
				return new Object[] { rsp };
			} else {
				// An empty popup list is reported as an error rather than as a response with
				// nothing in it.
				if (mListenerDispatcher != null) {
					mListenerDispatcher
							.onResponseError(-1, "首页查询福利广告失败", "");
				}
			}

		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponseError(-1, "首页查询福利广告失败", "");
			}
		}
		return new Object[] {};
	}

	/***
	 * 更新缓存数据
	 */
	private List<MySGetWelFareFloatWinRsp> updataMylist(
			List<MySGetWelFareFloatWinRsp> old,
			List<MySGetWelFareFloatWinRsp> news) {

		// Each new item takes the closed flag of the cached item with the same uID, except that a
		// close made on an earlier day resets to open. For example, cached uID 7 closed last week
		// comes back open, while one closed earlier today stays closed. Unmatched items keep the
		// default from getMylist, and the news list is changed in place and returned.
		for (int i = 0; i < news.size(); i++) {
			for (int j = 0; j < old.size(); j++) {
				if (news.get(i).uID == old.get(j).uID) {
					if (old.get(j).isClosed()
							&& !TimeUtil.isSameDate(new Date(), old.get(j)
									.getClosedTime()))
						news.get(i).setClosed(false);
					else
						news.get(i).setClosed(old.get(j).isClosed());

				}
			}
		}

		return news;
	}

	private List<MySGetWelFareFloatWinRsp> getMylist(
			List<SGetWelFareFloatWinRsp> s) {
		List<MySGetWelFareFloatWinRsp> myLists = new ArrayList<MySGetWelFareFloatWinRsp>();
		// Each item starts open, with its closed time set to now.
		for (int i = 0; i < s.size(); i++) {
			SGetWelFareFloatWinRsp swffw = s.get(i);
			MySGetWelFareFloatWinRsp sg = new MySGetWelFareFloatWinRsp();
			sg.attri = swffw.attri;
			sg.attriInfo = swffw.attriInfo;
			sg.beginTime = swffw.beginTime;
			sg.chanel = swffw.chanel;
			sg.createTime = swffw.createTime;
			sg.district = swffw.district;
			sg.endTime = swffw.endTime;
			sg.gift = swffw.gift;
			sg.uID = swffw.uID;
			sg.plate = swffw.plate;
			sg.title = swffw.title;
			sg.triger = swffw.triger;
			sg.uiurl = swffw.uiurl;
			sg.updateTime = swffw.updateTime;
			sg.usergroup = swffw.usergroup;

			// 设置默认状态
			sg.setClosed(false);
			sg.setClosedTime(new Date());
			myLists.add(sg);
		}
		return myLists;
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		// On error code 51 the cached popup list is overwritten with null before the base class
		// handles the error.
		if (errorCode == 51) {
			try {
				SharedPreferencesUtil.saveObj(
						"key_home_dialog", null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return super
				.onRequestError(errorCode, errorMessage, aRespnoseData);
	}
}
