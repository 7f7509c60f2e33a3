package stubserver;

import static stubserver.Jce.CATALOG;
import static stubserver.Jce.STORE;
import static stubserver.SideChannels.array;
import static stubserver.SideChannels.entry;
import static stubserver.SideChannels.on;
import static stubserver.SideChannels.page;
import static stubserver.SideChannels.pic;

import KP.SBannerDiscover;
import KP.SCommentExt;
import KP.SRadio;
import KP.SRadioAlbum;
import KP.SRadioHost;
import KP.SRadioStory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wmedia actions ("index.php?s=" + action): the radio side of the catalogue
 * (anchors as users, radioAlbums, radioStories, radios) as the radio home page ("wmHome"
 * sections), albums, users and stories, with the store's plays, supports, favours and comments
 * (comments kept with the story comments of mode 1, the radio mode).
 */
final class WMedia
{
    private static final int RADIO_MODE = 1;

    private WMedia()
    {
    }

    static void register()
    {
        on(c -> {
            List<JSONObject> sections = new ArrayList<JSONObject>();
            for (JSONObject entry : CATALOG.list("wmHome"))
            {
                JSONObject section = (JSONObject) entry.clone();
                section.put("datalist", array(Jce.slice(items(entry.getIntValue("type")), 0, entry.getIntValue("count"))));
                section.put("more_url", "");
                sections.add(section);
            }
            c.out.put("datalist", array(sections));
            return 0;
        }, "/Service/HomePage/getHomePage");
        on(c -> {
            JSONObject section = entry("wmHome", c.in.getLongValue("home_id"));
            if (section == null)
            {
                return 1;
            }
            c.out.put("datalist", array(items(section.getIntValue("type"))));
            return 0;
        }, "/Service/HomePage/getMoreAlbums", "/Service/HomePage/getMoreStories", "/Service/HomePage/getMoreUsers");
        on(c -> {
            SRadioAlbum album = CATALOG.radioAlbum(c.in.getLongValue("album_id"));
            if (album == null)
            {
                return 1;
            }
            c.out.put("album", album(album.uId));
            c.out.put("user", user(album.uRadioHostId));
            c.out.put("storylist", stories("uAlbumId", album.uId));
            return 0;
        }, "/Service/Album/getAlbumDetails");
        on(c -> {
            long anchor = c.in.getLongValue("user_id");
            if (CATALOG.anchor(anchor) == null)
            {
                return 1;
            }
            c.out.put("user", user(anchor));
            c.out.put("albumlist", albums(anchor));
            c.out.put("storylist", array(page(stories("uRadioHostId", anchor), c.in.getLongValue("last_id"),
                    c.in.getLongValue("page_size"))));
            return 0;
        }, "/Service/User/getUserDetails");
        on(c -> {
            SRadioStory story = CATALOG.radioStory(c.in.getLongValue("story_id"));
            if (story == null)
            {
                return 1;
            }
            c.out.put("story", story(story.uId));
            c.out.put("user", user(story.uRadioHostId));
            return 0;
        }, "/Service/Story/getStoryDetails");
        on(c -> count(c, "story_id", "play", "play_count", false), "/Service/Story/playStory");
        on(c -> count(c, "story_id", "support", "support_count", true), "/Service/Story/supportStory");
        on(c -> count(c, "story_id", "favour", "favor_count", true), "/Service/Story/favorStory");
        on(c -> count(c, "radio_id", "radio support", "support_count", false), "/Service/Radio/supportRadio");
        on(c -> {
            c.out.put("support_count", STORE.count("radio support " + c.in.getLongValue("radio_id"), 0));
            return 0;
        }, "/Service/Radio/getRadioSupportCount");
        on(c -> {
            JSONArray actions = c.head.getJSONArray("request");
            for (int i = 0; actions != null && i < actions.size(); i++)
            {
                JSONObject action = actions.getJSONObject(i);
                STORE.count("action " + action.getLongValue("act") + " " + action.getLongValue("param"),
                        action.getLongValue("count"));
            }
            return actions == null ? 1 : 0;
        }, "/Service/Report/report");
        on(c -> {
            SRadioAlbum album = CATALOG.radioAlbum(c.in.getLongValue("albumid"));
            if (album == null)
            {
                return 1;
            }
            c.out.put("response", album(album.uId));
            return 0;
        }, "/Mobile/Album/getAlbumInfoAPI");
        on(c -> {
            List<JSONObject> stories = stories("uAlbumId", c.in.getLongValue("albumid"));
            c.out.put("total", stories.size());
            c.out.put("itemlist", array(page(stories, c.in.getLongValue("lastid"), c.in.getLongValue("pagesize"))));
            return 0;
        }, "/Mobile/Album/getAlbumStorysAPI");
        on(c -> {
            long anchor = c.in.getLongValue("anchorid");
            if (CATALOG.anchor(anchor) == null)
            {
                return 1;
            }
            c.out.put("anchor", user(anchor));
            return 0;
        }, "/Mobile/Anchor/getAnchorInfoAPI");
        on(c -> {
            long anchor = c.in.getLongValue("anchorid");
            if (CATALOG.anchor(anchor) == null)
            {
                return 1;
            }
            c.response().put("user", user(anchor));
            c.response().put("albumlist", albums(anchor));
            c.response().put("storylist", stories("uRadioHostId", anchor));
            return 0;
        }, "/Mobile/Anchor/getAnchorUploadedAPI");
        on(c -> {
            ArrayList<SCommentExt> all = OtherServants.comments(c.in.getLongValue("audioid"), RADIO_MODE);
            JSONArray list = new JSONArray();
            for (SCommentExt e : Jce.page(all, x -> x.lID, c.in.getLongValue("lastid"), c.in.getLongValue("pagesize")))
            {
                list.add(comment(e));
            }
            c.response().put("total", all.size());
            c.response().put("list", list);
            return 0;
        }, "/Mobile/StoryCommon/getStoryCommentsAPI");
        on(WMedia::addComment, "/Mobile/StoryCommon/addStoryCommentAPI");
    }

    /**
     * Counts one more play, support or favour (support and favour once per user, or device for a
     * guest) and answers the new count under the reply key.
     */
    private static int count(SideChannels.Call c, String idKey, String what, String replyKey, boolean once)
    {
        long id = c.in.getLongValue(idKey);
        String who = c.user != 0 ? "user " + c.user : "device " + c.head.getString("device");
        boolean counts = !once || STORE.done.add(what + " " + id + " " + who);
        long base = 0;
        if (!what.startsWith("radio"))
        {
            SRadioStory story = CATALOG.radioStory(id);
            if (story == null)
            {
                return 1;
            }
            base = what.equals("play") ? story.uPlayCount : what.equals("support") ? story.uSupportCount : 0;
        }
        c.out.put(replyKey, base + STORE.count(what + " " + id, counts ? 1 : 0));
        return 0;
    }

    private static int addComment(SideChannels.Call c)
    {
        long story = c.in.getLongValue("audioid");
        String content = c.in.getString("content");
        if (c.user == 0 || CATALOG.radioStory(story) == null || content == null || content.trim().isEmpty())
        {
            return 1;
        }
        OtherServants.postComment(story, RADIO_MODE, c.user, 0, 0, content, false);
        SCommentExt added = STORE.comments.get(STORE.comments.size() - 1).ext;
        // The client sends the name and avatar it shows; they go with the comment.
        added.sUser = c.in.getString("uname") != null ? c.in.getString("uname") : added.sUser;
        added.sFigure = c.in.getString("upicurl") != null ? c.in.getString("upicurl") : added.sFigure;
        c.response().put("comment", comment(added));
        return 0;
    }

    /** A home section's items by its type: 1 banners, 2 stories, 3 albums, 4 users, 5 live radios. */
    private static List<JSONObject> items(int type)
    {
        List<JSONObject> items = new ArrayList<JSONObject>();
        switch (type)
        {
        case 1:
            for (SBannerDiscover banner : CATALOG.all("discoverBanners", SBannerDiscover.class))
            {
                JSONObject item = new JSONObject();
                item.put("id", banner.lID);
                item.put("name", banner.sDescMsg);
                item.put("url", banner.sRunUrl);
                item.put("pic_url", pic(banner.sImgUrl));
                items.add(item);
            }
            return items;
        case 2:
            List<JSONObject> stories = stories(null, 0);
            stories.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
            return stories;
        case 3:
            for (long id : CATALOG.allIds("radioAlbums"))
            {
                items.add(album(id));
            }
            return items;
        case 4:
            for (long id : CATALOG.allIds("anchors"))
            {
                items.add(user(id));
            }
            return items;
        case 5:
            for (SRadio radio : CATALOG.all("radios", SRadio.class))
            {
                JSONObject item = new JSONObject();
                item.put("id", radio.uID);
                item.put("name", radio.strName);
                item.put("mainlist_id", radio.uID);
                items.add(item);
            }
            return items;
        default:
            return items;
        }
    }

    /** The radio stories whose key holds the value (all when key is null), in album order. */
    private static List<JSONObject> stories(String key, long value)
    {
        List<JSONObject> stories = new ArrayList<JSONObject>();
        for (long id : key == null ? CATALOG.allIds("radioStories") : CATALOG.where("radioStories", key, value))
        {
            stories.add(story(id));
        }
        return stories;
    }

    private static JSONArray albums(long anchor)
    {
        JSONArray albums = new JSONArray();
        for (long id : CATALOG.where("radioAlbums", "uRadioHostId", anchor))
        {
            albums.add(album(id));
        }
        return albums;
    }

    private static JSONObject story(long id)
    {
        SRadioStory story = CATALOG.radioStory(id);
        List<Long> ofAlbum = CATALOG.where("radioStories", "uAlbumId", story.uAlbumId);
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("name", story.strName);
        item.put("description", story.strDesc);
        item.put("user_id", story.uRadioHostId);
        item.put("user_name", story.strRadioHostName);
        item.put("album_id", story.uAlbumId);
        item.put("album_name", story.strAlbumName);
        item.put("album_story_count", ofAlbum.size());
        item.put("sort", ofAlbum.indexOf(id) + 1);
        item.put("icon_url", pic(story.strPic));
        item.put("pic_url", pic(story.strPic));
        item.put("audio_url", story.strAudioUrl);
        item.put("audio_file_size", Catalog.audioSize());
        item.put("audio_play_time", CATALOG.find("radioStories", id).getLongValue("uSeconds"));
        item.put("play_count", story.uPlayCount + STORE.count("play " + id, 0));
        item.put("support_count", story.uSupportCount + STORE.count("support " + id, 0));
        item.put("comment_count", OtherServants.comments(id, RADIO_MODE).size());
        item.put("create_time", story.uCreateTime);
        item.put("update_time", story.uCreateTime);
        return item;
    }

    private static JSONObject album(long id)
    {
        SRadioAlbum album = CATALOG.radioAlbum(id);
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("name", album.strName);
        item.put("description", album.strDesc);
        item.put("icon_url", pic(album.strIconUrl));
        item.put("pic_url", pic(album.strCoverUrl));
        item.put("user_id", album.uRadioHostId);
        item.put("user_name", album.strRadioHostName);
        item.put("story_count", album.uStoryCount);
        item.put("create_time", album.uCreateTime);
        return item;
    }

    /** An anchor as a wmedia user; plays are those of the anchor's stories. */
    private static JSONObject user(long id)
    {
        SRadioHost anchor = CATALOG.anchor(id);
        long plays = 0;
        for (JSONObject story : stories("uRadioHostId", id))
        {
            plays += story.getLongValue("play_count");
        }
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("qq_user_id", anchor.uQQUserId);
        item.put("name", anchor.strName);
        item.put("description", anchor.strDesc);
        item.put("icon_url", pic(anchor.strPic));
        item.put("story_count", anchor.uStoryCount);
        item.put("followers", anchor.uFollowersCount);
        item.put("play_count", plays);
        item.put("update_story", anchor.strLatestStory);
        item.put("update_time", anchor.uUpdateTime);
        return item;
    }

    private static JSONObject comment(SCommentExt e)
    {
        JSONObject item = new JSONObject();
        item.put("id", e.lID);
        item.put("uid", e.lUser);
        item.put("uname", e.sUser);
        item.put("upicurl", e.sFigure);
        item.put("content", e.sMsg);
        item.put("createtime", e.uCtime);
        return item;
    }
}
