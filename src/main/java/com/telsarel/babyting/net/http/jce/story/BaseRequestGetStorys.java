/*
 * Turns a server story record into a local Story entity and, when asked, saves it, keeping the new
 * flag and purchase state in step with what is already stored. Subclasses call convertStory for
 * each record in a response. The three setters configure pay handling and are read during every
 * later conversion, so they must be called before the response is parsed.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SRFile;
import KP.SStory;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 获取故事的基类
 */
public abstract class BaseRequestGetStorys extends AbsStoryServentRequest
{
    /**
     * Purchase window and cost copied onto paid stories; it is only used when it is non-null and
     * isUsed() returns true, otherwise paid stories are marked as needing purchase.
     */
    private CargoPoint cargoPoint = null;
    /**
     * Master switch for pay handling: while false, payStatus and the exchange fields are never
     * touched.
     */
    private boolean needPay = false;
    /**
     * When true, every saved story goes through pay handling even if isMoney() returns false.
     */
    private boolean forcePay = false;

    public BaseRequestGetStorys(String funcName)
    {
        super(funcName);
    }

    /**
     * With needInsert false, a fresh, unsaved Story comes back with isNew 0 and its pay fields
     * untouched. With true, the stored row is looked up by id, refreshed from sStory and then
     * inserted or updated.
     */
    protected Story convertStory(SStory sStory, boolean needInsert)
    {
        Story story = null;
        boolean needCreate = false;
        if (needInsert)
        {
            story = StorySql.getInstance().findStoryById(sStory.uID);
            if (story == null)
            {
                story = new Story();
                needCreate = true;
            }
        }
        else
        {
            story = new Story();
        }

        story.storyId = sStory.uID;
        story.storyType = sStory.eType;
        story.storyName = sStory.strName;
        story.storySlen = (int) sStory.uSeconds;
        story.storyAnc = sStory.strAnnouncer;
        story.isEncode = 0;
        story.ageBegin = sStory.iAgeBegin;
        story.ageEnd = sStory.iAgeEnd;
        long timestamp = sStory.uStamp;
        story.storyLogoUrl = sStory.sLogo.strUrl;
        story.storyLogoVersion = sStory.sLogo.uVer;
        story.storyPicUrl = sStory.sPic.strUrl;
        story.storyPicVersion = sStory.sPic.uVer;
        ArrayList<SRFile> rFiles = sStory.vecRes;
        // vecRes is read by position: index 0 fills the low-resolution fields and index 1 the
        // high-resolution ones. With a single entry, the high-res fields keep whatever the found
        // or new Story already held.
        if (rFiles.size() > 0)
        {
            SRFile rFile = rFiles.get(0);
            story.storyLowRes = rFile.strUrl;
            story.storyLowResVersion = rFile.uVer;
            story.storyLowResSize = rFile.uSize;
        }

        if (rFiles.size() > 1)
        {
            SRFile rFile = rFiles.get(1);
            story.storyHighRes = rFile.strUrl;
            story.storyHighResVersion = rFile.uVer;
            story.storyHighResSize = rFile.uSize;
        }
        story.lrcurl = sStory.sLrc.strUrl;
        story.lrcver =sStory.sLrc.uVer;
        if (needInsert)
        {
            if (!needCreate)
            {
                // An existing row counts as new only when the server stamp differs from the stored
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
            else
            {
                // A story not yet stored is new if its stamp is later than the saved first-boot
                // time; with no saved value the default 0 makes any positive stamp new.
                if (timestamp > SharedPreferencesUtil.getLong("key_first_boot_time", 0L))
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
        story.eTest = sStory.eTest;

        // Pay state is set only on stories that are saved, and only on paid ones unless forcePay
        // is on.
        if (needPay && needInsert && (forcePay || story.isMoney()))
        {
            if (cargoPoint != null && cargoPoint.isUsed())
            {
                // Purchase details are written for a new row or one already at status 2; an
                // existing row with any other status is left as it was, even though the cargo
                // point is in use.
                if (needCreate || story.payStatus == 2)
                {
                    story.payStatus = 2;//已购买

                    // 设置故事交易表的参数
                    story.exchangeStartTime = cargoPoint.getStartTime();
                    story.exchangeEndTime = cargoPoint.getEndTime();
                    story.costScores = (int) cargoPoint.getPoint();
                    // isOutOfDate stores the cargo point's invalid state as 1 or 0.
                    story.isOutOfDate = cargoPoint.isInvalidate() ? 1 : 0;
                }
            }
            else
            {
                story.payStatus = 1;//需要购买
            }
        }

        if(needInsert)
        {
            // needCreate records whether findStoryById returned nothing, so insert is used only
            // for rows not yet in the database and update for the rest.
            if (needCreate)
                EntityManager.getInstance().insert(story);
            else
                EntityManager.getInstance().update(story);
        }

        return story;
    }

    public void setCargoPoint(CargoPoint cargoPoint)
    {
        this.cargoPoint = cargoPoint;
    }

    public void setNeedPay(boolean needPay)
    {
        this.needPay = needPay;
    }

    public void setForcePay(boolean forcePay)
    {
        this.forcePay = forcePay;
    }

}
