package stubserver;

import static stubserver.Jce.CATALOG;
import static stubserver.Jce.STORE;
import static stubserver.Jce.both;
import static stubserver.Jce.on;
import static stubserver.Jce.slice;
import static stubserver.Jce.unchanged;
import static stubserver.Jce.user;

import KP.MaSStory;
import KP.SAlbum;
import KP.SBANResource;
import KP.SBANResponse;
import KP.SBannerDiscover;
import KP.SBannerDiscoverRsp;
import KP.SComm;
import KP.SCommentExt;
import KP.SDelCommentReq;
import KP.SDivision;
import KP.SGetAlbumsResp;
import KP.SGetCGStorysReq;
import KP.SGetCGtorysResp;
import KP.SGetCargosSalesRsp;
import KP.SGetCommentReq;
import KP.SGetCommentRsp;
import KP.SGetCommentTotalReq;
import KP.SGetCommentTotalRsp;
import KP.SGetCustomGuideInfoResp;
import KP.SGetDeviceInfoRsp;
import KP.SGetHomeRecommCargosRsp;
import KP.SGetIndexPageDiscoverRsp;
import KP.SGetIndexPageGoodsRsp;
import KP.SGetNewUpCargosRsp;
import KP.SGetStoryxsResp;
import KP.SGuideAlbum;
import KP.SGuideTypeInfo;
import KP.SIndexPageDivision;
import KP.SIndexPageModuleDiscover;
import KP.SIndexPageModuleGoods;
import KP.SListenCourse;
import KP.SListenCourseReq;
import KP.SListenStory;
import KP.SListenStoryReq;
import KP.SLoginReq;
import KP.SLoginRsp;
import KP.SPostCommentReq;
import KP.SPostCommentRsp;
import KP.SRegistReq;
import KP.SRegistRsp;
import KP.SStory;
import KP.SStoryx;
import KP.SUCommon;
import KP.SUInfo;
import KP.SVerifyCodeReq;

import com.alibaba.fastjson.JSONObject;
import com.qq.jce.wup.UniPacket;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Stand-in for the backend's "user", "comment", "discover", "merchandise", "stat", "machine" and
 * SMS functions: logins by open id, profiles, comments, device registration, play counts, reports,
 * the discover and shop pages, and the story machine's guides.
 */
final class OtherServants
{
    private OtherServants()
    {
    }

    static void register()
    {
        on(OtherServants::login, "user.login", "user.wechatLogin", "user.huaweiLogin", "user.meizuLogin", "user.xiaomiLogin");
        on((in, out) -> {
            long user = user(in.get("req"));
            if (user == 0)
            {
                return 1;
            }
            out.put("rsp", STORE.user(user));
            return 0;
        }, "user.getInfo");
        on((in, out) -> {
            long user = user(in.<SUCommon>get("comm"));
            SUInfo info = in.get("info");
            if (user == 0 || info == null)
            {
                return 1;
            }
            SUInfo old = STORE.user(user);
            info.strFigure = old.strFigure;
            info.strOpenID = old.strOpenID;
            info.strID = old.strID;
            STORE.users.put(user, info);
            return 0;
        }, "user.setInfo");
        on((in, out) -> {
            SPostCommentReq req = in.get("req");
            if (req.lUser == 0 || req.sMsg.trim().isEmpty())
            {
                return 1;
            }
            long id = postComment(req.lResID, req.eResSrc, req.lUser, req.eType == 1 ? req.lReplayCommentID : 0,
                    req.eType == 1 ? req.lReplayCommentUser : 0, req.sMsg, req.bIsHost);
            out.put("rsp", new SPostCommentRsp(id));
            return 0;
        }, "comment.Post");
        on((in, out) -> {
            SGetCommentReq req = in.get("req");
            ArrayList<SCommentExt> comments = comments(req.lResID, req.eResSrc);
            out.put("rsp", new SGetCommentRsp(slice(comments, req.lLastID, req.uLimit), comments.size(),
                    comments.isEmpty() ? 0 : comments.get(0).uCtime, Jce.now()));
            return 0;
        }, "comment.Get2");
        on((in, out) -> {
            SGetCommentTotalReq req = in.get("req");
            ArrayList<SCommentExt> comments = comments(req.lResID, req.eResSrc);
            out.put("rsp", new SGetCommentTotalRsp(comments.size(), comments.isEmpty() ? 0 : comments.get(0).uCtime));
            return 0;
        }, "comment.GetTotal");
        on((in, out) -> {
            SDelCommentReq req = in.get("req");
            return STORE.comments.removeIf(c -> c.ext.lID == req.lID && c.ext.lUser == req.lUser) ? 0 : 1;
        }, "comment.Del");
        on((in, out) -> {
            Object req = in.get("req");
            STORE.reports.add(in.getServantName() + "." + in.getFuncName() + " " + (req == null ? "" : req.getClass().getSimpleName())
                    + " device " + Jce.device(req) + " user " + user(req));
            return 0;
        }, "comment.reportComment", "comment.Report", "stat.reportComment", "stat.reportStory", "stat.reportOperationStat",
                "SCommReportReq", "SReportsReq", "SReportReq", "SOS");
        on((in, out) -> {
            ArrayList<SBannerDiscover> banners = CATALOG.all("discoverBanners", SBannerDiscover.class);
            banners.removeIf(b -> b.uStartTime > Jce.now() || Jce.now() >= b.uEndTime);
            out.put("rsp", new SBannerDiscoverRsp(CATALOG.stamp, banners));
            return 0;
        }, "discover.getBannerDiscover");
        on((in, out) -> {
            ArrayList<SIndexPageModuleDiscover> modules = new ArrayList<SIndexPageModuleDiscover>();
            for (JSONObject entry : CATALOG.list("discover"))
            {
                SIndexPageModuleDiscover m = Catalog.as(entry, SIndexPageModuleDiscover.class);
                m.vItemAlbums = StoryServant.albumItems(Catalog.ids(entry, "items"));
                modules.add(m);
            }
            both(out, new SGetIndexPageDiscoverRsp(modules));
            return 0;
        }, "discover.getIndexPageDiscover");
        on((in, out) -> {
            ArrayList<Long> stories = new ArrayList<Long>();
            for (JSONObject course : CATALOG.list("courses"))
            {
                stories.addAll(Catalog.ids(course, "stories"));
            }
            ArrayList<SStoryx> storyxs = CATALOG.storyxs(stories);
            both(out, new SGetStoryxsResp(storyxs.size(), storyxs));
            return 0;
        }, "discover.getCourseStorys");
        on((in, out) -> {
            ArrayList<SAlbum> albums = paidAlbums();
            out.put("rsp", new SGetAlbumsResp(CATALOG.stamp, albums.size(), albums));
            return 0;
        }, "merchandise.getAutoAlbumsCargos");
        on((in, out) -> {
            ArrayList<SAlbum> albums = paidAlbums();
            boolean same = unchanged(stamp(in), CATALOG.stamp);
            out.put("rsp", new SGetCargosSalesRsp(CATALOG.stamp, albums.size(), same ? new ArrayList<SAlbum>() : albums));
            return 0;
        }, "merchandise.getCargosSales");
        on((in, out) -> {
            ArrayList<SAlbum> albums = paidAlbums();
            boolean same = unchanged(stamp(in), CATALOG.stamp);
            out.put("rsp", new SGetHomeRecommCargosRsp(CATALOG.stamp, albums.size(), same ? new ArrayList<SAlbum>() : albums));
            return 0;
        }, "merchandise.getHomeRcommCargos");
        on((in, out) -> {
            ArrayList<SAlbum> albums = paidAlbums();
            albums.sort((a, b) -> Long.compare(b.uStamp, a.uStamp));
            both(out, new SGetNewUpCargosRsp(CATALOG.stamp, albums.size(), albums));
            return 0;
        }, "merchandise.getNewUpCargos");
        on((in, out) -> {
            ArrayList<SIndexPageModuleGoods> modules = new ArrayList<SIndexPageModuleGoods>();
            for (JSONObject entry : CATALOG.list("goods"))
            {
                SIndexPageModuleGoods module = Catalog.as(entry, SIndexPageModuleGoods.class);
                module.vItemAlbums = StoryServant.albumItems(Catalog.ids(entry, "items"));
                modules.add(module);
            }
            both(out, new SGetIndexPageGoodsRsp(modules));
            return 0;
        }, "merchandise.getIndexPageGoods");
        on((in, out) -> {
            both(out, new SIndexPageDivision(new SDivision()));
            return 0;
        }, "merchandise.getDiviCargos", "merchandise.getDivisionCargos");
        on((in, out) -> {
            ArrayList<SBANResource> banners = CATALOG.all("banners", SBANResource.class);
            banners.removeIf(b -> b.uStartTime > Jce.now() || Jce.now() >= b.uEndTime);
            both(out, new SBANResponse(CATALOG.stamp, banners));
            return 0;
        }, "merchandise.getBannerGoods");
        on((in, out) -> {
            SRegistReq req = in.get("req");
            String key = req.strKey.isEmpty() ? req.strMachine : req.strKey;
            long[] device = STORE.devices.get(key);
            boolean isNew = device == null;
            if (isNew)
            {
                device = new long[] { STORE.nextId(), Jce.now() };
                STORE.devices.put(key, device);
            }
            both(out, new SRegistRsp(device[0], isNew, (Jce.now() - device[1]) / 86400));
            return 0;
        }, "stat.regist", "stat.Regist", "stat.register", "SRegistReq");
        on((in, out) -> {
            long device = Jce.device(in.get("comm") != null ? in.get("comm") : in.get("req"));
            out.put("rsp", new SGetDeviceInfoRsp(device, STORE.devices.values().stream().anyMatch(d -> d[0] == device) ? 1 : 0));
            return 0;
        }, "stat.getDeviceInfo");
        on((in, out) -> 0, "stat.setDeviceInfo", "SSetDeviceInfoReq");
        on((in, out) -> {
            for (SListenStory listen : in.<SListenStoryReq>get("req").vecListens)
            {
                STORE.add(STORE.listens, listen.uID, listen.uCount);
            }
            return 0;
        }, "stat.listenStory", "SListenStoryReq");
        on((in, out) -> {
            for (SListenCourse listen : in.<SListenCourseReq>get("req").vecListens)
            {
                STORE.add(STORE.coursePlays, listen.uID, listen.uCount);
            }
            return 0;
        }, "stat.listenCourse", "SListenCourseReq");
        on((in, out) -> {
            String mobile = Jce.text(in.get("req"), "sMobile");
            String code = String.format("%06d", new SecureRandom().nextInt(1000000));
            STORE.smsCodes.put(mobile, code);
            // No SMS gateway: the code goes to the server's log.
            System.out.println("backend stand-in: SMS code for " + mobile + " is " + code);
            return 0;
        }, "sms.sendCode", "user.sendCode", "SSendCodeReq", "SSendSMSReq");
        on((in, out) -> {
            SVerifyCodeReq req = in.get("req");
            return req.sCode.equals(STORE.smsCodes.get(req.sMobile)) ? 0 : 20;
        }, "sms.verifyCode", "user.verifyCode", "SVerifyCodeReq");
        on((in, out) -> {
            SGetCGStorysReq req = in.get("req");
            JSONObject guide = CATALOG.find("guides", req.uGuideID);
            if (guide == null)
            {
                return 4;
            }
            ArrayList<MaSStory> stories = new ArrayList<MaSStory>();
            for (long id : Catalog.ids(guide, "stories"))
            {
                SStory s = CATALOG.story(id);
                stories.add(new MaSStory(s.uID, s.strName, s.vecRes, s.uStamp, s.uSeconds));
            }
            long stamp = guide.getLongValue("uStamp");
            out.put("resp", new SGetCGtorysResp(stamp, unchanged(req.sComm.uStamp, stamp) ? new ArrayList<MaSStory>() : stories));
            return 0;
        }, "machine.getCGStoryList");
        on((in, out) -> {
            out.put("resp", new SGetCustomGuideInfoResp(CATALOG.stamp, CATALOG.all("guideTypes", SGuideTypeInfo.class),
                    CATALOG.all("guides", SGuideAlbum.class)));
            return 0;
        }, "machine.getCustomGuideList");
    }

    /** Logs in by the platform's open id: the same id gives the same user, a new one a new user. */
    private static int login(UniPacket in, UniPacket out)
    {
        SLoginReq req = in.get("req");
        if (req == null || req.strOpenID.isEmpty() || req.strTicket.isEmpty())
        {
            return 1;
        }
        String key = in.getFuncName() + ":" + req.strOpenID;
        Long user = STORE.openIds.get(key);
        if (user == null)
        {
            user = STORE.nextId();
            STORE.openIds.put(key, user);
        }
        SUInfo info = STORE.user(user);
        info.strOpenID = req.strOpenID;
        info.strID = String.valueOf(user);
        info.strName = req.strName.isEmpty() ? info.strName : req.strName;
        info.strFigure = req.strFigure.isEmpty() ? info.strFigure : req.strFigure;
        out.put("rsp", new SLoginRsp(user, info));
        return 0;
    }

    /**
     * Stores a comment (a reply when replyId is set) and tells the replied user in the message
     * centre: type "2" for a baby show work, else "1". Returns the comment's id.
     */
    static long postComment(long resId, int resSrc, long user, long replyId, long replyUser, String msg, boolean host)
    {
        SUInfo author = STORE.user(user);
        long id = STORE.nextId();
        STORE.comments.add(new Store.Comment(resId, resSrc, new SCommentExt(id, user, author.strName, author.strFigure, 0,
                replyId != 0 ? 1 : 0, replyId, replyUser, replyId != 0 ? STORE.user(replyUser).strName : "", Jce.now(),
                msg, host)));
        if (replyId != 0 && replyUser != user)
        {
            STORE.message(replyUser, resSrc == BabyShow.WORK_SRC ? "2" : "1", author.strName + " replied to you", msg, resId,
                    id, replyId, user);
        }
        return id;
    }

    /** A story's (or work's) comments, newest first. */
    static ArrayList<SCommentExt> comments(long resId, int resSrc)
    {
        ArrayList<SCommentExt> result = new ArrayList<SCommentExt>();
        for (Store.Comment c : STORE.comments)
        {
            if (c.resId == resId && c.resSrc == resSrc)
            {
                result.add(0, c.ext);
            }
        }
        return result;
    }

    private static ArrayList<SAlbum> paidAlbums()
    {
        SComm comm = new SComm();
        comm.needMoney = true;
        ArrayList<SAlbum> albums = StoryServant.forSale(CATALOG.albums(CATALOG.allIds("albums")), comm);
        albums.removeIf(a -> a.sCargo == null);
        return albums;
    }

    private static long stamp(UniPacket in)
    {
        return Jce.number(in.get("req"), "uStamp");
    }
}
