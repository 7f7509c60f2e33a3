/*
 * Binds handlers for the "money." and "wealth." calls through on(...), and serves two web pages on
 * the resource host. Each handler reads "req" from the packet, may put a "rsp", and returns 0 or a
 * numeric error code. All of them share the mutable STORE (coins, points, cargos, coupons, help
 * codes, orders, done markers and counters per user) and read the CATALOG lists. Every change to a
 * user's cargos or point cargos sets a fresh cargo stamp from STORE.nextId(), so that getMyCargos2
 * sends its list again instead of an empty one. Daily limits are keyed on Jce.now() / DAY. Orders
 * are recorded, but every result query answers PAYRESULT_INITION.
 */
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
import KP.SAlbumInfo;
import KP.SCPPresent;
import KP.SCPPresentRule;
import KP.SCargo;
import KP.SCargo1;
import KP.SCompleteShareReq;
import KP.SCoupon;
import KP.SCouponBase;
import KP.SCouponCode;
import KP.SCouponRange;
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
import KP.SGetDeviceLoginGainReq;
import KP.SGetDeviceLoginGainRsp;
import KP.SGetDeviceStatRsp;
import KP.SGetHuaWeiOrderResp;
import KP.SGetHuaWeiPayOrderReq;
import KP.SGetHuaWeiPayResultReq;
import KP.SGetHuaWeiPayResultResp;
import KP.SGetHwOrderReq;
import KP.SGetHwOrderRsp;
import KP.SGetIndexRedPraiseReq;
import KP.SGetIndexRedPraiseRsp;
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
import KP.SIndexRedPraiseFinishedReq;
import KP.SIndexRedPraiseFinishedRsp;
import KP.SIsMyCargosReq;
import KP.SIsMyCargosRsp;
import KP.SLoginTicket;
import KP.SMobileVipFinishRsp;
import KP.SMobileVipInfo;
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
import KP.SRedActive;
import KP.SRedSubActive;
import KP.SSequenceLogin;
import KP.SShareTaskFinishedReq;
import KP.SShareTaskFinishedRsp;
import KP.SShareTasks;
import KP.SSilenceDownload;
import KP.SUseHelpCodeReq;
import KP.SUseHelpCodeRsp;
import KP.SUsePresentCodeReq;
import KP.SUsePresentCodeRsp;
import KP.SWillPayRsp;
import KP.PayResultType;

import com.alibaba.fastjson.JSONObject;
import com.qq.jce.wup.UniPacket;

import java.nio.charset.StandardCharsets;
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
            if (user == 0)
            {
                return 17;
            }
            // A user joins once, getting the first coupon under the code he shares; joining again
            // shows his state.
            String code = null;
            for (Map.Entry<String, long[]> help : STORE.helpCodes.entrySet())
            {
                code = help.getValue()[0] == activity.uID && help.getValue()[1] == user ? help.getKey() : code;
            }
            if (code == null)
            {
                joined(activity.uID).add(user);
                code = coupon(user, activity, activity.vActiveCoupon.get(0));
                STORE.helpCodes.put(code, new long[] { activity.uID, user });
            }
            // Joining counts as the first tier reached (its coupon came with it); each help adds one
            // count and the per-help coupon to the balance.
            SActiveCoupon first = activity.vActiveCoupon.get(0);
            SActiveCoupon perHelp = perHelp(activity);
            long helps = STORE.counts.getOrDefault("helps " + code, 0L);
            // eActiv 1: the activity is running (an ended one answered 34 above).
            long balance = first.uPrice + (perHelp == null ? 0 : helps * perHelp.uPrice);
            out.put("rsp", new SGoinActivityRsp(0, new SCouponCode(code, "http://" + StubServer.RES_HOST + "/help/" + code, first.uTimes + helps,
                    joined(activity.uID).size(), balance), activityState(activity, user), 1));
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
        // A present's web page (its sUrl, res.example/present/<id>): the present's title and text.
        StubServer.route(StubServer.RES_HOST + "/present/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/present/".length());
            SCPPresent present = null;
            for (SCPPresent p : CATALOG.all("presents", SCPPresent.class))
            {
                present = String.valueOf(p.uID).equals(id) ? p : present;
            }
            StubServer.sendFile(exchange, present == null ? null : page(present.sTitle, present.sDesc));
        });
        // A help code's shared page (its strCodeUrl, res.example/help/<code>): the code to enter.
        StubServer.route(StubServer.RES_HOST + "/help/", exchange -> {
            String code = exchange.getRequestURI().getPath().substring("/help/".length());
            StubServer.sendFile(exchange, !STORE.helpCodes.containsKey(code) ? null : page(code, "Enter this code to help."));
        });
        // The catalogue's device gift, offered to a device until it is claimed there (type 1: claimed).
        on((in, out) -> {
            boolean claimed = STORE.done.contains("devicegift d" + Jce.device(in.get("req")));
            out.put("rsp", new SGetDeviceStatRsp(claimed ? 1 : 0,
                    claimed ? new SDeviceActive() : Catalog.as(CATALOG.object("deviceGift"), SDeviceActive.class)));
            return 0;
        }, "money.getDeviceStat");
        on(MoneyServant::deviceGift, "money.getDeviceLoginGain");
        on((in, out) -> {
            SGetIndexRedPraiseReq req = in.get("req");
            JSONObject envelope = CATALOG.find("redEnvelopes", req.uID);
            if (envelope == null || user(req) == 0 || Jce.now() > envelope.getLongValue("uEtime"))
            {
                return envelope == null ? 4 : user(req) == 0 ? 17 : 34;
            }
            out.put("rsp", redEnvelope(envelope, user(req)));
            return 0;
        }, "money.getIndexRedPraiseInfo");
        on(MoneyServant::openRedEnvelope, "money.IndexRedPraiseFinished");
        on((in, out) -> {
            // The catalogue's VIP offers, none of them bought: billing never pays.
            out.put("rsp", new SGetMobileVipInfoRsp(CATALOG.all("vipOffers", SMobileVipInfo.class)));
            return 0;
        }, "money.getMobileVipInfo");
        on((in, out) -> {
            // No user is a VIP (state 0): no VIP offer is ever paid for, so no beans are due.
            out.put("rsp", new SMobileVipFinishRsp(0, 0, 0));
            return 0;
        }, "money.MobileVipFinishPerDay");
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
                    // A cash coupon (style 0) worth its value in yuan, described by its one line.
                    mine.add(new SGetWelFareCouponRsp(c.uID, user, c.uID, c.sName, c.sDesc, c.sPic.strUrl, 0, 0,
                            c.sBase.uValue / 100, 0, "", 0, 0, 0, kind == 1 ? 1 : 0, c.uBegin, c.uEnd,
                            new ArrayList<SGetWelFareCouponPlainRsp>(List.of(new SGetWelFareCouponPlainRsp(c.uID, c.sDesc)))));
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
        on(MoneyServant::help, "money.useHelpCode");
        on((in, out) -> {
            SUsePresentCodeReq req = in.get("req");
            // A catalogue present code gives its album (reward type 2) to a signed-in user who
            // lacks it (13: has it).
            for (JSONObject present : CATALOG.list("presentCodes"))
            {
                if (present.getString("code").equals(req.strCode))
                {
                    SAlbum album = CATALOG.album(present.getLongValue("album"));
                    if (user(req) == 0 || !grant(user(req), album.sCargo.uID))
                    {
                        return user(req) == 0 ? 17 : 13;
                    }
                    out.put("rsp", new SUsePresentCodeRsp(new ArrayList<Long>(List.of(album.uID)), 2));
                    return 0;
                }
            }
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

    /**
     * Claims the catalogue's device gift (req.uID) for the signed-in user, once per device and per
     * account (type 1: claimed before): its beans are credited, and the reply names the album to
     * spend them on with the balance and what is still short of its price (in cents).
     */
    private static int deviceGift(UniPacket in, UniPacket out)
    {
        SGetDeviceLoginGainReq req = in.get("req");
        JSONObject gift = CATALOG.object("deviceGift");
        long user = user(req);
        if (gift == null || gift.getLongValue("id") != req.uID || user == 0)
        {
            return user == 0 ? 17 : 4;
        }
        String device = "devicegift d" + Jce.device(req);
        String account = "devicegift u" + user;
        if (STORE.done.contains(device) || STORE.done.contains(account))
        {
            out.put("rsp", new SGetDeviceLoginGainRsp(1, 0, 0, null, 0));
            return 0;
        }
        STORE.done.add(device);
        STORE.done.add(account);
        long beans = gift.getLongValue("uCoin");
        long coins = STORE.add(STORE.coins, user, beans);
        SAlbumInfo album = Catalog.as(CATALOG.find("albums", gift.getLongValue("album")), SAlbumInfo.class);
        album.uStoryCount = CATALOG.albumStories(album.uID).size();
        out.put("rsp", new SGetDeviceLoginGainRsp(0, beans, coins, album, Math.max(0, album.sCargo.sPrice.uRealy - coins)));
        return 0;
    }

    /**
     * Uses the help code a campaign's member shares, once per user (a guest by device): 20 unknown,
     * 34 ended, 17 the member's own, 33 helped already. It counts for the member, who gets the
     * campaign's per-help coupon; the helper is told of the campaign's gift, an album to try.
     */
    private static int help(UniPacket in, UniPacket out)
    {
        SUseHelpCodeReq req = in.get("req");
        long[] code = STORE.helpCodes.get(req.strCode);
        JSONObject entry = code == null ? null : CATALOG.find("activities", code[0]);
        SActivitys activity = Catalog.as(entry, SActivitys.class);
        long user = user(req);
        if (activity == null || Jce.now() > activity.uEndTime || user == code[1])
        {
            return activity == null ? 20 : user == code[1] ? 17 : 34;
        }
        if (!STORE.done.add("help " + activity.uID + ":" + (user != 0 ? "u" + user : "d" + Jce.device(req))))
        {
            return 33;
        }
        STORE.count("helps " + req.strCode, 1);
        if (perHelp(activity) != null)
        {
            coupon(code[1], activity, perHelp(activity));
        }
        JSONObject gift = entry.getJSONObject("helpGift");
        SAlbum album = CATALOG.album(gift.getLongValue("album"));
        out.put("rsp", new SUseHelpCodeRsp("", new SCouponRange(0, 0, album.uID), album.sPic.strUrl,
                new SCouponBase(0, 0, 0, 0, gift.getLongValue("uDays")), album.strName));
        return 0;
    }

    /** The coupon a campaign gives for each help (the one needing no count), or null. */
    private static SActiveCoupon perHelp(SActivitys activity)
    {
        SActiveCoupon perHelp = null;
        for (SActiveCoupon offer : activity.vActiveCoupon)
        {
            perHelp = offer.uTimes == 0 ? offer : perHelp;
        }
        return perHelp;
    }

    /** Gives the user the campaign's coupon (a cash coupon worth the offer's price) under a new code. */
    private static String coupon(long user, SActivitys activity, SActiveCoupon offer)
    {
        String code = "C" + STORE.nextId();
        STORE.couponCodes.put(code, user);
        STORE.coupons.computeIfAbsent(user, k -> new ArrayList<SCoupon>()).add(new SCoupon(offer.uCouponID,
                activity.sTitle, offer.uPrice / 100 + " yuan off any album",
                new SCouponBase(offer.uCouponID, 0, offer.uPrice, 0, 0), null,
                new SPicFile(Catalog.RES + "img/icon.png", 1), new SPicFile(Catalog.RES + "img/icon.png", 1),
                new ArrayList<String>(List.of(code)), 0, Jce.now(), activity.uEndTime, 0));
        return code;
    }

    /** A red-envelope campaign as the user sees it: the days opened, and uCurr 1 when none is to open today. */
    private static SGetIndexRedPraiseRsp redEnvelope(JSONObject entry, long user)
    {
        SRedActive active = Catalog.as(entry, SRedActive.class);
        ArrayList<SRedSubActive> days = new ArrayList<SRedSubActive>(entry.getJSONArray("days").toJavaList(SRedSubActive.class));
        long opened = STORE.counts.getOrDefault("red " + active.uID + ":" + user, 0L);
        for (int i = 0; i < opened && i < days.size(); i++)
        {
            days.get(i).uFinished = 1;
        }
        boolean today = STORE.done.contains("red " + active.uID + ":" + user + ":" + Jce.now() / DAY);
        return new SGetIndexRedPraiseRsp(active, days, today || opened >= days.size() ? 1 : 0, "");
    }

    /** Opens the user's red envelope of the day, crediting its beans; uCurr 1 when there is none to open. */
    private static int openRedEnvelope(UniPacket in, UniPacket out)
    {
        SIndexRedPraiseFinishedReq req = in.get("req");
        JSONObject entry = CATALOG.find("redEnvelopes", req.uID);
        long user = user(req);
        if (entry == null || user == 0 || Jce.now() > entry.getLongValue("uEtime"))
        {
            return entry == null ? 4 : user == 0 ? 17 : 34;
        }
        SGetIndexRedPraiseRsp state = redEnvelope(entry, user);
        if (state.uCurr == 1)
        {
            out.put("rsp", new SIndexRedPraiseFinishedRsp(1, "Today's red envelope is open already"));
            return 0;
        }
        SRedSubActive day = state.SubActive.get((int) STORE.count("red " + req.uID + ":" + user, 1) - 1);
        STORE.done.add("red " + req.uID + ":" + user + ":" + Jce.now() / DAY);
        STORE.add(STORE.coins, user, day.uPraise);
        out.put("rsp", new SIndexRedPraiseFinishedRsp(0, day.uPraise + " beans"));
        return 0;
    }

    /** A web page of the stand-in's: its title as heading, then the text. */
    private static byte[] page(String title, String text)
    {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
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

    /** A product by id: a coin product or a VIP offer's. */
    private static SProductInfo productById(long id)
    {
        SProductInfo product = Catalog.as(CATALOG.find("products", id), SProductInfo.class);
        for (SMobileVipInfo vip : CATALOG.all("vipOffers", SMobileVipInfo.class))
        {
            product = product == null && vip.sProInfo.uID == id ? vip.sProInfo : product;
        }
        return product;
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
