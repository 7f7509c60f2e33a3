package stubserver;

import static stubserver.Jce.CATALOG;
import static stubserver.Jce.STORE;
import static stubserver.Jce.on;
import static stubserver.Jce.unchanged;
import static stubserver.Jce.user;

import KP.SActiveCoupon;
import KP.SActivity;
import KP.SActivitys;
import KP.SAlbum;
import KP.SCPPresent;
import KP.SCPPresentRule;
import KP.SCargo;
import KP.SCargo1;
import KP.SCompleteShareReq;
import KP.SCoupon;
import KP.SCouponCode;
import KP.SDeviceActive;
import KP.SExperience;
import KP.SGetActivityRsp;
import KP.SGetActivitysReq;
import KP.SGetActivitysRsp;
import KP.SGetAliPayOrderReq;
import KP.SGetAliPayOrderResp;
import KP.SGetAliPayResultReq;
import KP.SGetAliPayResultResp;
import KP.SGetCPPresentRsp;
import KP.SGetCargo1Req;
import KP.SGetCoinRsp;
import KP.SGetCouponRsp;
import KP.SGetDeviceStatRsp;
import KP.SGetHuaWeiOrderResp;
import KP.SGetHuaWeiPayOrderReq;
import KP.SGetHuaWeiPayResultReq;
import KP.SGetHuaWeiPayResultResp;
import KP.SGetHwOrderReq;
import KP.SGetHwOrderRsp;
import KP.SGetMdsAddRsp;
import KP.SGetMobileVipInfoRsp;
import KP.SGetMyCargosReq;
import KP.SGetMyCargosRsp;
import KP.SGetMyConsumReq;
import KP.SGetMyConsumRsp;
import KP.SGetOrderReq;
import KP.SGetOrderRsp;
import KP.SGetPointInfoRsp;
import KP.SGetProductRsp;
import KP.SGetResultReq;
import KP.SGetResultRsp;
import KP.SGetSDRsp;
import KP.SGetShareInfoRsp;
import KP.SGetWeChatPayOrderReq;
import KP.SGetWeChatPayOrderResp;
import KP.SGetWeChatPayResultReq;
import KP.SGetWeChatPayResultResp;
import KP.SGetWelFareCommonReq;
import KP.SGetWelFareCouponPlainRsp;
import KP.SGetWelFareCouponReq;
import KP.SGetWelFareCouponRsp;
import KP.SGetWelFareFloatWinRsp;
import KP.SGetWelFareFloatWinsRsp;
import KP.SGetWelFareMyCouponRsp;
import KP.SGetWxOrderReq;
import KP.SGetWxOrderRsp;
import KP.SGetWxQueryReq;
import KP.SGetWxQueryRsp;
import KP.SGiveTicket;
import KP.SGoinActivityRsp;
import KP.SIsMyCargosReq;
import KP.SIsMyCargosRsp;
import KP.SLoginTicket;
import KP.SMyCargo;
import KP.SMyTicketRsp;
import KP.SPayInPointReq;
import KP.SPayInPointRsp;
import KP.SPayReq;
import KP.SPayRsp;
import KP.SPicFile;
import KP.SPointInfo;
import KP.SPointLoginRsp;
import KP.SPointTaskFinishedReq;
import KP.SPointTaskFinishedRsp;
import KP.SPointTasks;
import KP.SProductInfo;
import KP.SSequenceLogin;
import KP.SShareTaskFinishedReq;
import KP.SShareTaskFinishedRsp;
import KP.SShareTasks;
import KP.SSilenceDownload;
import KP.SUsePresentCodeReq;
import KP.SUsePresentCodeRsp;
import KP.SWillPayRsp;
import KP.PayResultType;

import com.alibaba.fastjson.JSONObject;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's "money" and "wealth" servants. Billing is a stand-in: an order can be
 * made but its result is never paid, so no coins are ever credited (a new user has 0) and buying
 * with coins fails for want of coins (code 10) unless the price is 0. Points, tasks, coupons and
 * activities are kept in the store.
 */
final class MoneyServant
{
    private static final long DAY = 86400;
    /** Days a cargo redeemed with points stays open. */
    private static final long POINT_DAYS = 7;
    private static final int UNPAID = PayResultType.PAYRESULT_INITION.value();

    private MoneyServant()
    {
    }

    static void register()
    {
        on((in, out) -> {
            long user = user(in.get("req"));
            // The Midas stand-in never completes a payment, so nothing is credited.
            out.put("rsp", new SGetMdsAddRsp(STORE.coins.getOrDefault(user, 0L), 0, 0));
            return 0;
        }, "money.AndrMdsAdd");
        on((in, out) -> {
            SCompleteShareReq req = in.get("req");
            SAlbum album = CATALOG.cargoAlbum(req.uID);
            if (album == null || !album.sCargo.bEnableShare)
            {
                return album == null ? 11 : 12;
            }
            return grant(user(req), req.uID) ? 0 : 13;
        }, "money.completeShare");
        on((in, out) -> {
            ArrayList<SActivity> list = new ArrayList<SActivity>();
            for (SActivitys a : CATALOG.all("activities", SActivitys.class))
            {
                list.add(new SActivity(a.uID, a.sTitle, a.sDesc, "", "", "", ""));
            }
            out.put("rsp", new SGetActivityRsp(list));
            return 0;
        }, "money.getActivity");
        on((in, out) -> {
            SGetActivitysReq req = in.get("req");
            SActivitys activity = Catalog.as(CATALOG.find("activities", req.uID), SActivitys.class);
            if (activity == null)
            {
                return 4;
            }
            out.put("rsp", activityState(activity, user(req)));
            return 0;
        }, "money.getActivitys");
        on((in, out) -> {
            SGetActivitysReq req = in.get("req");
            SActivitys activity = Catalog.as(CATALOG.find("activities", req.uID), SActivitys.class);
            long user = user(req);
            if (activity == null || Jce.now() > activity.uEndTime)
            {
                return activity == null ? 4 : 34;
            }
            if (user == 0 || !joined(activity.uID).add(user))
            {
                return user == 0 ? 17 : 28;
            }
            SActiveCoupon offer = activity.vActiveCoupon.get(0);
            String code = "C" + STORE.nextId();
            STORE.couponCodes.put(code, user);
            STORE.coupons.computeIfAbsent(user, k -> new ArrayList<SCoupon>()).add(new SCoupon(offer.uCouponID,
                    activity.sTitle, offer.uPrice + " off", null, null, new SPicFile(Catalog.RES + "img/icon.png", 1),
                    new SPicFile(Catalog.RES + "img/icon.png", 1), new ArrayList<String>(List.of(code)), 0, Jce.now(),
                    activity.uEndTime, 0));
            // eActiv 1: the activity is running (an ended one answered 34 above).
            out.put("rsp", new SGoinActivityRsp(0, new SCouponCode(code, "", offer.uTimes, joined(activity.uID).size(), 0),
                    activityState(activity, user), 1));
            return 0;
        }, "money.joinActivity");
        on((in, out) -> {
            SGetCargo1Req req = in.get("req");
            SAlbum album = CATALOG.cargoAlbum(req.uID);
            if (album == null)
            {
                return 11;
            }
            long user = user(req);
            long[] window = STORE.pointCargos.getOrDefault(user, new HashMap<Long, long[]>()).get(req.uID);
            SExperience experience = window == null ? new SExperience() : new SExperience(album.uID, window[0], window[1]);
            SPointInfo point = new SPointInfo(album.sCargo.sPrice.uRealy, window == null ? 0 : window[0],
                    POINT_DAYS * DAY, window != null, window != null && Jce.now() >= window[1]);
            out.put("cargo", new SCargo1(album.sCargo, STORE.cargos(user).containsKey(req.uID), null, null, point, experience));
            return 0;
        }, "money.getCargo2");
        on((in, out) -> {
            out.put("rsp", new SGetCoinRsp(STORE.coins.getOrDefault(user(in.get("req")), 0L), 0, 0, 0));
            return 0;
        }, "money.getCoin");
        on((in, out) -> {
            out.put("rsp", new SGetCPPresentRsp(CATALOG.all("presents", SCPPresent.class),
                    CATALOG.all("presentRules", SCPPresentRule.class)));
            return 0;
        }, "money.getCPPresents");
        // No device promotions, red-envelope campaigns or mobile VIP offers in the catalogue.
        on((in, out) -> 34, "money.getDeviceLoginGain", "money.getIndexRedPraiseInfo", "money.IndexRedPraiseFinished",
                "money.MobileVipFinishPerDay");
        on((in, out) -> {
            out.put("rsp", new SGetDeviceStatRsp(0, new SDeviceActive()));
            return 0;
        }, "money.getDeviceStat");
        on((in, out) -> {
            out.put("rsp", new SGetMobileVipInfoRsp(new ArrayList<>()));
            return 0;
        }, "money.getMobileVipInfo");
        on((in, out) -> {
            SGetMyCargosReq req = in.get("req");
            long user = user(req);
            long stamp = STORE.cargoStamps.getOrDefault(user, CATALOG.stamp);
            ArrayList<SMyCargo> mine = new ArrayList<SMyCargo>();
            Map<Long, Long> owned = new HashMap<Long, Long>(STORE.cargos(user));
            STORE.pointCargos.getOrDefault(user, new HashMap<Long, long[]>()).forEach((id, w) -> owned.putIfAbsent(id, w[0]));
            for (Map.Entry<Long, Long> e : owned.entrySet())
            {
                SCargo cargo = CATALOG.cargoAlbum(e.getKey()).sCargo;
                long[] w = STORE.cargos(user).containsKey(e.getKey()) ? null : STORE.pointCargos.get(user).get(e.getKey());
                if (req.eClassify == 0 || cargo.eClassify == req.eClassify)
                {
                    mine.add(new SMyCargo(cargo, e.getValue(), 0, null, null, w == null ? null
                            : new SPointInfo(cargo.sPrice.uRealy, w[0], POINT_DAYS * DAY, true, Jce.now() >= w[1])));
                }
            }
            boolean same = unchanged(req.sPage.uStamp, stamp);
            out.put("rsp", new SGetMyCargosRsp(same ? new ArrayList<SMyCargo>() : mine, stamp, mine.size()));
            return 0;
        }, "money.getMyCargos2");
        on((in, out) -> {
            // Gifts come only from other users' presents, which this stand-in never makes.
            out.put("rsp", new SGetMyCargosRsp(new ArrayList<SMyCargo>(), CATALOG.stamp, 0));
            return 0;
        }, "money.getMyPresents");
        on((in, out) -> {
            SGetMyConsumReq req = in.get("req");
            ArrayList<Map.Entry<Long, Long>> deals = new ArrayList<Map.Entry<Long, Long>>(STORE.cargos(user(req)).entrySet());
            java.util.Collections.reverse(deals);
            ArrayList<String> spent = new ArrayList<String>();
            for (Map.Entry<Long, Long> deal : Jce.page(deals, Map.Entry::getValue, req.sPage.uLastID, req.sPage.uCount))
            {
                SAlbum album = CATALOG.cargoAlbum(deal.getKey());
                spent.add(deal.getValue() + "|" + album.strName + "|" + album.sCargo.sPrice.uRealy);
            }
            out.put("rsp", new SGetMyConsumRsp(spent));
            return 0;
        }, "money.getMyConsumption");
        on((in, out) -> {
            out.put("rsp", new SGetCouponRsp(new ArrayList<SCoupon>(
                    STORE.coupons.getOrDefault(user(in.get("req")), new ArrayList<SCoupon>()))));
            return 0;
        }, "money.getMyCoupons");
        on((in, out) -> {
            out.put("rsp", new SMyTicketRsp(new ArrayList<>(), new ArrayList<>()));
            return 0;
        }, "money.getMyTicket");
        on((in, out) -> {
            out.put("rsp", new SGiveTicket(new ArrayList<>()));
            return 0;
        }, "money.giveTicket");
        on((in, out) -> {
            out.put("rsp", new SLoginTicket(new ArrayList<>()));
            return 0;
        }, "money.loginTicket");
        on((in, out) -> {
            SGetOrderReq req = in.get("req");
            SProductInfo product = product(req.productid);
            if (product == null)
            {
                return 11;
            }
            String order = order(user(req), product, req.count);
            out.put("rsp", new SGetOrderRsp(order, Catalog.RES + "pay/" + order, "", product.price * req.count));
            return 0;
        }, "money.getorder");
        on((in, out) -> {
            SGetWxOrderReq req = in.get("req");
            SProductInfo product = product(req.productid);
            if (product == null)
            {
                return 11;
            }
            String order = order(user(req), product, req.count);
            out.put("rsp", new SGetWxOrderRsp("", "", order, "", String.valueOf(Jce.now()), "Sign=WXPay", "", order));
            return 0;
        }, "money.WeXinGetOrder");
        on((in, out) -> {
            SGetHwOrderReq req = in.get("req");
            SProductInfo product = product(req.productid);
            if (product == null)
            {
                return 11;
            }
            String order = order(user(req), product, req.count);
            out.put("rsp", new SGetHwOrderRsp(order, "", Catalog.RES + "pay/" + order, String.valueOf(product.price),
                    "", String.valueOf(user(req)), "", product.productid, "", "", ""));
            return 0;
        }, "money.Huaweigetorder");
        on((in, out) -> {
            String order = in.<SGetResultReq>get("req").orderinfo;
            if (!STORE.orders.containsKey(order))
            {
                return 4;
            }
            out.put("rsp", new SGetResultRsp(String.valueOf(UNPAID), 0));
            return 0;
        }, "money.getresult");
        on((in, out) -> {
            String order = in.<SGetWxQueryReq>get("req").orderinfo;
            if (!STORE.orders.containsKey(order))
            {
                return 4;
            }
            out.put("rsp", new SGetWxQueryRsp(String.valueOf(UNPAID), 0));
            return 0;
        }, "money.WeXinGetResult");
        on((in, out) -> {
            long user = user(in.get("req"));
            out.put("rsp", new SGetPointInfoRsp(STORE.points.getOrDefault(user, 0L), tasks("pointTasks", user)));
            return 0;
        }, "money.getPointInfo");
        on((in, out) -> {
            out.put("rsp", new SGetProductRsp(CATALOG.all("products", SProductInfo.class)));
            return 0;
        }, "money.getproductinfo");
        on((in, out) -> {
            long user = user(in.get("req"));
            ArrayList<SShareTasks> tasks = new ArrayList<SShareTasks>();
            for (SPointTasks t : tasks("shareTasks", user))
            {
                tasks.add(new SShareTasks(t.eTaskType, t.sTitle, t.uPoint, t.uTotalCount, t.uFinishedCount, t.sInfo));
            }
            out.put("rsp", new SGetShareInfoRsp(tasks));
            return 0;
        }, "money.getShareInfo");
        on((in, out) -> {
            out.put("rsp", new SGetSDRsp(CATALOG.all("silenceDownloads", SSilenceDownload.class)));
            return 0;
        }, "money.getSD");
        // Welfare pop-ups: the catalogue's float windows open now, for a signed-in user (their coupons
        // go to an account); 51 is the client's "none".
        on((in, out) -> {
            ArrayList<SGetWelFareFloatWinRsp> windows = user(in.get("req")) == 0 ? new ArrayList<SGetWelFareFloatWinRsp>()
                    : welfare();
            out.put("rsp", new SGetWelFareFloatWinsRsp(windows));
            return windows.isEmpty() ? 51 : 0;
        }, "money.getWelFareFloatWin");
        // Claims a window's coupons once per user: 17 signed out, 51 no such window, 52 claimed.
        on((in, out) -> {
            SGetWelFareCommonReq req = in.get("req");
            SGetWelFareFloatWinRsp window = null;
            for (SGetWelFareFloatWinRsp w : welfare())
            {
                window = w.uID == req.uID ? w : window;
            }
            if (user(req) == 0 || window == null)
            {
                return user(req) == 0 ? 17 : 51;
            }
            if (!STORE.done.add("welfare " + req.uID + ":" + user(req)))
            {
                return 52;
            }
            for (SGetWelFareCouponRsp coupon : window.gift.coupons)
            {
                coupon.userID = user(req);
                coupon.acceptTime = Jce.now();
                STORE.welfare.computeIfAbsent(user(req), k -> new ArrayList<SGetWelFareCouponRsp>()).add(coupon);
            }
            out.put("rsp", window);
            return 0;
        }, "money.recWelFareFloatWin");
        on((in, out) -> {
            // The user's coupons of the asked kind: 0 unused (with claimed welfare coupons), 1 used, 2 expired.
            SGetWelFareCouponReq req = in.get("req");
            long user = user(req);
            ArrayList<SGetWelFareCouponRsp> mine = new ArrayList<SGetWelFareCouponRsp>();
            for (SCoupon c : STORE.coupons.getOrDefault(user, new ArrayList<SCoupon>()))
            {
                long kind = c.uUseTime != 0 ? 1 : Jce.now() > c.uEnd ? 2 : 0;
                if (kind == req.type)
                {
                    mine.add(new SGetWelFareCouponRsp(c.uID, user, c.uID, c.sName, c.sDesc, c.sPic.strUrl, 0, 0, 0, 0, "",
                            0, 0, 0, kind == 1 ? 1 : 0, c.uBegin, c.uEnd, new ArrayList<SGetWelFareCouponPlainRsp>()));
                }
            }
            if (req.type == 0)
            {
                mine.addAll(STORE.welfare.getOrDefault(user, new ArrayList<SGetWelFareCouponRsp>()));
            }
            out.put("rsp", new SGetWelFareMyCouponRsp(mine));
            return 0;
        }, "money.getWelFareMyCoupon");
        on((in, out) -> {
            SIsMyCargosReq req = in.get("req");
            ArrayList<Boolean> results = new ArrayList<Boolean>();
            for (long id : req.uIDs)
            {
                results.add(STORE.owns(user(req), id));
            }
            out.put("rsp", new SIsMyCargosRsp(new ArrayList<Long>(req.uIDs), results));
            return 0;
        }, "money.isMyCargos");
        on(MoneyServant::pay, "money.pay");
        on((in, out) -> {
            SPayReq req = in.get("req");
            long user = user(req);
            ArrayList<Long> invalids = new ArrayList<Long>();
            ArrayList<Long> already = new ArrayList<Long>();
            long price = 0;
            for (long id : req.IDs)
            {
                SAlbum album = CATALOG.cargoAlbum(id);
                if (album == null || STORE.owns(user, id))
                {
                    (album == null ? invalids : already).add(id);
                }
                else
                {
                    price += album.sCargo.sPrice.uRealy;
                }
            }
            long coins = STORE.coins.getOrDefault(user, 0L);
            SProductInfo topUp = null;
            for (SProductInfo p : CATALOG.all("products", SProductInfo.class))
            {
                topUp = topUp == null && p.bean + coins >= price ? p : topUp;
            }
            // uID: the product the client orders to make up the shortfall.
            out.put("rsp", new SWillPayRsp(coins >= price ? "" : "Not enough coins", invalids, already, coins >= price ? 0 : 1,
                    coins, topUp == null ? "" : topUp.productid, Math.max(0, price - coins), 0, coins, price,
                    topUp == null ? 0 : topUp.uID, new ArrayList<Long>()));
            return 0;
        }, "money.willPay");
        on((in, out) -> {
            SPayInPointReq req = in.get("req");
            SAlbum album = CATALOG.cargoAlbum(req.uID);
            long user = user(req);
            if (album == null || STORE.owns(user, req.uID))
            {
                return album == null ? 11 : 13;
            }
            long price = album.sCargo.sPrice.uRealy;
            if (STORE.points.getOrDefault(user, 0L) < price)
            {
                return 24;
            }
            STORE.add(STORE.points, user, -price);
            long[] window = { Jce.now(), Jce.now() + POINT_DAYS * DAY };
            STORE.pointCargos.computeIfAbsent(user, k -> new HashMap<Long, long[]>()).put(req.uID, window);
            STORE.cargoStamps.put(user, STORE.nextId());
            out.put("rsp", new SPayInPointRsp(window[0], window[1]));
            return 0;
        }, "money.payInPoint");
        on((in, out) -> {
            long user = user(in.get("req"));
            boolean first = STORE.tasks.merge(user + ":login:" + Jce.now() / DAY, 1, Integer::sum) == 1;
            out.put("rsp", new SPointLoginRsp(first ? 1 : 0, null,
                    new SSequenceLogin(first ? 1 : 0, new ArrayList<>())));
            return 0;
        }, "money.pointLogin");
        on((in, out) -> {
            SPointTaskFinishedReq req = in.get("req");
            String info = finishTask("pointTasks", user(req), req.ePointTask, true);
            if (info == null)
            {
                return 25;
            }
            out.put("rsp", new SPointTaskFinishedRsp(info));
            return 0;
        }, "money.pointTaskFinished");
        on((in, out) -> {
            SShareTaskFinishedReq req = in.get("req");
            String info = finishTask("shareTasks", user(req), req.eShareTask, false);
            if (info == null)
            {
                return 25;
            }
            out.put("rsp", new SShareTaskFinishedRsp(info));
            return 0;
        }, "money.shareTaskFinished");
        // No help codes are ever issued.
        on((in, out) -> 20, "money.useHelpCode");
        on((in, out) -> {
            SUsePresentCodeReq req = in.get("req");
            Long owner = STORE.couponCodes.get(req.strCode);
            if (owner == null || owner != user(req))
            {
                return 20;
            }
            for (SCoupon coupon : STORE.coupons.get(owner))
            {
                if (coupon.vCodes.contains(req.strCode))
                {
                    if (coupon.uUseTime != 0)
                    {
                        return 19;
                    }
                    coupon.uUseTime = Jce.now();
                }
            }
            out.put("rsp", new SUsePresentCodeRsp(new ArrayList<Long>(), req.eType));
            return 0;
        }, "money.usePresentCode");
        on((in, out) -> {
            SGetAliPayOrderReq req = in.get("req");
            String order = order(req.sComm.lUser, productById(req.uID), req.uCount);
            if (order == null)
            {
                return 7;
            }
            out.put("rsp", new SGetAliPayOrderResp(order, "", Catalog.RES + "pay/" + order));
            return 0;
        }, "wealth.getAliPayOrder");
        on((in, out) -> {
            SGetWeChatPayOrderReq req = in.get("req");
            String order = order(req.sComm.lUser, productById(req.uID), req.uCount);
            if (order == null)
            {
                return 7;
            }
            out.put("rsp", new SGetWeChatPayOrderResp("", "", order, "Sign=WXPay", "", String.valueOf(Jce.now()), "", order));
            return 0;
        }, "wealth.getWeChatPayOrder");
        on((in, out) -> {
            SGetHuaWeiPayOrderReq req = in.get("req");
            SProductInfo product = productById(req.uID);
            String order = order(req.sComm.lUser, product, req.uCount);
            if (order == null)
            {
                return 7;
            }
            out.put("rsp", new SGetHuaWeiOrderResp(order, "", Catalog.RES + "pay/" + order,
                    String.valueOf(product.price * req.uCount), "", product.productid, "", "", ""));
            return 0;
        }, "wealth.getHuaWeiPayOrder");
        on((in, out) -> wealthResult(in, out, in.<SGetAliPayResultReq>get("req").sOrderID,
                b -> new SGetAliPayResultResp(UNPAID, b)), "wealth.getAliPayResult");
        on((in, out) -> wealthResult(in, out, in.<SGetWeChatPayResultReq>get("req").sOrderID,
                b -> new SGetWeChatPayResultResp(UNPAID, b)), "wealth.getWeChatPayResult");
        on((in, out) -> wealthResult(in, out, in.<SGetHuaWeiPayResultReq>get("req").sOrderID,
                b -> new SGetHuaWeiPayResultResp(UNPAID, b)), "wealth.getHuaWeiPayResult");
    }

    /** The catalogue's welfare float windows open now. */
    private static ArrayList<SGetWelFareFloatWinRsp> welfare()
    {
        ArrayList<SGetWelFareFloatWinRsp> windows = CATALOG.all("welfare", SGetWelFareFloatWinRsp.class);
        windows.removeIf(w -> w.beginTime > Jce.now() || Jce.now() >= w.endTime);
        return windows;
    }

    /** Buys the cargos with coins: 11 unknown, 13 owned, 10 coins short; else debits and grants. */
    private static int pay(UniPacket in, UniPacket out)
    {
        SPayReq req = in.get("req");
        long user = user(req);
        long price = 0;
        for (long id : req.IDs)
        {
            SAlbum album = CATALOG.cargoAlbum(id);
            if (album == null || STORE.owns(user, id))
            {
                return album == null ? 11 : 13;
            }
            price += album.sCargo.sPrice.uRealy;
        }
        if (user == 0 || STORE.coins.getOrDefault(user, 0L) < price)
        {
            return user == 0 ? 17 : 10;
        }
        STORE.add(STORE.coins, user, -price);
        for (long id : req.IDs)
        {
            grant(user, id);
        }
        out.put("rsp", new SPayRsp(STORE.coins.get(user), new ArrayList<Long>(), new HashMap<>(), new HashMap<>(),
                new ArrayList<Long>()));
        return 0;
    }

    private static boolean grant(long user, long cargoId)
    {
        if (STORE.owns(user, cargoId))
        {
            return false;
        }
        STORE.cargos(user).put(cargoId, Jce.now());
        STORE.cargoStamps.put(user, STORE.nextId());
        return true;
    }

    private static java.util.Set<Long> joined(long activity)
    {
        return STORE.joined.computeIfAbsent(activity, k -> new HashSet<Long>());
    }

    private static SGetActivitysRsp activityState(SActivitys activity, long user)
    {
        List<SCoupon> coupons = STORE.coupons.getOrDefault(user, new ArrayList<SCoupon>());
        return new SGetActivitysRsp(activity, joined(activity.uID).contains(user), joined(activity.uID).size(),
                coupons.stream().filter(c -> c.uEnd == activity.uEndTime).count());
    }

    private static SProductInfo product(String productId)
    {
        for (SProductInfo p : CATALOG.all("products", SProductInfo.class))
        {
            if (p.productid.equals(productId))
            {
                return p;
            }
        }
        return null;
    }

    private static SProductInfo productById(long id)
    {
        return Catalog.as(CATALOG.find("products", id), SProductInfo.class);
    }

    /** Makes an order, unpaid for good; null for an unknown product. */
    private static String order(long user, SProductInfo product, long count)
    {
        if (product == null)
        {
            return null;
        }
        String order = "SO" + STORE.nextId();
        STORE.orders.put(order, new long[] { user, product.uID, count });
        return order;
    }

    private static int wealthResult(UniPacket in, UniPacket out, String order,
            java.util.function.LongFunction<Object> result)
    {
        long[] o = STORE.orders.get(order);
        if (o == null)
        {
            return 9;
        }
        out.put("rsp", result.apply(STORE.coins.getOrDefault(o[0], 0L)));
        return 0;
    }

    /** The section's tasks with how often the user did each today. */
    private static ArrayList<SPointTasks> tasks(String section, long user)
    {
        ArrayList<SPointTasks> tasks = new ArrayList<SPointTasks>();
        for (JSONObject entry : CATALOG.list(section))
        {
            SPointTasks task = Catalog.as(entry, SPointTasks.class);
            task.uPoint = entry.getLongValue(entry.containsKey("uPoint") ? "uPoint" : "uPraise");
            task.uFinishedCount = STORE.tasks.getOrDefault(taskKey(section, user, task.eTaskType), 0);
            tasks.add(task);
        }
        return tasks;
    }

    /** Counts the task done for today; null when it has no chance left (or is unknown). */
    private static String finishTask(String section, long user, int type, boolean awardPoints)
    {
        for (SPointTasks task : tasks(section, user))
        {
            if (task.eTaskType == type && task.uFinishedCount < task.uTotalCount && user != 0)
            {
                STORE.tasks.merge(taskKey(section, user, type), 1, Integer::sum);
                if (awardPoints)
                {
                    STORE.add(STORE.points, user, task.uPoint);
                }
                return task.sInfo;
            }
        }
        return null;
    }

    private static String taskKey(String section, long user, int type)
    {
        return user + ":" + section + type + ":" + Jce.now() / DAY;
    }
}
