package stubserver;

import static stubserver.Jce.CATALOG;
import static stubserver.Jce.STORE;
import static stubserver.Jce.on;
import static stubserver.Jce.page;
import static stubserver.Jce.slice;
import static stubserver.Jce.unchanged;

import KP.SAgePlan;
import KP.SAlbum;
import KP.SAttentionAnchor;
import KP.SAttentionFollower;
import KP.SBANResource;
import KP.SBANResponse;
import KP.SBigShots;
import KP.SBigShotsResp;
import KP.SCategory;
import KP.SCollection;
import KP.SColumn;
import KP.SComm;
import KP.SComm1;
import KP.SCompatibilityReq;
import KP.SCompatibilityResp;
import KP.SCourse;
import KP.SCourseNext;
import KP.SCreateAttentionReq;
import KP.SDestroyAttentionReq;
import KP.SGetAdvertReq;
import KP.SGetAdvertRsp;
import KP.SGetAgePlans1Req;
import KP.SGetAgePlansResp;
import KP.SGetAlbumReq;
import KP.SGetAlbumStorysReq;
import KP.SGetAlbumStorysResp;
import KP.SGetAlbums1Req;
import KP.SGetAlbums1Rsp;
import KP.SGetAlbumsReq;
import KP.SGetAlbumsResp;
import KP.SGetAttentionIDsRsp;
import KP.SGetAttentionsReq;
import KP.SGetAttentionsRsp;
import KP.SGetCategoryStorysReq;
import KP.SGetCategoryStorysResp;
import KP.SGetCategorysReq;
import KP.SGetCategorysResp;
import KP.SGetCollectionReq;
import KP.SGetCollectionsReq;
import KP.SGetCollectionsResp;
import KP.SGetCourseDetailReq;
import KP.SGetCourseDetailRsp;
import KP.SGetCoursesReq;
import KP.SGetCoursesRsp;
import KP.SGetEmbAdvRsp;
import KP.SGetFollowersReq;
import KP.SGetFollowersRsp;
import KP.SGetHistoryReq;
import KP.SGetHistorysResp;
import KP.SGetHomePageResp;
import KP.SGetHotWordsResp;
import KP.SGetIndexPageRsp;
import KP.SGetLCConfigResp;
import KP.SGetPageModuleDatasReq;
import KP.SGetPageModuleDatasRsp;
import KP.SGetRadiosResp;
import KP.SGetRankStorysReq;
import KP.SGetShareMsgRsp;
import KP.SGetSpecialistCourseReq;
import KP.SGetSpecialistCourseRsp;
import KP.SGetSplashRsp;
import KP.SGetStoryReq;
import KP.SGetStoryxsReq;
import KP.SGetStoryxsResp;
import KP.SGetSubjectAlbumsReq;
import KP.SGetSubjectAlbumsRsp;
import KP.SGetSubjectRsp;
import KP.SGetThemeAlbumStorysReq;
import KP.SGetThemeAlbumStorysResp;
import KP.SGetThemeCategorysResp;
import KP.SHAlbum;
import KP.SHomePage;
import KP.SISRequest;
import KP.SISResource;
import KP.SISResponse;
import KP.SIndexPageItem;
import KP.SIndexPageItemAlbum;
import KP.SIndexPageItemBigShotRadioHost;
import KP.SIndexPageItemClick;
import KP.SIndexPageItemCollection;
import KP.SIndexPageItemHAlbum;
import KP.SIndexPageItemRadioAlbum;
import KP.SIndexPageItemRadioHost;
import KP.SIndexPageItemRadioStory;
import KP.SIndexPageItemStory;
import KP.SIndexPageItemSubject;
import KP.SIndexPageModule;
import KP.SMixStory;
import KP.SNetStory;
import KP.SNewSearchItem;
import KP.SNewSearchResp2;
import KP.SNewSearchResult;
import KP.SPFile;
import KP.SRadio;
import KP.SRadioAlbum;
import KP.SRadioColumnReq;
import KP.SRadioColumnRsp;
import KP.SRadioHost;
import KP.SRadioStory;
import KP.SSearchACReq;
import KP.SSearchACResp;
import KP.SSearchReq;
import KP.SSearchReq2;
import KP.SSearchReq3;
import KP.SSearchResp;
import KP.SShareMsg;
import KP.SSplash;
import KP.SStory;
import KP.SStoryx;
import KP.SSubject;
import KP.SThemeAlbum;
import KP.SThemeCategory;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the backend's "story" servant: the catalogue, search, anchors and follows, courses. */
final class StoryServant
{
    /** Radio-mode ids are sent with this offset where one id space holds both kinds. */
    private static final long RADIO = 10000000L;

    private StoryServant()
    {
    }

    static void register()
    {
        on((in, out) -> {
            SCompatibilityReq req = in.get("req");
            SCompatibilityResp rsp = new SCompatibilityResp(new ArrayList<SStoryx>(), new ArrayList<Long>());
            for (long id : req.vecStoryID)
            {
                SStoryx storyx = CATALOG.storyx(id);
                if (storyx != null)
                {
                    rsp.vecStorys.add(storyx);
                }
                else
                {
                    rsp.vecNotFount.add(id);
                }
            }
            out.put("resp", rsp);
            return 0;
        }, "story.compatibility");
        on((in, out) -> {
            SCreateAttentionReq req = in.get("req");
            long user = Jce.user(req);
            if (user == 0 || CATALOG.anchorByUser(req.iToUid) == null)
            {
                return user == 0 ? 17 : 4;
            }
            return STORE.followers(req.iToUid).putIfAbsent(user, Jce.now()) == null ? 0 : -3421;
        }, "story.createAttention");
        on((in, out) -> {
            SDestroyAttentionReq req = in.get("req");
            STORE.followers(req.iToUid).remove(Jce.user(req));
            return 0;
        }, "story.destroyAttention");
        on((in, out) -> {
            long pos = in.<SGetAdvertReq>get("req").pos;
            JSONObject advert = null;
            for (JSONObject entry : CATALOG.list("adverts"))
            {
                advert = entry.getLongValue("pos") == pos ? entry : advert;
            }
            if (advert == null)
            {
                // No advert in the slot: an error, on which the client moves on to the next slot.
                return 4;
            }
            out.put("rsp", Catalog.as(advert, SGetAdvertRsp.class));
            return 0;
        }, "story.getAdvert");
        on((in, out) -> {
            SGetAgePlans1Req req = in.get("req");
            boolean same = unchanged(req.timestamp, CATALOG.stamp);
            out.put("resp", new SGetAgePlansResp(same ? new ArrayList<SAgePlan>() : CATALOG.all("ages", SAgePlan.class),
                    CATALOG.stamp));
            return 0;
        }, "story.getAgePlans1");
        on((in, out) -> {
            SAlbum album = CATALOG.album(in.<SGetAlbumReq>get("req").uAlbumID);
            if (album == null)
            {
                return 4;
            }
            out.put("resp", album);
            return 0;
        }, "story.getAlbum");
        on((in, out) -> {
            SGetAlbumsReq req = in.get("req");
            ArrayList<SAlbum> albums = forSale(CATALOG.albums(CATALOG.where("albums", "categories", req.uCategoryID)), req.sComm);
            boolean same = unchanged(req.sComm.uStamp, CATALOG.stamp);
            out.put("resp", new SGetAlbumsResp(CATALOG.stamp, albums.size(),
                    same ? new ArrayList<SAlbum>() : slice(albums, 0, req.sComm.uCount)));
            return 0;
        }, "story.getAlbums");
        on((in, out) -> {
            SGetAlbums1Req req = in.get("req");
            SGetAlbums1Rsp rsp = new SGetAlbums1Rsp(new ArrayList<SAlbum>(), new ArrayList<Long>());
            for (long id : req.uIDs)
            {
                SAlbum album = CATALOG.album(id);
                if (album != null)
                {
                    rsp.albums.add(album);
                }
                else
                {
                    rsp.uInvalidIDs.add(id);
                }
            }
            out.put("rsp", rsp);
            return 0;
        }, "story.getAlbums1");
        on((in, out) -> {
            SGetAlbumStorysReq req = in.get("req");
            if (CATALOG.album(req.uAlbumID) == null)
            {
                return 4;
            }
            ArrayList<SStory> stories = new ArrayList<SStory>();
            for (long id : CATALOG.albumStories(req.uAlbumID))
            {
                stories.add(CATALOG.story(id));
            }
            out.put("resp", new SGetAlbumStorysResp(stories.size(),
                    page(stories, s -> s.uID, req.sComm.uLastID, req.sComm.uCount)));
            return 0;
        }, "story.getAlbumStorys");
        on((in, out) -> {
            long user = Jce.user(in.get("req"));
            ArrayList<Long> ids = new ArrayList<Long>();
            for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : STORE.follows.entrySet())
            {
                if (e.getValue().containsKey(user))
                {
                    ids.add(e.getKey());
                }
            }
            out.put("rsp", new SGetAttentionIDsRsp(ids));
            return 0;
        }, "story.getAttentionIDs");
        on((in, out) -> {
            SGetAttentionsReq req = in.get("req");
            long user = Jce.user(req);
            ArrayList<SAttentionAnchor> anchors = new ArrayList<SAttentionAnchor>();
            for (long id : CATALOG.allIds("anchors"))
            {
                SRadioHost a = CATALOG.anchor(id);
                if (STORE.followers(a.uQQUserId).containsKey(user))
                {
                    anchors.add(new SAttentionAnchor(a.uQQUserId, a.uId, a.strName, a.strPic, a.uFollowersCount,
                            a.uStoryCount, true, a.strLatestStory, a.latestStory.uCreateTime));
                }
            }
            out.put("rsp", new SGetAttentionsRsp(slice(anchors, req.iStart, req.iCount)));
            return 0;
        }, "story.getAttentions");
        on((in, out) -> {
            SComm comm = in.get("req");
            ArrayList<SAlbum> albums = forSale(CATALOG.albums(CATALOG.allIds("albums")), comm);
            albums.sort(Comparator.comparingLong((SAlbum a) -> a.uHitCount).reversed());
            out.put("resp", new SGetAlbumsResp(CATALOG.stamp, albums.size(), albums));
            return 0;
        }, "story.getAutoAlbums");
        on((in, out) -> {
            ArrayList<SBANResource> banners = new ArrayList<SBANResource>();
            for (SBANResource banner : CATALOG.all("banners", SBANResource.class))
            {
                if (banner.uStartTime <= Jce.now() && Jce.now() < banner.uEndTime)
                {
                    banners.add(banner);
                }
            }
            out.put("rsp", new SBANResponse(CATALOG.stamp, banners));
            return 0;
        }, "story.getBanner");
        on((in, out) -> {
            out.put("rsp", new SBigShotsResp(bigShots()));
            return 0;
        }, "story.getBigShots");
        on((in, out) -> {
            Jce.both(out, new SBigShotsResp(bigShots()));
            return 0;
        }, "story.getSpecialCasts");
        on((in, out) -> {
            SGetCategorysReq req = in.get("req");
            ArrayList<Long> ids = req.ageId == 0 ? CATALOG.allIds("categories") : CATALOG.where("categories", "ages", req.ageId);
            ArrayList<SCategory> categories = new ArrayList<SCategory>();
            for (long id : ids)
            {
                categories.add(Catalog.as(CATALOG.find("categories", id), SCategory.class));
            }
            boolean same = req.comm != null && unchanged(req.comm.uStamp, CATALOG.stamp);
            out.put("resp", new SGetCategorysResp(same ? new ArrayList<SCategory>() : categories, CATALOG.stamp));
            return 0;
        }, "story.getCategorys");
        on((in, out) -> {
            SGetCategoryStorysReq req = in.get("req");
            ArrayList<Long> stories = new ArrayList<Long>();
            for (SAlbum album : forSale(CATALOG.albums(CATALOG.where("albums", "categories", req.uCategoryID)), req.sComm))
            {
                stories.addAll(CATALOG.albumStories(album.uID));
            }
            out.put("resp", new SGetCategoryStorysResp(CATALOG.storyxs(stories)));
            return 0;
        }, "story.getCategoryStorys");
        on((in, out) -> {
            SCollection collection = CATALOG.collection(in.<SGetCollectionReq>get("req").uID);
            if (collection == null)
            {
                return 4;
            }
            out.put("resp", collection);
            return 0;
        }, "story.getCollection");
        on((in, out) -> {
            SGetCollectionsReq req = in.get("req");
            ArrayList<SCollection> collections = new ArrayList<SCollection>();
            for (long id : ofHome("collections", req.uHomeID))
            {
                collections.add(CATALOG.collection(id));
            }
            out.put("resp", new SGetCollectionsResp(CATALOG.stamp, collections.size(),
                    slice(collections, req.sComm.uLastID, req.sComm.uCount)));
            return 0;
        }, "story.getCollections");
        on((in, out) -> {
            SGetStoryxsReq req = in.get("req");
            JSONObject collection = CATALOG.find("collections", req.uID);
            if (collection == null)
            {
                return 4;
            }
            ArrayList<SStoryx> stories = CATALOG.storyxs(Catalog.ids(collection, "stories"));
            out.put("resp", new SGetStoryxsResp(stories.size(),
                    page(stories, s -> s.sStory.uID, req.sComm.uLastID, req.sComm.uCount)));
            return 0;
        }, "story.getCollectionStorys");
        on((in, out) -> {
            SGetCourseDetailReq req = in.get("req");
            SCourse course = course(req.uCourseID);
            if (course == null)
            {
                return 4;
            }
            boolean same = unchanged(req.sComm.uStamp, course.uStamp);
            out.put("rsp", new SGetCourseDetailRsp(same ? "" : course.strInfo, course.uStamp));
            return 0;
        }, "story.getCourseDetail");
        on((in, out) -> {
            SGetCoursesReq req = in.get("req");
            ArrayList<SCourse> courses = courses(ofHome("courses", req.uHomeID));
            boolean same = req.sComm.uLastID == 0 && unchanged(req.sComm.uStamp, CATALOG.stamp);
            out.put("rsp", new SGetCoursesRsp(same ? new ArrayList<SCourse>()
                    : page(courses, c -> c.uID, req.sComm.uLastID, req.sComm.uCount), CATALOG.stamp, courses.size()));
            return 0;
        }, "story.getCourses");
        on((in, out) -> {
            out.put("rsp", new SGetEmbAdvRsp(new ArrayList<>()));
            return 0;
        }, "story.getEmbAdvertising");
        on((in, out) -> {
            SGetFollowersReq req = in.get("req");
            ArrayList<SAttentionFollower> followers = new ArrayList<SAttentionFollower>();
            ArrayList<Long> users = new ArrayList<Long>(STORE.followers(req.iToUid).keySet());
            for (long user : page(users, u -> u, req.lLastID, req.iCount))
            {
                followers.add(new SAttentionFollower(STORE.user(user).strName, STORE.user(user).strFigure,
                        STORE.followers(req.iToUid).get(user)));
            }
            out.put("rsp", new SGetFollowersRsp(followers));
            return 0;
        }, "story.getFollowers");
        on((in, out) -> {
            SGetHistoryReq req = in.get("req");
            ArrayList<SHAlbum> updates = new ArrayList<SHAlbum>();
            for (SAlbum album : forSale(CATALOG.albums(CATALOG.allIds("albums")), req.sComm))
            {
                updates.add(new SHAlbum(album, album.uStamp, album.uStoryCount));
            }
            updates.sort(Comparator.comparingLong((SHAlbum h) -> h.uUpdateTime).reversed());
            boolean same = unchanged(req.sComm.uStamp, CATALOG.stamp);
            out.put("resp", new SGetHistorysResp(CATALOG.stamp, updates.size(), same ? new ArrayList<SHAlbum>() : updates));
            return 0;
        }, "story.getHistory");
        on((in, out) -> {
            ArrayList<SHomePage> pages = new ArrayList<SHomePage>();
            for (SIndexPageModule m : CATALOG.all("home", SIndexPageModule.class))
            {
                pages.add(new SHomePage(m.uId, m.strTitle, m.strMoreTitle, new SPFile(m.strIcon, 1), m.eType,
                        CATALOG.stamp, m.strMoreLink, true));
            }
            out.put("resp", new SGetHomePageResp(pages, CATALOG.stamp));
            return 0;
        }, "story.getHomePage");
        on((in, out) -> {
            SGetHotWordsResp rsp = new SGetHotWordsResp(new ArrayList<String>(), new ArrayList<String>(),
                    new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
            for (SAlbum album : CATALOG.albums(CATALOG.allIds("albums")))
            {
                rsp.vecAlbumWords.add(album.strName);
            }
            for (long id : CATALOG.allIds("stories"))
            {
                rsp.vecStoryWords.add(CATALOG.story(id).strName);
            }
            for (long id : CATALOG.allIds("anchors"))
            {
                rsp.vecHostWords.add(CATALOG.anchor(id).strName);
            }
            rsp.vecWords.addAll(slice(rsp.vecAlbumWords, 0, 3));
            rsp.vecWords.addAll(slice(rsp.vecStoryWords, 0, 3));
            rsp.vecSearchWords.addAll(slice(STORE.searches, Math.max(0, STORE.searches.size() - 10), 10));
            out.put("resp", rsp);
            return 0;
        }, "story.getHotWords");
        on((in, out) -> {
            ArrayList<SIndexPageModule> modules = new ArrayList<SIndexPageModule>();
            for (JSONObject entry : CATALOG.list("home"))
            {
                modules.add(module(entry, 0, 0));
            }
            out.put("rsp", new SGetIndexPageRsp(modules));
            return 0;
        }, "story.getIndexPage");
        on((in, out) -> {
            SGetPageModuleDatasReq req = in.get("req");
            JSONObject entry = CATALOG.find("home", req.uModuleId);
            if (entry == null)
            {
                return 4;
            }
            out.put("rsp", new SGetPageModuleDatasRsp(module(entry, req.uLastID, req.uCount)));
            return 0;
        }, "story.getPageModuleDatas");
        on((in, out) -> {
            SISRequest req = in.get("req");
            ArrayList<SISResource> scenes = new ArrayList<SISResource>();
            for (SISResource scene : CATALOG.all("scenes", SISResource.class))
            {
                if (scene.eType == req.eType)
                {
                    scenes.add(scene);
                }
            }
            boolean same = req.sComm.uLastID == 0 && unchanged(req.sComm.uStamp, CATALOG.stamp);
            out.put("rsp", new SISResponse(scenes.size(), same ? new ArrayList<SISResource>()
                    : page(scenes, s -> s.lID, req.sComm.uLastID, req.sComm.uCount)));
            return 0;
        }, "story.getInteractiveScene");
        on((in, out) -> {
            SSearchReq2 req = in.get("req");
            ArrayList<SAlbum> albums = matchingAlbums(req.strKey, req.sComm);
            out.put("resp", new SGetAlbumsResp(CATALOG.stamp, albums.size(), slice(albums, req.sComm.uLastID, req.sComm.uCount)));
            return 0;
        }, "story.getKeyAlbums");
        on((in, out) -> {
            SSearchReq3 req = in.get("req");
            SAlbum album = CATALOG.album(req.uID);
            if (album == null)
            {
                return 4;
            }
            ArrayList<SAlbum> related = new ArrayList<SAlbum>();
            for (long category : Catalog.ids(CATALOG.find("albums", req.uID), "categories"))
            {
                for (SAlbum other : forSale(CATALOG.albums(CATALOG.where("albums", "categories", category)), req.sComm))
                {
                    if (other.uID != album.uID && related.stream().noneMatch(a -> a.uID == other.uID))
                    {
                        related.add(other);
                    }
                }
            }
            Jce.both(out, new SGetAlbumsResp(CATALOG.stamp, related.size(), related));
            return 0;
        }, "story.getSpareKeyAlbums", "SSearchReq3");
        on((in, out) -> {
            out.put("resp", Catalog.as(CATALOG.object("lcConfig"), SGetLCConfigResp.class));
            return 0;
        }, "story.getLCConfig");
        on((in, out) -> {
            SRadioColumnReq req = in.get("req");
            JSONObject radio = CATALOG.find("radios", req.uID);
            if (radio == null)
            {
                return 4;
            }
            ArrayList<SColumn> columns = new ArrayList<SColumn>();
            for (Object column : radio.getJSONArray("columns"))
            {
                columns.add(Catalog.as((JSONObject) column, SColumn.class));
            }
            out.put("rsp", new SRadioColumnRsp(Jce.now(), CATALOG.stamp, columns));
            return 0;
        }, "story.getRadioColumn");
        on((in, out) -> {
            out.put("resp", new SGetRadiosResp(CATALOG.all("radios", SRadio.class)));
            return 0;
        }, "story.getRadios");
        on((in, out) -> {
            SRadio radio = Catalog.as(CATALOG.find("radios", Jce.number(in.get("req"), "uID")), SRadio.class);
            if (radio == null)
            {
                return 4;
            }
            Jce.both(out, radio);
            return 0;
        }, "story.getRadioClients");
        on((in, out) -> {
            SGetRankStorysReq req = in.get("req");
            ArrayList<SStoryx> stories = CATALOG.storyxs(CATALOG.allIds("stories"));
            stories.removeIf(s -> req.ageId > 0 && !inAge(s.sStory.iAgeBegin, s.sStory.iAgeEnd, req.ageId));
            stories.sort(Comparator.comparingLong((SStoryx s) -> hits(s.sStory)).reversed());
            long offset = req.comm == null ? 0 : req.comm.uLastID;
            out.put("resp", new SGetStoryxsResp(stories.size(), slice(stories, offset, req.comm == null ? 0 : req.comm.uCount)));
            return 0;
        }, "story.getRankStorys");
        on((in, out) -> {
            SGetSpecialistCourseReq req = in.get("req");
            if (CATALOG.find("specialists", req.uID) == null)
            {
                return 4;
            }
            ArrayList<SCourse> opens = new ArrayList<SCourse>();
            SCourseNext next = new SCourseNext(new SCourse(), 0);
            for (JSONObject entry : CATALOG.list("courses"))
            {
                if (entry.getLongValue("specialist") != req.uID)
                {
                    continue;
                }
                long start = entry.getLongValue("uStart");
                if (start > Jce.now() && (next.uStart == 0 || start < next.uStart))
                {
                    next = new SCourseNext(course(Catalog.id(entry)), start);
                }
                else if (start <= Jce.now())
                {
                    opens.add(course(Catalog.id(entry)));
                }
            }
            boolean same = req.sComm.uLastID == 0 && unchanged(req.sComm.uStamp, CATALOG.stamp);
            out.put("rsp", new SGetSpecialistCourseRsp(same || req.sComm.uLastID != 0 ? new SCourseNext(new SCourse(), 0) : next,
                    same ? new ArrayList<SCourse>() : page(opens, c -> c.uID, req.sComm.uLastID, req.sComm.uCount),
                    CATALOG.stamp, opens.size()));
            return 0;
        }, "story.getSpecialistCourse");
        on((in, out) -> {
            ArrayList<SSplash> splashes = CATALOG.all("splash", SSplash.class);
            splashes.removeIf(s -> s.uEndTime < Jce.now());
            out.put("rsp", new SGetSplashRsp(splashes));
            return 0;
        }, "story.getSplash");
        on((in, out) -> {
            SStory story = CATALOG.story(in.<SGetStoryReq>get("req").uID);
            if (story == null)
            {
                return 4;
            }
            out.put("resp", story);
            return 0;
        }, "story.getStory");
        on((in, out) -> {
            SGetSubjectAlbumsReq req = in.get("req");
            JSONObject subject = CATALOG.find("subjects", req.uID);
            if (subject == null)
            {
                return 4;
            }
            out.put("rsp", new SGetSubjectAlbumsRsp(Catalog.as(subject, SSubject.class),
                    forSale(CATALOG.albums(Catalog.ids(subject, "albums")), req.sComm)));
            return 0;
        }, "story.getSubjectAlbums");
        on((in, out) -> {
            out.put("rsp", new SGetSubjectRsp(CATALOG.all("subjects", SSubject.class)));
            return 0;
        }, "story.getSubjects");
        on((in, out) -> {
            ArrayList<SStoryx> tips = CATALOG.storyxs(Catalog.ids(CATALOG.object("smallTips"), "stories"));
            out.put("rsp", new SGetStoryxsResp(tips.size(), tips));
            return 0;
        }, "story.getSmallTips");
        on((in, out) -> {
            SGetThemeAlbumStorysReq req = in.get("req");
            JSONObject album = CATALOG.find("themeAlbums", req.uAlbumID);
            if (album == null)
            {
                return 4;
            }
            ArrayList<SMixStory> stories = new ArrayList<SMixStory>();
            for (SStoryx storyx : CATALOG.storyxs(Catalog.ids(album, "stories")))
            {
                stories.add(new SMixStory(0, storyx, null));
            }
            for (long id : Catalog.ids(album, "radioStories"))
            {
                stories.add(new SMixStory(1, null, CATALOG.radioStory(id)));
            }
            long last = req.sComm.uLastID == 0 ? 0 : req.sComm.uLastID + (req.eSrc == 1 ? RADIO : 0);
            out.put("resp", new SGetThemeAlbumStorysResp(CATALOG.stamp, stories.size(), page(stories,
                    m -> m.eSrc == 1 ? m.sHostStory.uId + RADIO : m.sTraditionStoryx.sStory.uID, last, req.sComm.uCount)));
            return 0;
        }, "story.getThemeAlbumStorys");
        on((in, out) -> {
            ArrayList<SThemeCategory> categories = new ArrayList<SThemeCategory>();
            for (JSONObject entry : CATALOG.list("themeCategories"))
            {
                SThemeCategory category = Catalog.as(entry, SThemeCategory.class);
                category.vAlbums = new ArrayList<SThemeAlbum>();
                for (long id : Catalog.ids(entry, "albums"))
                {
                    JSONObject album = CATALOG.find("themeAlbums", id);
                    SThemeAlbum theme = Catalog.as(album, SThemeAlbum.class);
                    theme.uStoryCount = Catalog.ids(album, "stories").size() + Catalog.ids(album, "radioStories").size();
                    category.vAlbums.add(theme);
                }
                categories.add(category);
            }
            out.put("resp", new SGetThemeCategorysResp(CATALOG.stamp, categories.size(), categories));
            return 0;
        }, "story.getThemeCategorys");
        on((in, out) -> {
            SSearchReq2 req = in.get("req");
            STORE.searches.remove(req.strKey);
            STORE.searches.add(req.strKey);
            ArrayList<SNewSearchResult> results = new ArrayList<SNewSearchResult>();
            for (int type : req.eType == 1 ? new int[] { 3, 2, 4 } : new int[] { req.eType })
            {
                ArrayList<SNewSearchItem> items = search(type, req.strKey, req.sComm);
                results.add(new SNewSearchResult(type, slice(items, req.eType == 1 ? 0 : req.sComm.uLastID,
                        req.sComm.uCount), items.size()));
            }
            out.put("resp", new SNewSearchResp2(results, new ArrayList<String>(List.of(req.strKey))));
            return 0;
        }, "story.newSearch2");
        on((in, out) -> {
            SSearchReq req = in.get("req");
            ArrayList<SStoryx> stories = new ArrayList<SStoryx>();
            for (SNewSearchItem item : search(2, req.strKey, req.sComm))
            {
                if (item.storyx != null)
                {
                    stories.add(item.storyx);
                }
            }
            out.put("resp", new SSearchResp(stories.size(), slice(stories, req.sComm.uLastID, req.sComm.uCount)));
            return 0;
        }, "story.search");
        on((in, out) -> {
            SSearchACReq req = in.get("req");
            ArrayList<String> names = new ArrayList<String>();
            for (SNewSearchItem item : search(1, req.sSearch, new SComm()))
            {
                String name = item.album != null ? item.album.strName : item.storyx != null ? item.storyx.sStory.strName
                        : item.radioHost != null ? item.radioHost.strName : item.radioStory.strName;
                if (!names.contains(name))
                {
                    names.add(name);
                }
            }
            Jce.both(out, new SSearchACResp(slice(names, 0, req.uCount)));
            return 0;
        }, "story.getSearchAutoComplete", "story.searchAutoComplete", "SSearchACReq");
        on((in, out) -> {
            Jce.both(out, new SGetShareMsgRsp(CATALOG.all("shareMsgs", SShareMsg.class)));
            return 0;
        }, "story.getShareMsg", "story.getShareMsgs");
        on((in, out) -> {
            STORE.pushTokens.put(Jce.device(in.get("req")), in.<SComm1>get("req").sXinGeToken);
            return 0;
        }, "story.reportToken");
        on((in, out) -> {
            SStory story = CATALOG.story(in.<SGetStoryReq>get("req").uID);
            if (story == null)
            {
                return 4;
            }
            out.put("rsp", new SNetStory(story.uID, story.strName, "", story.sLogo.strUrl,
                    story.vecRes.isEmpty() ? "" : story.vecRes.get(0).strUrl));
            return 0;
        }, "story.getNetStoryInfo");
    }

    /** The albums a request may list: paid ones only when it says it can show them (needMoney). */
    static ArrayList<SAlbum> forSale(ArrayList<SAlbum> albums, SComm comm)
    {
        albums.removeIf(a -> a.sCargo != null && (comm == null || !comm.needMoney));
        return albums;
    }

    /** Ids of a section's entries that belong to the home module or main list (all when none does). */
    private static ArrayList<Long> ofHome(String section, long homeId)
    {
        ArrayList<Long> ids = CATALOG.where(section, "home", homeId);
        return ids.isEmpty() ? CATALOG.allIds(section) : ids;
    }

    private static SCourse course(long id)
    {
        JSONObject entry = CATALOG.find("courses", id);
        SCourse course = Catalog.as(entry, SCourse.class);
        if (course != null)
        {
            course.vecStorys = CATALOG.storyxs(Catalog.ids(entry, "stories"));
            course.sSpecialist = Catalog.as(CATALOG.find("specialists", entry.getLongValue("specialist")), KP.SSpecialist.class);
        }
        return course;
    }

    private static ArrayList<SCourse> courses(List<Long> ids)
    {
        ArrayList<SCourse> courses = new ArrayList<SCourse>();
        for (long id : ids)
        {
            courses.add(course(id));
        }
        return courses;
    }

    private static ArrayList<SBigShots> bigShots()
    {
        ArrayList<SBigShots> shots = new ArrayList<SBigShots>();
        for (long id : CATALOG.allIds("anchors"))
        {
            SRadioHost a = CATALOG.anchor(id);
            shots.add(new SBigShots(a.uId, 0, a.strName, a.strName, a.strDesc, a.strDesc, a.uFollowersCount, 0, a.strPic,
                    a.uUpdateTime, a.strPic, a.uStoryCount, ""));
        }
        return shots;
    }

    private static long hits(SStory story)
    {
        return story.uHitCount + STORE.listens.getOrDefault(story.uID, 0L);
    }

    private static boolean inAge(long begin, long end, long ageId)
    {
        JSONObject age = CATALOG.find("ages", ageId);
        return age == null || begin < age.getLongValue("uAgeEnd") && end > age.getLongValue("uAgeBegin");
    }

    private static ArrayList<SAlbum> matchingAlbums(String key, SComm comm)
    {
        ArrayList<SAlbum> albums = forSale(CATALOG.albums(CATALOG.allIds("albums")), comm);
        albums.removeIf(a -> !Catalog.matches(a.strName, key) && !Catalog.matches(String.join(" ", a.strKeywords), key));
        return albums;
    }

    /** Search results of one type: 3 albums, 2 stories, 4 anchors; 1 all of them. */
    private static ArrayList<SNewSearchItem> search(int type, String key, SComm comm)
    {
        ArrayList<SNewSearchItem> items = new ArrayList<SNewSearchItem>();
        if (type == 3 || type == 1)
        {
            for (SAlbum album : matchingAlbums(key, comm))
            {
                items.add(new SNewSearchItem(album.sCargo != null ? 501 : 500, null, null, album, null, null, null));
            }
            for (long id : CATALOG.allIds("radioAlbums"))
            {
                SRadioAlbum album = CATALOG.radioAlbum(id);
                if (Catalog.matches(album.strName, key))
                {
                    items.add(new SNewSearchItem(400, null, null, null, album, null, null));
                }
            }
        }
        if (type == 2 || type == 1)
        {
            for (long id : CATALOG.allIds("stories"))
            {
                SStoryx storyx = CATALOG.storyx(id);
                if (Catalog.matches(storyx.sStory.strName, key) && (comm.needMoney || storyx.sStory.eType < 100))
                {
                    items.add(new SNewSearchItem(storyx.sStory.eType < 100 ? 0 : 100, storyx, null, null, null, null, null));
                }
            }
            for (long id : CATALOG.allIds("radioStories"))
            {
                SRadioStory story = CATALOG.radioStory(id);
                if (Catalog.matches(story.strName, key))
                {
                    items.add(new SNewSearchItem(200, null, story, null, null, null, null));
                }
            }
        }
        if (type == 4 || type == 1)
        {
            for (long id : CATALOG.allIds("anchors"))
            {
                SRadioHost anchor = CATALOG.anchor(id);
                if (Catalog.matches(anchor.strName, key))
                {
                    items.add(new SNewSearchItem(300, null, null, null, null, anchor, null));
                }
            }
        }
        return items;
    }

    /** A home module with its items after lastId (at most count; all when 0), by its eType. */
    private static SIndexPageModule module(JSONObject entry, long lastId, long count)
    {
        SIndexPageModule m = Catalog.as(entry, SIndexPageModule.class);
        List<Long> ids = page(Catalog.ids(entry, "items"), id -> id, lastId, count);
        switch (m.eType)
        {
            case 0: case 1: case 9: case 26: case 29:
                m.vItemStorys = new ArrayList<SIndexPageItemStory>();
                for (SStoryx s : CATALOG.storyxs(ids))
                {
                    m.vItemStorys.add(new SIndexPageItemStory(item(s.sStory.uID, s.sStory.strName, s.sStory.sDesc, s.sStory.uStamp), s));
                }
                break;
            case 2: case 23: case 24:
                m.vItemAlbums = albumItems(ids);
                break;
            case 3:
                m.vItemHAlbums = new ArrayList<SIndexPageItemHAlbum>();
                for (SAlbum a : CATALOG.albums(ids))
                {
                    ArrayList<Long> stories = CATALOG.albumStories(a.uID);
                    m.vItemHAlbums.add(new SIndexPageItemHAlbum(item(a.uID, a.strName, a.strIntro, a.uStamp),
                            new SHAlbum(a, a.uStamp, a.uStoryCount), CATALOG.storyx(stories.get(stories.size() - 1))));
                }
                break;
            case 4:
                m.vItemCollections = new ArrayList<SIndexPageItemCollection>();
                for (long id : ids)
                {
                    SCollection c = CATALOG.collection(id);
                    m.vItemCollections.add(new SIndexPageItemCollection(item(c.uID, c.strName, c.strIntro, c.uStamp), c, null));
                }
                break;
            case 5: case 13: case 14: case 25: case 42:
                m.vItemClicks = page(m.vItemClicks, (SIndexPageItemClick c) -> c.uId, lastId, count);
                break;
            case 6: case 12:
                m.vItemRadioHosts = new ArrayList<SIndexPageItemRadioHost>();
                for (long id : ids)
                {
                    SRadioHost a = CATALOG.anchor(id);
                    m.vItemRadioHosts.add(new SIndexPageItemRadioHost(item(a.uId, a.strName, a.strDesc, a.uUpdateTime), a));
                }
                break;
            case 18:
                // A big-shot host with his paid album: it opens the album's cargo, whose price (cents) shows.
                m.vItemBigHotRadioHosts = new ArrayList<SIndexPageItemBigShotRadioHost>();
                for (long id : ids)
                {
                    SRadioHost a = CATALOG.anchor(id);
                    SAlbum album = CATALOG.album(CATALOG.find("anchors", id).getLongValue("album"));
                    SIndexPageItem item = item(a.uId, a.strName, a.strDesc, a.uUpdateTime);
                    item.uResourceId = album.sCargo.uID;
                    item.strText3 = a.strPic;
                    item.strText4 = String.valueOf(album.sCargo.sPrice.uRealy);
                    item.strText5 = a.strLatestStory;
                    m.vItemBigHotRadioHosts.add(new SIndexPageItemBigShotRadioHost(item));
                }
                break;
            case 7:
                m.vItemRadioStorys = new ArrayList<SIndexPageItemRadioStory>();
                for (long id : ids)
                {
                    SRadioStory s = CATALOG.radioStory(id);
                    m.vItemRadioStorys.add(new SIndexPageItemRadioStory(item(s.uId, s.strName, s.strDesc, s.uCreateTime), s));
                }
                break;
            case 10:
                m.vItemRadioAlbums = new ArrayList<SIndexPageItemRadioAlbum>();
                for (long id : ids)
                {
                    SRadioAlbum a = CATALOG.radioAlbum(id);
                    m.vItemRadioAlbums.add(new SIndexPageItemRadioAlbum(item(a.uId, a.strName, a.strDesc, a.uCreateTime), a));
                }
                break;
            case 27:
                m.vItemSubjects = new ArrayList<SIndexPageItemSubject>();
                for (long id : ids)
                {
                    SSubject s = Catalog.as(CATALOG.find("subjects", id), SSubject.class);
                    m.vItemSubjects.add(new SIndexPageItemSubject(s, item(s.uID, s.sTitle, s.sIntro, CATALOG.stamp)));
                }
                break;
            default:
                break;
        }
        return m;
    }

    /** The albums of the ids as page items (home, discover and goods modules). */
    static ArrayList<SIndexPageItemAlbum> albumItems(List<Long> ids)
    {
        ArrayList<SIndexPageItemAlbum> items = new ArrayList<SIndexPageItemAlbum>();
        for (SAlbum a : CATALOG.albums(ids))
        {
            items.add(new SIndexPageItemAlbum(item(a.uID, a.strName, a.strIntro, a.uStamp), a, null));
        }
        return items;
    }

    private static SIndexPageItem item(long id, String title, String text, long stamp)
    {
        SIndexPageItem item = new SIndexPageItem();
        item.uId = id;
        item.uResourceId = id;
        item.strText1 = title;
        item.strText2 = text;
        item.uStamp = stamp;
        return item;
    }
}
