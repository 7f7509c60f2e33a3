package stubserver;

import KP.SAlbum;
import KP.SCargo;
import KP.SCollection;
import KP.SPFile;
import KP.SRFile;
import KP.SRadioAlbum;
import KP.SRadioHost;
import KP.SRadioStory;
import KP.SStory;
import KP.SStoryx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the backend's catalogue: stubs/server/data/catalog.json, whose entries carry the KP
 * structs' own field names (fastjson fills the structs from them) plus relation keys. Every call
 * builds fresh structs, with the derived fields (counts, audio URLs, names of owners) filled in.
 */
final class Catalog
{
    static final String RES = "http://" + StubServer.RES_HOST + "/";
    private final JSONObject root;
    /** Stamp of every catalogue list: the data does not change during a run. */
    final long stamp;

    Catalog(File file)
    {
        root = JSON.parseObject(new String(StubServer.read(file), StandardCharsets.UTF_8));
        stamp = root.getLongValue("stamp");
    }

    List<JSONObject> list(String section)
    {
        JSONArray array = root.getJSONArray(section);
        return array == null ? Collections.<JSONObject>emptyList() : array.toJavaList(JSONObject.class);
    }

    JSONObject object(String section)
    {
        return root.getJSONObject(section);
    }

    static long id(JSONObject entry)
    {
        for (String key : new String[] { "uID", "uId", "lID" })
        {
            if (entry.containsKey(key))
            {
                return entry.getLongValue(key);
            }
        }
        return 0;
    }

    JSONObject find(String section, long id)
    {
        for (JSONObject entry : list(section))
        {
            if (id(entry) == id)
            {
                return entry;
            }
        }
        return null;
    }

    static <T> T as(JSONObject entry, Class<T> type)
    {
        return entry == null ? null : entry.toJavaObject(type);
    }

    <T> ArrayList<T> all(String section, Class<T> type)
    {
        ArrayList<T> result = new ArrayList<T>();
        for (JSONObject entry : list(section))
        {
            result.add(as(entry, type));
        }
        return result;
    }

    static ArrayList<Long> ids(JSONObject entry, String key)
    {
        JSONArray array = entry == null ? null : entry.getJSONArray(key);
        return array == null ? new ArrayList<Long>() : new ArrayList<Long>(array.toJavaList(Long.class));
    }

    /** Ids of the entries whose key holds the value (a number, or a list containing it). */
    ArrayList<Long> where(String section, String key, long value)
    {
        ArrayList<Long> result = new ArrayList<Long>();
        for (JSONObject entry : list(section))
        {
            Object held = entry.get(key);
            if (held instanceof JSONArray ? ids(entry, key).contains(value) : held != null && entry.getLongValue(key) == value)
            {
                result.add(id(entry));
            }
        }
        return result;
    }

    static boolean matches(String name, String key)
    {
        return key != null && !key.isEmpty() && name != null && name.toLowerCase().contains(key.toLowerCase());
    }

    SStory story(long id)
    {
        SStory story = as(find("stories", id), SStory.class);
        if (story == null)
        {
            return null;
        }
        SAlbum album = album(story.uAlbumID);
        SPFile logo = album != null ? album.sLogo : new SPFile(RES + "img/story.png", 1);
        story.sLogo = story.sLogo != null ? story.sLogo : logo;
        story.sPic = story.sPic != null ? story.sPic : logo;
        SRFile audio = new SRFile(RES + "audio/s" + id + ".mp3", audioSize(), 1);
        // A paid story's audio goes only to a user who owns its album's cargo; its trial (eTest 0) to all.
        boolean open = story.eType < 100 || story.eTest == 0 || album != null && album.sCargo != null && Jce.STORE.owns(Jce.viewer, album.sCargo.uID);
        story.vecRes = open ? new ArrayList<SRFile>(List.of(audio, audio)) : new ArrayList<SRFile>();
        story.sLrc = new SRFile();
        return story;
    }

    SStoryx storyx(long id)
    {
        SStory story = story(id);
        if (story == null)
        {
            return null;
        }
        SAlbum album = album(story.uAlbumID);
        return new SStoryx(story, story.uAlbumID, album == null ? "" : album.strName,
                albumStories(story.uAlbumID).indexOf(id) + 1, 0);
    }

    ArrayList<SStoryx> storyxs(List<Long> ids)
    {
        ArrayList<SStoryx> result = new ArrayList<SStoryx>();
        for (long id : ids)
        {
            SStoryx storyx = storyx(id);
            if (storyx != null)
            {
                result.add(storyx);
            }
        }
        return result;
    }

    ArrayList<Long> albumStories(long albumId)
    {
        return where("stories", "uAlbumID", albumId);
    }

    SAlbum album(long id)
    {
        SAlbum album = as(find("albums", id), SAlbum.class);
        if (album != null)
        {
            album.uStoryCount = albumStories(id).size();
        }
        return album;
    }

    ArrayList<SAlbum> albums(List<Long> ids)
    {
        ArrayList<SAlbum> result = new ArrayList<SAlbum>();
        for (long id : ids)
        {
            SAlbum album = album(id);
            if (album != null)
            {
                result.add(album);
            }
        }
        return result;
    }

    ArrayList<Long> allIds(String section)
    {
        ArrayList<Long> result = new ArrayList<Long>();
        for (JSONObject entry : list(section))
        {
            result.add(id(entry));
        }
        return result;
    }

    /** The album that sells the cargo, or null. */
    SAlbum cargoAlbum(long cargoId)
    {
        for (JSONObject entry : list("albums"))
        {
            SCargo cargo = as(entry.getJSONObject("sCargo"), SCargo.class);
            if (cargo != null && cargo.uID == cargoId)
            {
                return album(id(entry));
            }
        }
        return null;
    }

    SCollection collection(long id)
    {
        JSONObject entry = find("collections", id);
        SCollection collection = as(entry, SCollection.class);
        if (collection != null)
        {
            collection.uStoryCount = ids(entry, "stories").size();
        }
        return collection;
    }

    SRadioStory radioStory(long id)
    {
        SRadioStory story = as(find("radioStories", id), SRadioStory.class);
        if (story != null)
        {
            story.strAudioUrl = RES + "audio/r" + id + ".mp3";
            story.strRadioHostName = find("anchors", story.uRadioHostId).getString("strName");
            story.strAlbumName = find("radioAlbums", story.uAlbumId).getString("strName");
        }
        return story;
    }

    SRadioAlbum radioAlbum(long id)
    {
        SRadioAlbum album = as(find("radioAlbums", id), SRadioAlbum.class);
        if (album != null)
        {
            album.uStoryCount = where("radioStories", "uAlbumId", id).size();
            album.strRadioHostName = find("anchors", album.uRadioHostId).getString("strName");
        }
        return album;
    }

    /** An anchor with its story count and latest story; followers are the store's. */
    SRadioHost anchor(long id)
    {
        SRadioHost anchor = as(find("anchors", id), SRadioHost.class);
        if (anchor != null)
        {
            ArrayList<Long> stories = where("radioStories", "uRadioHostId", id);
            anchor.uStoryCount = stories.size();
            anchor.latestStory = stories.isEmpty() ? new SRadioStory() : radioStory(stories.get(stories.size() - 1));
            anchor.strLatestStory = anchor.latestStory.strName;
            anchor.vecActivitys = new ArrayList<>();
            anchor.uFollowersCount = Jce.STORE.followers(anchor.uQQUserId).size();
        }
        return anchor;
    }

    /** The anchor with the given user id (the id follows use). */
    SRadioHost anchorByUser(long ttId)
    {
        ArrayList<Long> ids = where("anchors", "uQQUserId", ttId);
        return ids.isEmpty() ? null : anchor(ids.get(0));
    }

    static long audioSize()
    {
        return 24 + new File(StubServer.DATA, "files/audio/silence.mp3").length();
    }
}
