/*
 * Seeds the shared STORE from the CATALOG's users, works and pushes, then binds each cid to a
 * handler through on(), so register() must run once, before any call, and a second run would add
 * the works and pushes again. Each handler reads the request from c.in and c.head, writes into
 * c.response() or c.out, and returns a status: 0 on success, 1 for bad or unknown input, or one of
 * the named constants. Works stay as live JSONObjects in STORE.works: plays, praise and shares
 * change them in place, and work() sends out a decorated clone. Comments go through OtherServants
 * under WORK_SRC. STORE.done is a set of keys that makes each praise count once per user or
 * device, and each push reach a device once.
 */
package stubserver;

import static stubserver.Jce.CATALOG;
import static stubserver.Jce.STORE;
import static stubserver.SideChannels.PIC;
import static stubserver.SideChannels.array;
import static stubserver.SideChannels.entry;
import static stubserver.SideChannels.on;
import static stubserver.SideChannels.page;

import KP.SCommentExt;
import KP.SStory;
import KP.SUInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

/**
 * Stand-in for the baby show's micro_cloud commands (by cid): works (recorded stories users
 * upload) with their authors, rankings, games, comments, praise, shares, plays, photo walls,
 * recording backgrounds and the message centre. The catalogue's bsUsers and bsWorks are the
 * store's first users and works, uploads (Uploads) add more; lists and rankings are computed
 * from them. Nobody reviews uploads here, so a work shows (state 0, passed) once uploaded.
 */
final class BabyShow
{
    /** Comments on works are kept with the story comments, under this source. */
    static final int WORK_SRC = 100;
    private static final int WORK_DELETED = 5;
    private static final int LOGIN_EXPIRED = 11;
    private static final int PRAISED = 40;
    private static final int NO_MORE = 41;
    /** Newest first. */
    private static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject w) -> w.getLongValue("ctime"))
            .thenComparingLong(w -> w.getLongValue("id")).reversed();
    /** The catalogue's pushes, each stamped in the message centre's sequence as the server starts. */
    private static final List<JSONObject> PUSHES = new ArrayList<JSONObject>();

    private BabyShow()
    {
    }

    static void register()
    {
        for (JSONObject user : CATALOG.list("bsUsers"))
        {
            STORE.users.put(user.getLongValue("id"), Catalog.as(user, SUInfo.class));
        }
        for (JSONObject work : CATALOG.list("bsWorks"))
        {
            STORE.works.add((JSONObject) work.clone());
        }
        for (JSONObject push : CATALOG.list("pushes"))
        {
            push.put("stamp", STORE.nextId());
            PUSHES.add(push);
        }
        on(c -> uploads(c, c.user, c.in.getIntValue("type")), 508);
        on(c -> uploads(c, c.in.getLongValue("user"), 1), 532);
        on(BabyShow::plays, 510);
        on(BabyShow::delete, 509);
        on(c -> {
            JSONObject work = find(c.in.getLongValue("id"));
            if (work == null)
            {
                return WORK_DELETED;
            }
            c.response().put("item", work(work));
            return 0;
        }, 511);
        on(BabyShow::praise, 512);
        on(c -> {
            JSONObject work = find(c.in.getLongValue("id"));
            if (work == null)
            {
                return WORK_DELETED;
            }
            add(work, "sharecount");
            return 0;
        }, 513);
        on(c -> list(c, page(games(), c.in.getLongValue("lastid"), c.in.getLongValue("percount"))), 514);
        on(BabyShow::gameWorks, 515);
        on(BabyShow::comments, 516);
        on(BabyShow::comment, 517);
        on(c -> {
            c.response().put("user", user(c.in.getLongValue("user")));
            return 0;
        }, 518);
        on(c -> {
            if (c.user == 0)
            {
                return LOGIN_EXPIRED;
            }
            c.response().put("photos", user(c.user).get("photos"));
            return 0;
        }, 524);
        on(c -> report(c, "work " + c.in.getLongValue("id")), 525);
        on(c -> report(c, "photo wall of user " + c.in.getLongValue("user")), 527);
        on(c -> photo(c, true), 526);
        on(c -> photo(c, false), 528);
        on(BabyShow::messages, 533);
        on(BabyShow::backgrounds, 535);
        on(BabyShow::recommended, 536);
        on(BabyShow::rankings, 538);
        on(c -> {
            JSONObject rank = entry("bsRanks", c.in.getIntValue("rankid"));
            return rank == null ? 1 : paged(c, entries(rank));
        }, 539);
        on(c -> {
            JSONObject game = entry("games", c.in.getLongValue("id"));
            if (game == null)
            {
                return 1;
            }
            c.out.put("response", game(game));
            return 0;
        }, 542);
    }

    /** A user's works (type 1: passed, 2: not passed, else all) and the totals of all of them. */
    private static int uploads(SideChannels.Call c, long user, int type)
    {
        List<JSONObject> all = new ArrayList<JSONObject>();
        List<JSONObject> shown = new ArrayList<JSONObject>();
        for (JSONObject work : sorted(STORE.works, NEWEST))
        {
            if (work.getLongValue("user") == user)
            {
                all.add(work);
                if (type != 1 && type != 2 || type == 1 == (work.getIntValue("state") == 0))
                {
                    shown.add(work);
                }
            }
        }
        JSONObject response = c.response();
        response.put("total", shown.size());
        response.put("totalcount", sum(all, w -> w.getLongValue("count")));
        response.put("totalpraise", sum(all, w -> w.getLongValue("praise")));
        response.put("total_share", sum(all, w -> w.getLongValue("sharecount")));
        response.put("total_comment", sum(all, w -> commentsOf(w).size()));
        response.put("itemlist", works(page(shown, c.in.getLongValue("lastid"), c.in.getLongValue("percount"))));
        return 0;
    }

    private static int plays(SideChannels.Call c)
    {
        JSONArray items = c.in.getJSONArray("itemlist");
        for (int i = 0; items != null && i < items.size(); i++)
        {
            JSONObject work = find(items.getJSONObject(i).getLongValue("id"));
            if (work != null)
            {
                work.put("count", work.getLongValue("count") + Math.max(0, items.getJSONObject(i).getLongValue("increment")));
            }
        }
        return items == null ? 1 : 0;
    }

    /** Only the author deletes a work; its audio goes with it. */
    private static int delete(SideChannels.Call c)
    {
        JSONObject work = find(c.in.getLongValue("id"));
        if (work == null)
        {
            return WORK_DELETED;
        }
        if (c.user == 0 || work.getLongValue("user") != c.user)
        {
            return LOGIN_EXPIRED;
        }
        STORE.works.remove(work);
        STORE.files.remove("w" + work.getLongValue("id") + ".mp3");
        return 0;
    }

    /** One praise per user (per device for a guest); the author hears of it. */
    private static int praise(SideChannels.Call c)
    {
        JSONObject work = find(c.in.getLongValue("id"));
        if (work == null)
        {
            return WORK_DELETED;
        }
        String who = c.user != 0 ? "user " + c.user : "device " + c.head.getString("device");
        if (!STORE.done.add("praise " + work.getLongValue("id") + " " + who))
        {
            return PRAISED;
        }
        add(work, "praise");
        if (c.user != 0 && c.user != work.getLongValue("user"))
        {
            STORE.message(work.getLongValue("user"), "2", STORE.user(c.user).strName + " likes your work", work.getString("name"),
                    work.getLongValue("id"), -1, -1, c.user);
        }
        return 0;
    }

    /** A game's passed works: type 1 by the praise, 2 by the plays they got in it, 3 newest. */
    private static int gameWorks(SideChannels.Call c)
    {
        long gameId = c.in.getLongValue("gameid");
        int type = c.in.getIntValue("type");
        List<JSONObject> works = new ArrayList<JSONObject>();
        for (JSONObject work : shownWorks())
        {
            if (work.getLongValue("gameid") == gameId)
            {
                works.add(work);
            }
        }
        if (type == 1 || type == 2)
        {
            works = sorted(works, descending(w -> w.getLongValue(type == 1 ? "praise" : "count")));
        }
        return paged(c, works(works));
    }

    private static int comments(SideChannels.Call c)
    {
        JSONObject work = find(c.in.getLongValue("id"));
        if (work == null)
        {
            return WORK_DELETED;
        }
        ArrayList<SCommentExt> all = commentsOf(work);
        JSONArray items = new JSONArray();
        for (SCommentExt e : Jce.page(all, x -> x.lID, c.in.getLongValue("lastid"), c.in.getLongValue("percount")))
        {
            JSONObject item = new JSONObject();
            item.put("commentId", e.lID);
            item.put("userId", e.lUser);
            item.put("userName", e.sUser);
            item.put("userIcon", e.sFigure);
            item.put("message", e.sMsg);
            item.put("replyId", e.lReplayCommentID);
            item.put("replyUserId", e.lReplayCommentUser);
            item.put("replyUserName", e.lReplayCommentID == 0 ? null : e.sReplayCommentUser);
            item.put("createTime", e.uCtime);
            item.put("deleteTag", 0);
            items.add(item);
        }
        c.response().put("total", all.size());
        c.response().put("servertime", Jce.now());
        c.response().put("itemlist", items);
        return 0;
    }

    /** A comment, or a reply to one of the work's comments; the author and the replied user hear of it. */
    private static int comment(SideChannels.Call c)
    {
        JSONObject work = find(c.in.getLongValue("id"));
        String content = c.in.getString("content");
        if (c.user == 0)
        {
            return LOGIN_EXPIRED;
        }
        if (work == null)
        {
            return WORK_DELETED;
        }
        if (content == null || content.trim().isEmpty())
        {
            return 1;
        }
        long replyId = c.in.getLongValue("reply");
        long replyUser = 0;
        for (SCommentExt e : commentsOf(work))
        {
            replyUser = e.lID == replyId ? e.lUser : replyUser;
        }
        if (replyId != 0 && replyUser == 0)
        {
            return 1;
        }
        long author = work.getLongValue("user");
        long id = OtherServants.postComment(work.getLongValue("id"), WORK_SRC, c.user, replyId, replyUser, content,
                c.user == author);
        if (author != c.user && author != replyUser)
        {
            STORE.message(author, "2", STORE.user(c.user).strName + " commented on your work", content,
                    work.getLongValue("id"), id, -1, c.user);
        }
        c.response().put("id", id);
        return 0;
    }

    /** Sets the photo as the cover, or deletes it (with its file). */
    private static int photo(SideChannels.Call c, boolean cover)
    {
        List<JSONObject> photos = STORE.photos.getOrDefault(c.user, new ArrayList<JSONObject>());
        long id = c.in.getLongValue("id");
        JSONObject photo = null;
        for (JSONObject p : photos)
        {
            photo = p.getLongValue("id") == id ? p : photo;
        }
        if (c.user == 0)
        {
            return LOGIN_EXPIRED;
        }
        if (photo == null)
        {
            return 1;
        }
        for (JSONObject p : photos)
        {
            p.put("default", cover ? (p == photo ? 1 : 0) : p.getIntValue("default"));
        }
        if (!cover)
        {
            photos.remove(photo);
            STORE.files.remove("p" + id);
        }
        return 0;
    }

    private static int report(SideChannels.Call c, String what)
    {
        STORE.reports.add("report of " + what + " by user " + c.user + " device " + c.head.getString("device"));
        return 0;
    }

    /**
     * The pushes (each once per device) and the user's messages after the sent stamp (message ids),
     * with the newest as the new stamp.
     */
    private static int messages(SideChannels.Call c)
    {
        long stamp = c.head.getLongValue("stamp");
        int limit = c.in.getIntValue("limit") > 0 ? c.in.getIntValue("limit") : 100;
        JSONArray messages = new JSONArray();
        long newest = stamp;
        JSONArray pushes = new JSONArray();
        for (JSONObject push : PUSHES)
        {
            String once = "push " + push.getLongValue("id") + ":" + c.head.getString("device");
            if (push.getLongValue("stamp") > stamp && STORE.done.add(once))
            {
                JSONObject item = (JSONObject) push.clone();
                item.remove("stamp");
                pushes.add(item);
                newest = Math.max(newest, push.getLongValue("stamp"));
            }
        }
        for (JSONObject message : STORE.messages)
        {
            if (message.getLongValue("to") == c.user && message.getLongValue("id") > stamp && messages.size() < limit)
            {
                JSONObject item = (JSONObject) message.clone();
                item.remove("to");
                messages.add(item);
                newest = Math.max(newest, message.getLongValue("id"));
            }
        }
        c.response().put("push", pushes);
        c.response().put("msgs", messages);
        c.out.put("stamp", newest);
        return 0;
    }

    private static int backgrounds(SideChannels.Call c)
    {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject entry : CATALOG.list("recordBgs"))
        {
            JSONObject item = (JSONObject) entry.clone();
            item.put("size", new File(StubServer.DATA, "files/audio/silence.mp3").length());
            item.put("audiourl", Catalog.RES + "bs/bg" + item.getLongValue("id") + ".mp3");
            item.put("picurl", PIC + "icon/");
            items.add(item);
        }
        return list(c, items);
    }

    /** The catalogue stories a game offers for retelling (free ones, with their audio). */
    private static int recommended(SideChannels.Call c)
    {
        JSONObject game = entry("games", c.in.getLongValue("gameid"));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (long id : Catalog.ids(game, "stories"))
        {
            SStory story = CATALOG.story(id);
            if (story != null && !story.vecRes.isEmpty())
            {
                JSONObject item = new JSONObject();
                item.put("storyId", id);
                item.put("storyName", story.strName);
                item.put("storySlen", story.uSeconds);
                item.put("storyAnc", story.strAnnouncer);
                item.put("storyPicUrl", story.sPic.strUrl);
                item.put("storyPicVersion", story.sPic.uVer);
                item.put("storyLowRes", story.vecRes.get(0).strUrl);
                item.put("storyHighRes", story.vecRes.get(story.vecRes.size() - 1).strUrl);
                items.add(item);
            }
        }
        return game == null ? 1 : list(c, items);
    }

    /** The rankings, each with its total and first "count" entries. */
    private static int rankings(SideChannels.Call c)
    {
        List<JSONObject> ranks = new ArrayList<JSONObject>();
        for (JSONObject entry : page(CATALOG.list("bsRanks"), c.in.getLongValue("lastid"), c.in.getLongValue("percount")))
        {
            JSONObject rank = (JSONObject) entry.clone();
            List<JSONObject> entries = entries(rank);
            rank.put("pic", PIC + "banner/");
            rank.put("total", entries.size());
            rank.put("itemlist", array(Jce.slice(entries, 0, rank.getIntValue("count"))));
            rank.remove("items");
            ranks.add(rank);
        }
        c.response().put("ranklist", array(ranks));
        return 0;
    }

    /**
     * A ranking's entries: games (ctype 3), authors by the praise of their works (ctype 2), or
     * works: newest (type 1), most played and praised (type 2) or the editors' "items".
     */
    private static List<JSONObject> entries(JSONObject rank)
    {
        if (rank.getIntValue("ctype") == 3)
        {
            return games();
        }
        List<JSONObject> works = shownWorks();
        if (rank.getIntValue("ctype") == 2)
        {
            Map<Long, Long> praise = new LinkedHashMap<Long, Long>();
            for (JSONObject work : works)
            {
                praise.merge(work.getLongValue("user"), work.getLongValue("praise"), Long::sum);
            }
            List<JSONObject> users = new ArrayList<JSONObject>();
            praise.entrySet().stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed())
                    .forEach(e -> users.add(user(e.getKey())));
            return users;
        }
        if (rank.getIntValue("type") == 2)
        {
            works = sorted(works, descending(w -> w.getLongValue("count") + w.getLongValue("praise")));
        }
        else if (rank.getIntValue("type") != 1)
        {
            List<Long> items = Catalog.ids(rank, "items");
            works.removeIf(w -> !items.contains(w.getLongValue("id")));
            works.sort(Comparator.comparingInt(w -> items.indexOf(w.getLongValue("id"))));
        }
        return works(works);
    }

    /** A page of entries after "lastid" with the total; an empty later page is "no more" (41). */
    private static int paged(SideChannels.Call c, List<JSONObject> all)
    {
        long lastId = c.in.getLongValue("lastid");
        List<JSONObject> page = page(all, lastId, c.in.getLongValue("percount"));
        c.response().put("total", all.size());
        c.response().put("itemlist", array(page));
        return page.isEmpty() && lastId != 0 ? NO_MORE : 0;
    }

    private static int list(SideChannels.Call c, List<JSONObject> items)
    {
        c.response().put("itemlist", array(items));
        return 0;
    }

    static JSONObject find(long id)
    {
        for (JSONObject work : STORE.works)
        {
            if (work.getLongValue("id") == id)
            {
                return work;
            }
        }
        return null;
    }

    private static List<JSONObject> shownWorks()
    {
        List<JSONObject> works = sorted(STORE.works, NEWEST);
        works.removeIf(w -> w.getIntValue("state") != 0);
        return works;
    }

    private static List<JSONObject> games()
    {
        List<JSONObject> games = new ArrayList<JSONObject>();
        for (JSONObject entry : CATALOG.list("games"))
        {
            games.add(game((JSONObject) entry.clone()));
        }
        return games;
    }

    static JSONObject game(JSONObject game)
    {
        game.put("pic", PIC + "banner/");
        game.put("audio", Catalog.RES + "bs/g" + game.getLongValue("id") + ".mp3");
        game.put("alive", SideChannels.live(game, "begin", "end") ? 1 : 0);
        game.remove("stories");
        return game;
    }

    private static List<JSONObject> works(List<JSONObject> works)
    {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject work : works)
        {
            result.add(work(work));
        }
        return result;
    }

    /** A work as the app reads it: its counts, files and author. */
    private static JSONObject work(JSONObject work)
    {
        JSONObject item = (JSONObject) work.clone();
        long id = work.getLongValue("id");
        boolean inGame = work.getLongValue("gameid") > 0;
        item.remove("md5");
        item.put("audurl", Catalog.RES + "bs/w" + id + ".mp3");
        item.put("picurl", PIC + "story/");
        item.put("zoompicurl", PIC + "story/");
        item.put("shareurl", Catalog.RES + "share/w" + id);
        item.put("stamp", work.getLongValue("ctime"));
        item.put("online", work.getLongValue("ctime"));
        item.put("gpraise", inGame ? work.getLongValue("praise") : 0);
        item.put("gcount", inGame ? work.getLongValue("count") : 0);
        item.put("comment_count", commentsOf(work).size());
        item.put("user", user(work.getLongValue("user")));
        return item;
    }

    /** A user as the app reads it, with the photo wall. */
    static JSONObject user(long id)
    {
        SUInfo info = STORE.user(id);
        JSONObject user = new JSONObject();
        user.put("id", id);
        user.put("name", info.strName);
        user.put("gender", info.eGender);
        user.put("age", info.uBirthday > 0 ? Jce.now() - info.uBirthday : 0);
        user.put("district", info.uDistrict);
        user.put("figure", info.strFigure.startsWith(PIC) ? info.strFigure : PIC + "icon/");
        user.put("viper", info.uVip);
        JSONArray photos = new JSONArray();
        for (JSONObject photo : STORE.photos.getOrDefault(id, new ArrayList<JSONObject>()))
        {
            JSONObject item = (JSONObject) photo.clone();
            item.put("url", PIC + "p" + photo.getLongValue("id") + "/");
            item.put("zoomurl", item.get("url"));
            photos.add(item);
        }
        user.put("photos", photos);
        return user;
    }

    private static ArrayList<SCommentExt> commentsOf(JSONObject work)
    {
        return OtherServants.comments(work.getLongValue("id"), WORK_SRC);
    }

    private static void add(JSONObject work, String key)
    {
        work.put(key, work.getLongValue(key) + 1);
    }

    private static long sum(List<JSONObject> works, ToLongFunction<JSONObject> value)
    {
        return works.stream().mapToLong(value).sum();
    }

    private static Comparator<JSONObject> descending(ToLongFunction<JSONObject> key)
    {
        return Comparator.comparingLong(key).reversed();
    }

    private static List<JSONObject> sorted(List<JSONObject> works, Comparator<JSONObject> order)
    {
        List<JSONObject> result = new ArrayList<JSONObject>(works);
        result.sort(order);
        return result;
    }
}
