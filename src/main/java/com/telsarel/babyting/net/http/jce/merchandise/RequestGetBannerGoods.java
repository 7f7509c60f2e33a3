/*
 * Requests banners sized by the screen's height and width in pixels. In one transaction it then
 * clears the banner table and stores every returned banner in reply order, while collecting the
 * ones whose window holds the current time. The list passed to the listener and returned is never
 * null, only possibly empty; if an exception is thrown, it holds whatever was collected before it.
 */
package com.telsarel.babyting.net.http.jce.merchandise;

import KP.SBANRequest;
import KP.SBANResource;
import KP.SBANResponse;

import com.telsarel.babyting.database.entity.BannerGoods;
import com.telsarel.babyting.database.sql.BannerGoodsSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.ScreenUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches the boutique page banners for this screen size. A reply replaces all stored banners;
 * the listener gets only those whose time window (seconds, both ends exclusive) holds now.
 */
public class RequestGetBannerGoods extends AbsStoryMerchandiseRequest
{
    public static final String FUNC_NAME = "getBannerGoods";

    public RequestGetBannerGoods()
    {
        super(FUNC_NAME);
        addRequestParam("req", new SBANRequest(getSComm1(), ScreenUtil.getHeightPixels(), ScreenUtil.getWidthPixels()));
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response)
    {
        ArrayList<BannerGoods> banners = new ArrayList<BannerGoods>();
        SBANResponse rsp = (SBANResponse) response.get("rsp");
        if (rsp != null)
        {
            EntityManager.getInstance().getWriter().beginTransaction();
            try
            {
                // Clearing comes before the vRes check, so a reply with no banner list still
                // empties the table.
                BannerGoodsSql.getInstance().deleteAll();
                if (rsp.vRes != null)
                {
                    int order = 1;
                    // Server times are in seconds, so the current milliseconds are divided by 1000
                    // before comparing.
                    long now = System.currentTimeMillis() / 1000;
                    for (SBANResource res : rsp.vRes)
                    {
                        BannerGoods banner = new BannerGoods();
                        // IDs, types and show counts are narrowed to int; start and end times are
                        // stored as decimal strings.
                        banner.bannerId = (int) res.lID;
                        banner.type = (int) res.uType;
                        banner.bannerPicUrl = res.sImgUrl;
                        banner.bannerName = res.sDescMsg;
                        banner.bannerDownloadUrl = res.sDownloadUrl;
                        banner.bannerRunUrl = res.sRunUrl;
                        banner.showTimes = (int) res.uShowTimes;
                        banner.startTime = String.valueOf(res.uStartTime);
                        banner.endTime = String.valueOf(res.uEndTime);
                        // The order counts every stored banner, including ones outside their
                        // window, so shown banners can have gaps in order.
                        banner.order_ = order++;
                        BannerGoodsSql.getInstance().insert(banner);
                        // Both ends are exclusive. With now = 1000, a banner running from 900 to
                        // 2000 is shown, while one starting at 1000 or ending at 1000 is not.
                        if (res.uStartTime < now && res.uEndTime > now)
                        {
                            banners.add(banner);
                        }
                    }
                }
                EntityManager.getInstance().getWriter().setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                EntityManager.getInstance().getWriter().endTransaction();
            }
        }
        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponse(banners);
        }
        return new Object[] { banners };
    }
}
