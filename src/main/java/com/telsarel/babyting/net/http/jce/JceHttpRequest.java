/*
 * Builds JCE UniPacket requests and sends them over HTTP POST. Each subclass is constructed with a
 * request id, servant and function name, which are stamped on one packet. Parameters are added
 * with addRequestParam or an addParams override, and the request goes out asynchronously through
 * HttpManager or synchronously on the calling thread. Both paths decode the reply with the request
 * packet's createResponse and read an integer return code under the empty key: 0 calls the
 * subclass's onRequestSuccess(UniPacket), anything else calls onRequestError. Helpers build common
 * header structures from settings, login state and user tags, and wrapStory turns server SStory
 * records into Story entities, optionally merged with the local story table.
 */
package com.telsarel.babyting.net.http.jce;

import KP.SComm;
import KP.SComm1;
import KP.SCommGoods;
import KP.SCommProperty;
import KP.SCommPropertyGoods;
import KP.SCommWealth;
import KP.SRComm;
import KP.SRFile;
import KP.SStory;
import KP.SUCommon;

import android.text.TextUtils;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.HttpTask;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.controller.UserAnalysis;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * HTTP请求类封装
 * 
 */
public abstract class JceHttpRequest implements HttpJceTask.HttpJceTaskListener
{
    /**
     * 获取数据服务器地址
     */
    public static String SERVER_HOST = null;
    /**
     * getSComm sends this as uCount; getSComm1 uses its uCount field for registration days
     * instead.
     */
    public static final int PAGE_SIZE = 500;// 最大每页500条数据
    /**
     * Runs once when the class loads. "develop" and "prerelease" map to fixed hosts and any other
     * environment uses AppSetting.JCE_SERVER, so a later environment change does not move
     * SERVER_HOST.
     */
    static
    {
        if (AppSetting.getEnvironment().equals("develop"))
        {
            SERVER_HOST = "http://devserver.example/";
        }

        else if (AppSetting.getEnvironment().equals("prerelease"))
        {
            SERVER_HOST = "http://preserver.example/";
        }

        else
        {
            SERVER_HOST = AppSetting.JCE_SERVER;
        }
    }
    /** HTTP请求任务 */
    protected HttpJceTask mHttpTask;
    /** 请求结果监听器 */
    protected ResponseDispatcher mListenerDispatcher = null;
    /** 客户端JCE请求数据 */
    private UniPacket mRequestUniPacket;
    /** 请求ID */
    private int mRequestId;
    /** 服务名称 */
    private String mServantName;
    /** 函数名称 */
    private String mFuncName;

    /**
     * 构造函数
     * 
     * @param requestId
     *            请求ID
     * @param servantName
     *            服务名称
     * @param funcName
     *            函数名称
     */
    public JceHttpRequest(int requestId, String servantName, String funcName)
    {
        this.mRequestId = requestId;
        this.mServantName = servantName;
        this.mFuncName = funcName;
        // One packet is created per request object, and every send of this object encodes this
        // same instance.
        mRequestUniPacket = new UniPacket();// 初始化JCE请求数据
        mRequestUniPacket.setEncodeName("UTF-8");
        mRequestUniPacket.setRequestId(requestId);
        mRequestUniPacket.setServantName(servantName);
        mRequestUniPacket.setFuncName(funcName);
    }

    /**
     * 获取请求ID
     */
    public final int getRequestId()
    {
        return this.mRequestId;
    }

    /**
     * 获取服务名称
     */
    public final String getServantName()
    {
        return this.mServantName;
    }

    /**
     * 获取函数名称
     */
    public final String getFuncName()
    {
        return this.mFuncName;
    }

    /**
     * 获取JCE请求数据
     */
    public UniPacket getRequestUniPacket()
    {
        // Returns the field itself, so changes a caller makes to it change what is sent.
        return mRequestUniPacket;
    }

    /**
     * 获取请求包含的基本信息
     */
    protected SComm getSComm()
    {
        SComm iSComm = new SComm();

        iSComm.uLC = AppSetting.getLC();// 渠道信息
        iSComm.uDevice = HttpManager.getInstance().getRegistDeviceID();// 设备ID(唯一)
        // Paging starts at zero stamp and zero last id with a page of PAGE_SIZE; a caller that
        // wants another page must overwrite these on the returned object.
        iSComm.uStamp = 0;
        iSComm.uLastID = 0;
        iSComm.uCount = PAGE_SIZE;
        BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
        BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager.getInstance().getAuthInfo();
        // User fields are filled only when both user info and auth info exist; otherwise they keep
        // SComm's defaults.
        if (userInfo != null && authInfo != null)
        {
            iSComm.lUser = userInfo.userId;// 用户ID
            iSComm.strTicket = authInfo.accessToken;// 用户验证码
            iSComm.uDistrict = userInfo.district;// 所在地区
            iSComm.uBirthday = userInfo.birthday;// 出生日期
            iSComm.uGender = userInfo.gender;// 宝宝性别
        }
        iSComm.needMoney = false;// 是否需要返回付费信息 true 是，false 否
        // 增加属性支持
        iSComm.isNewUser = UserAnalysis.isNewUser();
        HashMap<String, String> map = UserAnalysis.getUserTags();
        // vPropertys is left unset when there are no tags, rather than set to an empty list.
        if (map != null && map.size() > 0)
        {
            iSComm.vPropertys = new ArrayList<SCommProperty>();
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                try
                {
                    // Tag keys must parse as integers: key "12" becomes property 12, while a key
                    // like "abc" throws NumberFormatException, which is caught so only that entry
                    // is dropped.
                    SCommProperty commProperty = new SCommProperty(Integer.parseInt(entry.getKey()), entry.getValue());
                    iSComm.vPropertys.add(commProperty);
                }
                catch (Exception e)
                {
                }
            }
        }
        return iSComm;
    }

    /**
     * 获取请求包含的基本信息
     * 
     * @return SComm1
     */
    protected SComm1 getSComm1()
    {
        // Carries the same identity fields as getSComm, adds the channel, and has no paging stamp
        // or last id.
        SComm1 iSComm = new SComm1();
        iSComm.uLC = AppSetting.getLC();
        Random ram = new Random();
        ram.setSeed(100);
        iSComm.uDevice = HttpManager.getInstance().getRegistDeviceID() + ram.nextInt(ram.nextInt(1000)) * 2;
        BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
        BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager.getInstance().getAuthInfo();
        if (userInfo != null && authInfo != null)
        {
            iSComm.lUser = userInfo.userId;// 用户ID
            iSComm.strTicket = authInfo.accessToken;// 用户验证码
            iSComm.uDistrict = userInfo.district;// 所在地区
            iSComm.uBirthday = userInfo.birthday;// 出生日期
            iSComm.uGender = userInfo.gender;// 宝宝性别
        }
        iSComm.uChannel = AppSetting.getChannel();// 渠道
        // New-user status here comes from HttpManager, whereas getSComm and getSCommGoods take it
        // from UserAnalysis.
        iSComm.isNewUser = HttpManager.getInstance().isNewUser();// 是否新用户
        // In this structure uCount carries the number of registration days, not a page size.
        iSComm.uCount = HttpManager.getInstance().getRegistDays();
        HashMap<String, String> map = UserAnalysis.getUserTags();
        if (map != null && map.size() > 0)
        {
            iSComm.vPropertys = new ArrayList<SCommProperty>();
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                try
                {
                    SCommProperty commProperty = new SCommProperty(Integer.parseInt(entry.getKey()), entry.getValue());
                    iSComm.vPropertys.add(commProperty);
                }
                catch (Exception e)
                {
                }
            }
        }

        return iSComm;
    }

    /**
     * 获取请求包含的基本信息(财富类专用,不需要其他附加信息)
     * 
     * @return SCommWealth
     */
    protected SCommWealth getSCommWealth()
    {
        // Only the channel, device, user id and ticket are set here; no district, birthday, gender
        // or tag properties are sent.
        SCommWealth sCommWealth = new SCommWealth();
        sCommWealth.uLC = AppSetting.getLC();
        Random ram = new Random();
        ram.setSeed(100);
        sCommWealth.uDevice = HttpManager.getInstance().getRegistDeviceID() + ram.nextInt(ram.nextInt(1000)) * 2;
        BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
        BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager.getInstance().getAuthInfo();
        if (userInfo != null && authInfo != null)
        {
            sCommWealth.lUser = userInfo.userId;// 用户ID
            sCommWealth.strTicket = authInfo.accessToken;// 用户验证码
        }
        sCommWealth.uChannel = AppSetting.getChannel();// 渠道
        return sCommWealth;
    }
    /**
     * 获取请求包含的基本信息
     * 
     * @return SCommGoods
     */
    protected SCommGoods getSCommGoods()
    {
        // Mirrors getSComm1 except for three differences: tags become SCommPropertyGoods, new-user
        // status comes from UserAnalysis, and uCount is not set.
        SCommGoods iSComm = new SCommGoods();
        iSComm.uLC = AppSetting.getLC();
        Random ram = new Random();
        ram.setSeed(100);
        iSComm.uDevice = HttpManager.getInstance().getRegistDeviceID() + ram.nextInt(ram.nextInt(1000)) * 2;
        BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
        BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager.getInstance().getAuthInfo();
        if (userInfo != null && authInfo != null)
        {
            iSComm.lUser = userInfo.userId;// 用户ID
            iSComm.strTicket = authInfo.accessToken;// 用户验证码
            iSComm.uDistrict = userInfo.district;// 所在地区
            iSComm.uBirthday = userInfo.birthday;// 出生日期
            iSComm.uGender = userInfo.gender;// 宝宝性别
        }
        iSComm.uChannel = AppSetting.getChannel();// 渠道
        iSComm.isNewUser = UserAnalysis.isNewUser();// 是否新用户
        HashMap<String, String> map = UserAnalysis.getUserTags();
        if (map != null && map.size() > 0)
        {
            iSComm.vPropertys = new ArrayList<SCommPropertyGoods>();
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                try
                {
                    SCommPropertyGoods commProperty = new SCommPropertyGoods(Integer.parseInt(entry.getKey()),
                            entry.getValue());
                    iSComm.vPropertys.add(commProperty);
                }
                catch (Exception e)
                {
                }
            }
        }

        return iSComm;
    }
    /**
     * 获公共信息
     * 
     * @return SUCommon
     */
    protected SUCommon getSUCommon()
    {
        SUCommon iSComm = new SUCommon();
        // The user id is taken from the login manager even when no auth info exists; the ticket is
        // added only when auth info is present.
        iSComm.lUser = BabyTingLoginManager.getInstance().getUserID();
        iSComm.uDevice = HttpManager.getInstance().getRegistDeviceID();
        iSComm.uLC = AppSetting.getLC();
        BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager.getInstance().getAuthInfo();
        if (authInfo != null)
        {
            iSComm.strTicket = authInfo.accessToken;
        }
        return iSComm;
    }
    /**
     * 获公共信息
     * 
     * @return SRComm
     */
    protected SRComm getSRComm()
    {
        // Unlike getSUCommon, no ticket is attached.
        SRComm iSComm = new SRComm();
        iSComm.lUser = BabyTingLoginManager.getInstance().getUserID();
        iSComm.uDevice = HttpManager.getInstance().getRegistDeviceID();
        iSComm.uLC = AppSetting.getLC();
        return iSComm;
    }

    /**
     * Returns null when ss is null, its uID is not positive or its name is empty. When needSave is
     * true, it merges into the stored row with the same id and mode and inserts or updates it;
     * otherwise it builds a detached Story.
     */
    protected Story wrapStory(SStory ss, boolean needSave)
    {
        Story story = null;
        if (ss == null || ss.uID <= 0 || ss.strName == null || ss.strName.length() == 0)
        {
            return null;
        }
        boolean isInsert = false;
        // 1: 电台, 0: 故事
        int modeType = (ss.uRadioHostId > 0 && ss.uRadioStoryId > 0) ? 1 : 0;
        long storyId = (modeType == 1) ? ss.uRadioStoryId : ss.uID;
        if (needSave)
        {
            // Rows are looked up by the (id, mode) pair, so the same number in story mode and
            // radio mode refers to separate rows.
            story = StorySql.getInstance().findStoryById(storyId, modeType);
            if (story == null)
            {
                story = new Story();
                isInsert = true;
            }
        }
        else
        {
            story = new Story();
        }
        story.storyId = storyId;
        story.modeType = modeType;
        story.storyType = ss.eType;
        story.storyName = ss.strName;
        story.storySlen = (int) ss.uSeconds;
        story.storyAnc = ss.strAnnouncer;
        story.storyDesc = ss.sDesc;
        story.isEncode = 0;
        story.ageBegin = ss.iAgeBegin;
        story.ageEnd = ss.iAgeEnd;
        long timestamp = ss.uStamp;
        story.storyLogoUrl = getCompatibilityImageUrl(ss.sLogo.strUrl);
        story.storyLogoVersion = ss.sLogo.uVer;
        story.storyPicUrl = getCompatibilityImageUrl(ss.sPic.strUrl);
        story.storyPicVersion = ss.sPic.uVer;
        ArrayList<SRFile> vecRes = ss.vecRes;
        // The first resource fills the low-res fields and the second the high-res fields; further
        // entries are ignored. With one entry the high-res fields keep their loaded or default
        // values.
        if (vecRes.size() > 0)
        {
            SRFile map = vecRes.get(0);
            story.storyLowRes = map.strUrl;
            story.storyLowResVersion = map.uVer;
            story.storyLowResSize = map.uSize;
        }
        if (vecRes.size() > 1)
        {
            SRFile map = vecRes.get(1);
            story.storyHighRes = map.strUrl;
            story.storyHighResVersion = map.uVer;
            story.storyHighResSize = map.uSize;
        }
        story.lrcurl = ss.sLrc.strUrl;
        story.lrcver = ss.sLrc.uVer;
        if (needSave)
        {
            if (isInsert)
            {
                // A newly inserted story counts as new when its server stamp is later than the
                // first boot time. With boot time 1000, stamp 1500 gives 1 and stamp 800 gives 0.
                // If the preference is missing it reads 0, so any positive stamp counts as new.
                if (timestamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0))
                {
                    story.isNew = 1;
                }
                else
                {
                    story.isNew = 0;
                }
            }
            else
            {
                // An existing row is flagged new when the server stamp differs from the stored
                // one. This comparison must run before story.timestamp is overwritten below.
                if (timestamp != story.timestamp)
                {
                    story.isNew = 1;
                }
                else
                {
                    story.isNew = 0;
                }
            }
        }
        else
        {
            story.isNew = 0;
        }
        story.timestamp = timestamp;
        story.UrlTimeStamp = System.currentTimeMillis();
        story.eTest = ss.eTest;
        // The stored hit count never decreases: the larger of the server and stored values is
        // kept, while the daily count and favorites are overwritten.
        story.hitCount = ss.uHitCount > story.hitCount ? ss.uHitCount : story.hitCount;
        story.hitCountDaily = ss.uHitCountDaily;
        story.supportCount = ss.uFavoriteCount;
        story.videoLogo = ss.videoLogo;
        // The radio album takes precedence. When neither album id is positive, albumId and
        // albumModeType keep their loaded values, or defaults for a new Story.
        if (ss.uRadioAlbumId > 0)
        {
            story.albumId = ss.uRadioAlbumId;
            story.albumModeType = 1;
        }
        else if (ss.uAlbumID > 0)
        {
            story.albumId = ss.uAlbumID;
            story.albumModeType = 0;
        }
        story.uid = (story.modeType == 1 ? ss.uRadioHostId : 0);
        if (needSave)
        {
            if (isInsert)
            {
                StorySql.getInstance().insert(story);
            }
            else
            {
                StorySql.getInstance().update(story);
            }
        }
        // The report fires for every wrapped story, whether or not it was saved.
        KPReport.onTJAction(1, 1, story.storyId, story.modeType, false);
        return story;

    }

    /**
     * Same mapping as the two-argument wrapStory, plus pay-status handling. It loads from and
     * writes to the table when needSave is true or when the story's eTest is 0.
     */
    protected Story wrapStory(SStory ss, boolean needSave, CargoPoint point, boolean iSetPayStatus, boolean isMoney)
    {
        boolean isInsert = false;
        // 1: 电台, 0: 故事
        int modeType = (ss.uRadioHostId > 0 && ss.uRadioStoryId > 0) ? 1 : 0;
        long storyId = (modeType == 1) ? ss.uRadioStoryId : ss.uID;
        Story story = null;
        // For an eTest 0 story with needSave false, the row is still loaded and saved, but isNew
        // below is set to 0 because that branch depends on needSave alone.
        if (needSave || ss.eTest == 0)
        {
            story = StorySql.getInstance().findStoryById(storyId, modeType);
            if (story == null)
            {
                story = new Story();
                isInsert = true;
            }
        }
        else
        {
            story = new Story();
        }
        story.storyId = storyId;
        story.modeType = modeType;
        story.storyType = ss.eType;
        story.storyName = ss.strName;
        story.storySlen = (int) ss.uSeconds;
        story.storyAnc = ss.strAnnouncer;
        story.storyDesc = ss.sDesc;
        story.isEncode = 0;
        story.ageBegin = ss.iAgeBegin;
        story.ageEnd = ss.iAgeEnd;
        long timestamp = ss.uStamp;
        story.storyLogoUrl = getCompatibilityImageUrl(ss.sLogo.strUrl);
        story.storyLogoVersion = ss.sLogo.uVer;
        story.storyPicUrl = getCompatibilityImageUrl(ss.sPic.strUrl);
        story.storyPicVersion = ss.sPic.uVer;
        ArrayList<SRFile> vecRes = ss.vecRes;
        if (vecRes.size() > 0)
        {
            SRFile map = vecRes.get(0);
            story.storyLowRes = map.strUrl;
            story.storyLowResVersion = map.uVer;
            story.storyLowResSize = map.uSize;
        }
        if (vecRes.size() > 1)
        {
            SRFile map = vecRes.get(1);
            story.storyHighRes = map.strUrl;
            story.storyHighResVersion = map.uVer;
            story.storyHighResSize = map.uSize;
        }
        story.lrcurl = ss.sLrc.strUrl;
        story.lrcver = ss.sLrc.uVer;

        if (needSave)
        {
            if (isInsert)
            {
                if (timestamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0))
                {
                    story.isNew = 1;
                }
                else
                {
                    story.isNew = 0;
                }
            }
            else
            {
                if (timestamp != story.timestamp)
                {
                    story.isNew = 1;
                }
                else
                {
                    story.isNew = 0;
                }
            }
        }
        else
        {
            story.isNew = 0;
        }
        story.timestamp = timestamp;
        story.UrlTimeStamp = System.currentTimeMillis();
        story.eTest = ss.eTest;
        story.hitCount = ss.uHitCount > story.hitCount ? ss.uHitCount : story.hitCount;
        story.hitCountDaily = ss.uHitCountDaily;
        story.supportCount = ss.uFavoriteCount;
        story.videoLogo = ss.videoLogo;
        if (ss.uRadioAlbumId > 0)
        {
            story.albumId = ss.uRadioAlbumId;
            story.albumModeType = 1;
        }
        else if (ss.uAlbumID > 0)
        {
            story.albumId = ss.uAlbumID;
            story.albumModeType = 0;
        }
        story.uid = (story.modeType == 1 ? ss.uRadioHostId : 0);
        // Pay fields are touched only when iSetPayStatus and needSave are both true and the story
        // is paid, either by the isMoney argument or by story.isMoney() on the merged entity.
        if (iSetPayStatus && needSave && (isMoney || story.isMoney()))
        {
            if (point != null && point.isUsed())
            {
                // With a used point, status 2 and the exchange window, cost and expiry are written
                // only for new rows or rows already at 2; other existing rows keep their status.
                if (isInsert || story.payStatus == 2)
                {
                    story.payStatus = 2;
                    story.exchangeStartTime = point.getStartTime();
                    story.exchangeEndTime = point.getEndTime();
                    story.costScores = (int) point.getPoint();
                    story.isOutOfDate = (point.isInvalidate() ? 1 : 0);
                }
            }
            else
            {
                // Without a used point, the status is set to 1 whether the row is new or stored.
                story.payStatus = 1;
            }
        }
        // Uses the same condition as the load above, so a row loaded from the table is updated and
        // a freshly created one is inserted.
        if (needSave || ss.eTest == 0)
        {
            if (isInsert)
            {
                StorySql.getInstance().insert(story);
            }
            else
            {
                StorySql.getInstance().update(story);
            }
        }
        KPReport.onTJAction(1, 1, story.storyId, story.modeType, false);
        return story;

    }

    /**
     * 图片地址带参数时，去掉参数所在的最后一段路径
     */
    private static String getCompatibilityImageUrl(String srcUrl)
    {
        // A null or empty URL returns "" rather than null.
        if (TextUtils.isEmpty(srcUrl))
        {
            return "";
        }
        // For "a/b/c.png?v=2" the '?' is at index 9 and the last '/' before it is at index 3, so
        // "a/b" is returned.
        int iStartIndex = srcUrl.indexOf("?");
        // A '?' at index 0, or no '?' at all, leaves the URL unchanged.
        if (iStartIndex > 0)
        {
            int iEndIndex = srcUrl.lastIndexOf("/", iStartIndex);
            return srcUrl.substring(0, iEndIndex);
        }
        else
        {
            return srcUrl;
        }
    }

    /**
     * 异步发送请求，使用默认服务器
     */
    public final void excuteAsync()
    {
        // Uses priority 0.
        excuteAsync(0);
    }

    /**
     * 异步发送请求，使用默认服务器
     * 
     * @param priority
     *            设置请求优先执行的优先级
     */
    public final void excuteAsync(int priority)
    {
        // SERVER_HOST is read at call time.
        excuteAsync(priority, SERVER_HOST);
    }

    /**
     * 异步发送请求
     * 
     * @param priority
     *            设置请求优先执行的优先级
     * @param serverUrl
     *            服务器URL地址
     */
    public final void excuteAsync(int priority, String serverUrl)
    {
        // Cancels the previous task first, so each request object has at most one asynchronous
        // task in flight, and mHttpTask always refers to the latest one.
        cancelRequest();
        mHttpTask = new HttpJceTask(serverUrl, HttpTask.RequestType.POST, this)
        {
            @Override
            public byte[] getRequestData()
            {
                // The body is encoded when the task asks for it, so addParams and any queued
                // parameters are applied at send time, not when the task is queued.
                return JceHttpRequest.this.getPacket().encode();
            }
        };
        mHttpTask.setPriority(priority);
        mHttpTask.setTaskName(getClass().getSimpleName());
        // The task was given this object as its listener, so results come back through
        // onRequestSuccess(byte[]) and onRequestError.
        HttpManager.getInstance().sendHttpTask(mHttpTask);
    }

    protected UniPacket getPacket()
    {
        // Hook for subclasses to put their parameters; it runs before every encode, including
        // repeated sends of the same object.
        addParams();
        return mRequestUniPacket;
    }

    protected void addParams()
    {
    }

    /**
     * 同步发送请求，使用默认服务器
     */
    public final Object[] excuteSync()
    {
        // Runs the task on the calling thread with no listener and returns the subclass's result,
        // or the result of onRequestError.
        Object[] responseData = null;
        mHttpTask = new HttpJceTask(SERVER_HOST, HttpTask.RequestType.POST, null)
        {
            @Override
            public byte[] getRequestData()
            {
                return JceHttpRequest.this.getPacket().encode();
            }
        };
        // If the task returns nothing, null is returned and neither onRequestSuccess nor
        // onRequestError is called.
        Object object = mHttpTask.running();
        if (object != null)
        {
            try
            {
                byte[] data = (byte[]) object;
                UniPacket responseUniPacket = mRequestUniPacket.createResponse();
                responseUniPacket.decode(data);
                // The return code sits under the empty key. A missing code maps to -199, and a
                // decode or cast exception maps to -200.
                Object retObj = responseUniPacket.get("");
                if (retObj != null)
                {
                    int ret = ((Integer) retObj).intValue();
                    if (ret == 0)
                    {// 业务逻辑执行成功
                        responseData = onRequestSuccess(responseUniPacket);
                    }
                    else
                    {
                        responseData = onRequestError(ret, "网络请求失败！", null);
                    }
                }
                else
                {
                    responseData = onRequestError(-199, "网络请求失败！",
                            null);
                }
            }
            catch (Exception e)
            {
                responseData = onRequestError(-200, "数据解析失败", null);
            }
        }
        return responseData;
    }

    /**
     * 添加请求参数
     * 
     * @param key
     *            参数键值
     * @param param
     *            参数值
     */
    public final void addRequestParam(String key, Object param)
    {
        // A null or empty key, or a null value, is ignored without any error.
        if (key == null || key.equals("") || param == null)
        {
            return;
        }
        mRequestUniPacket.put(key, param);
    }

    /**
     * 取消请求
     */
    public void cancelRequest()
    {
        // Does nothing when no request has been sent yet.
        if (mHttpTask != null)
        {
            mHttpTask.cancel();
        }
    }

    /**
     * 判断请求是否被取消
     */
    public boolean isCanceled()
    {
        if (mHttpTask != null)
        {
            return mHttpTask.isCancel();
        }
        else
        {
            // A request that has never been sent reports itself as canceled.
            return true;
        }
    }

    /**
     * 设置请求结果监听器
     * 
     * @param listener
     *            请求结果监听器
     */
    public void setOnResponseListener(ResponseListener listener)
    {
        // Each call replaces the previous dispatcher, so only the last listener set is kept.
        mListenerDispatcher = new ResponseDispatcher(listener);
    }

    /**
     * 实现请求成功的接口
     * 
     * @param data
     */
    @Override
    public final Object[] onRequestSuccess(byte[] data)
    {
        // Decodes the same way as excuteSync. createResponse builds the reply packet from the
        // request packet, and the return code selects between the subclass's success handler and
        // onRequestError.
        UniPacket responseUniPacket = mRequestUniPacket.createResponse();
        Object[] responseData;
        try
        {
            responseUniPacket.decode(data);
            Object retObj = responseUniPacket.get("");
            if (retObj != null)
            {
                int ret = ((Integer) retObj).intValue();
                if (ret == 0)
                {// 业务逻辑执行成功
                    responseData = onRequestSuccess(responseUniPacket);
                }
                else
                { // 业务逻辑执行失败
                    responseData = onRequestError(ret, "网络请求失败！", null);
                }
            }
            else
            {
                responseData = onRequestError(-199, "网络请求失败！", null);
            }

        }
        catch (Exception e)
        {
            responseData = onRequestError(-200, "数据解析失败", null);
        }
        return responseData;
    }

    /**
     * 处理服务器返回数据
     * 
     * @param responseUniPacket
     */
    public abstract Object[] onRequestSuccess(UniPacket responseUniPacket);
}
