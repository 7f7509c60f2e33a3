/*
 * Holds the live radio channels of one main list, their program schedules and a short-lived
 * listener count, all fetched asynchronously. prepareData loads the channel list if it is empty
 * and then requests each channel's schedule, running the callback as schedules arrive. The getters
 * search those schedules using a server clock, estimated from the last server time plus the local
 * time elapsed since it was received. requestListenCount returns a fresh cached count, or else
 * starts a request and reports the hour of listening as an analytics event. LOCK is static, so
 * every instance shares it.
 */
package com.telsarel.babyting.ui.controller;

import android.text.format.Time;

import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetLiveRadioColumn;
import com.telsarel.babyting.net.http.jce.story.RequestGetLiveRadios;
import com.telsarel.babyting.net.http.jce.story.RequestGetRadioClients;
import com.telsarel.babyting.player.audio.radio.LiveRadio;
import com.telsarel.babyting.report.UmengReport;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyLiveRadioDatas
{
	/**
	 * A zero-length array serves only as a monitor object.
	 */
	private static final byte[] LOCK = new byte[0]; 
	private long mMainListID = -1;
	/**
	 * Marked volatile so a flag set in a response callback is seen by threads that poll
	 * isPrepared.
	 */
	private volatile boolean isPrepared = false;
	// 频道列表
	private ArrayList<LiveRadio> LiveRadioDatas = new ArrayList<LiveRadio>();
	// 频道ID, 节目列表
	private HashMap<Long, ArrayList<LiveRadio.LiveRadioProgram>> ProgrameMap = new HashMap<Long, ArrayList<LiveRadio.LiveRadioProgram>>();
	
	// 最后拿到的服务器时间
	private long mServerTime = 0;
	// 获取当前服务器时间时的本地时间
	private long mLocalTime = 0;
	// 最后听节目的人数统计时间戳
	private long mLastReqListenCountTS = 0;
	
	// 听节目的人数
	private long mListenCount = -1;

	public BabyLiveRadioDatas(long aMainListID)
	{
		mMainListID = aMainListID;
	}
	
	/**
	 * 加载相应数据
	 */
	public void prepareData(final Runnable aCallBack)
	{
		synchronized (LOCK)
		{
			// A non-empty list is reused as is, so the channel request runs only the first time;
			// both paths end in requestProgrames.
			if (LiveRadioDatas.isEmpty())
			{
				RequestGetLiveRadios iRadiosReq = new RequestGetLiveRadios(mMainListID);
				iRadiosReq.setOnResponseListener(new ResponseListener()
				{
					@Override
					public void onResponse(Object... response)
					{
						synchronized (LOCK)
						{
							// The old list is cleared before parsing. A response without exactly
							// one list element therefore leaves no channels, and requestProgrames
							// then sends nothing and never runs the callback.
							LiveRadioDatas.clear();
							if (response != null && response.length == 1)
							{
								Object iRadios = response[0];
								if (iRadios instanceof ArrayList)
								{
									@SuppressWarnings("unchecked")
									ArrayList<LiveRadio> iDatas = (ArrayList<LiveRadio>) iRadios;
									LiveRadioDatas.addAll(iDatas);
								}
							}
							// 加载节目数据
							requestProgrames(aCallBack);
						}
					}

					// A failed channel request is ignored, so aCallBack is not run.
					@Override
					public void onResponseError(int errorCode,
							String errorMessage, Object aRespnoseData)
					{
					}
				});
				iRadiosReq.excuteAsync();
			}
			else
			{
				// 加载节目数据
				requestProgrames(aCallBack);
			}
		}
	}
	
	public long getMainListID()
	{
		return mMainListID;
	}
	
	/**
	 * 加载各频道的节目数据
	 */
	private void requestProgrames(final Runnable aCallBack)
	{
		// One schedule request is sent per non-null channel, and aCallBack runs after each
		// response. With three channels it runs up to three times. isPrepared turns true on the
		// first response.
		for (final LiveRadio i : LiveRadioDatas)
		{
			if (i != null)
			{
				RequestGetLiveRadioColumn iRequestGetLiveRadioProgram = new RequestGetLiveRadioColumn(i.radioId);
				iRequestGetLiveRadioProgram.setOnResponseListener(new ResponseListener()
				{
					@Override
					public void onResponse(Object... response)
					{
						// serv_time
						Object iServerTime = response[0];
						// program_map
						Object iPrograms = response[1];
						if (iServerTime != null && iServerTime instanceof Long)
						{
							mServerTime = (Long) iServerTime;
							// Recording local time together with server time lets later reads
							// estimate the current server time without another request.
							mLocalTime = System.currentTimeMillis();
						}
						if (iPrograms != null && iPrograms instanceof ArrayList)
						{
							@SuppressWarnings("unchecked")
							ArrayList<LiveRadio.LiveRadioProgram> iData = (ArrayList<LiveRadio.LiveRadioProgram>) iPrograms;
							ProgrameMap.put(i.radioId, iData);
						}
						isPrepared = true;
						if (aCallBack != null)
						{
							aCallBack.run();
						}
					}

					@Override
					public void onResponseError(int errorCode,
							String errorMessage, Object aRespnoseData)
					{
					}
				});
				iRequestGetLiveRadioProgram.excuteAsync();
			}
		}
	}
	
	/**
	 * 是否已经准备好数据
	 * @return
	 */
	public boolean isPrepared()
	{
		return isPrepared;
	}
	
	/**
	 * 获取相应的频道数据
	 * @param aRadioID
	 * @return
	 */
	public LiveRadio getRadio(long aRadioID)
	{
		synchronized (LOCK)
		{
			LiveRadio iResult = null;
			for (LiveRadio i : LiveRadioDatas)
			{
				if (i.radioId == aRadioID)
				{
					iResult = i;
					break;
				}
			}
			return iResult;
		}
	}
	
	/**
	 * 获取频道节目数据
	 * @param iRadioID
	 * @return
	 */
	public ArrayList<LiveRadio.LiveRadioProgram> getLiveRadioPrograms(long iRadioID)
	{
		synchronized (LOCK)
		{
			ArrayList<LiveRadio.LiveRadioProgram> iResult = null;
			if (ProgrameMap.containsKey(iRadioID) && ProgrameMap.get(iRadioID) != null)
			{
				iResult = ProgrameMap.get(iRadioID);
			}
			return iResult;
		}
	}
	
	/**
	 * 获取相应频道的正在播放的节目
	 * @param iRadioID
	 * @return
	 */
	public LiveRadio.LiveRadioProgram getCurPrograme(long iRadioID)
	{
		synchronized (LOCK)
		{
			LiveRadio.LiveRadioProgram iTarget = null;
			if (ProgrameMap.containsKey(iRadioID) && ProgrameMap.get(iRadioID) != null)
			{
				// Example: a server time of 1,000,000 received at local time 5,000 and read at
				// local time 8,000 gives 1,003,000. Both program bounds are inclusive, and the
				// first match in list order wins where two programs touch. The result is null if
				// no program covers the time.
				long iCurServTime = mServerTime + (System.currentTimeMillis() - mLocalTime);
				for (LiveRadio.LiveRadioProgram i : ProgrameMap.get(iRadioID))
				{
					if (iCurServTime >= i.programBeginTime && iCurServTime <= i.programEndTime)
					{
						iTarget = i;
						break;
					}
				}
			}
			return iTarget;
		}
	}
	
	/**
	 * 获取正在播放的节目下标
	 * @param aRadioID
	 * @return
	 */
	public int getCurProgrameIndex(long aRadioID)
	{
		synchronized (LOCK)
		{
			// -1 means the channel has no schedule, or no program covers the estimated server
			// time.
			int iResult = -1;
			if (ProgrameMap.containsKey(aRadioID) && ProgrameMap.get(aRadioID) != null)
			{
				long iCurServTime = mServerTime + (System.currentTimeMillis() - mLocalTime);
				ArrayList<LiveRadio.LiveRadioProgram> iList = ProgrameMap.get(aRadioID);
				int iLength = iList.size();
				for (int i = 0; i < iLength; i++)
				{
					LiveRadio.LiveRadioProgram iPrograme = iList.get(i);
					if (iCurServTime >= iPrograme.programBeginTime && iCurServTime <= iPrograme.programEndTime)
					{
						iResult = i;
						break;
					}
				}
			}
			return iResult;
		}
	}
	
	/**
	 * 获取收听频道的人数（-1为正在请求）
	 * @param aRadioID
	 * @return
	 */
	public long requestListenCount(final Runnable aSucessCallBack, final Runnable aFailCallBack, long aRadioID)
	{
		synchronized (LOCK)
		{
			long iCurServTime = mServerTime + (System.currentTimeMillis() - mLocalTime);
			long mTarget = -1;
			// The cached count is used only if one has arrived and less than 5000 ms of estimated
			// server time have passed. The cache is a single value for the instance, whatever
			// aRadioID is passed. Otherwise -1 is returned at once, and the success callback
			// signals when getListenCount holds the new value.
			if (mListenCount >= 0 && (iCurServTime - mLastReqListenCountTS) < 5000)
			{
				mTarget = mListenCount;
			}
			else
			{
				RequestGetRadioClients iReq = new RequestGetRadioClients(aRadioID);
				iReq.setOnResponseListener(new ResponseHandler()
				{
					@Override
					public void onResponse(Object... response)
					{
						// Uses the same server clock estimate as the freshness check, so both
						// sides of the 5000 ms comparison are in server time.
						mLastReqListenCountTS = mServerTime + (System.currentTimeMillis() - mLocalTime);
						mListenCount = (Long)response[0];
						if (aSucessCallBack != null)
						{
							aSucessCallBack.run();
						}
					}

					@Override
					public void onResponseError(int errorCode,
							String errorMessage, Object aRespnoseData)
					{
						if (aFailCallBack != null)
						{
							aFailCallBack.run();
						}
					}
				});
				iReq.excuteAsync();
				// 友盟计数
				reportListenTime(System.currentTimeMillis());
			}
			return mTarget;
		}
	}
	
	public long getListenCount()
	{
		return mListenCount;
	}
	
	/**
	 * 友盟事件统计（按收听时段）
	 */
	private void reportListenTime(long aTimeStamp)
	{
		// Takes the hour in the device's current time zone. Hours 6 through 22 each have their own
		// event code, and all other hours (23 and 0 to 5) share the last one.
		Time iTime = new Time(Time.getCurrentTimezone());
		iTime.set(aTimeStamp);
		int iHour = iTime.hour;
		if (iHour == 6)
		{
			UmengReport.onEvent("51019");
		}
		else if (iHour == 7)
		{
			UmengReport.onEvent("51020");
		}
		else if (iHour == 8)
		{
			UmengReport.onEvent("51021");
		}
		else if (iHour == 9)
		{
			UmengReport.onEvent("51022");
		}
		else if (iHour == 10)
		{
			UmengReport.onEvent("51023");
		}
		else if (iHour == 11)
		{
			UmengReport.onEvent("51024");
		}
		else if (iHour == 12)
		{
			UmengReport.onEvent("51025");
		}
		else if (iHour == 13)
		{
			UmengReport.onEvent("51026");
		}
		else if (iHour == 14)
		{
			UmengReport.onEvent("51027");
		}
		else if (iHour == 15)
		{
			UmengReport.onEvent("51028");
		}
		else if (iHour == 16)
		{
			UmengReport.onEvent("51029");
		}
		else if (iHour == 17)
		{
			UmengReport.onEvent("51030");
		}
		else if (iHour == 18)
		{
			UmengReport.onEvent("51031");
		}
		else if (iHour == 19)
		{
			UmengReport.onEvent("51032");
		}
		else if (iHour == 20)
		{
			UmengReport.onEvent("51033");
		}
		else if (iHour == 21)
		{
			UmengReport.onEvent("51034");
		}
		else if (iHour == 22)
		{
			UmengReport.onEvent("51035");
		}
		else
		{
			UmengReport.onEvent("51036");
		}
	}
}
