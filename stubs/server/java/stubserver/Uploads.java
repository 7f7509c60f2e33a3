package stubserver;

import static stubserver.Jce.STORE;
import static stubserver.SideChannels.PIC;
import static stubserver.SideChannels.on;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the upload endpoints and for the files that the side channels' data hands out.
 * A form upload is multipart: a "msg" part of TEA(gzip(JSON header)), then the file; the
 * header's cid says what it is: 501 a work's audio (then listed by cid 508), 502 a photo for
 * the user's photo wall (cid 524), 503 the user's head icon (the profile's figure). A local
 * story's share is the raw file, posted with ?path=Base64(TEA("uuid=..&user=..&md5=..")).
 * Files (with Range): res.example/pic/NAME/[SIZE] (an upload, else data/files/img/NAME.png;
 * no sizes are made), res.example/bs/NAME.mp3 (an upload, else the plain placeholder sound),
 * res.example/share/NAME (a page that plays a work or a shared story) and
 * res.example/apk/NAME.apk (an empty zip: the other apps are not rebuilt).
 */
final class Uploads
{
    private static final byte[] MSG_START = "name=\"msg\"\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] MSG_END = "\r\n----KidsFormBoundary--\r\n".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] PART_START = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
    private static final int LOGIN_EXPIRED = 11;
    private static final int ALREADY_UPLOADED = 26;
    private static final int GAME_OVER = 42;

    private Uploads()
    {
    }

    static void register()
    {
        for (String prefix : new String[] { "kids.example/BabyShowUpload/", "kids.example/upload_picture/",
                "kids.example/ShareLocalStory/", "upload.dev.example/", "picture.dev.example", "share.dev.example/",
                "upload.pre.example/", "figure.pre.example", "share.pre.example/" })
        {
            StubServer.route(prefix, Uploads::upload);
        }
        StubServer.route(StubServer.RES_HOST + "/pic/", exchange -> file(exchange, name -> {
            byte[] upload = STORE.files.get(name);
            File placeholder = new File(StubServer.DATA, "files/img/" + name + ".png");
            return upload != null ? upload : placeholder.isFile() ? StubServer.read(placeholder) : null;
        }));
        StubServer.route(StubServer.RES_HOST + "/bs/", exchange -> file(exchange, name -> {
            byte[] upload = STORE.files.get(name);
            File placeholder = new File(StubServer.DATA, "files/audio/silence.mp3");
            return upload != null || !name.endsWith(".mp3") ? upload : StubServer.read(placeholder);
        }));
        StubServer.route(StubServer.RES_HOST + "/share/", exchange -> file(exchange, Uploads::page));
        // An empty zip archive: end-of-directory record only, with a zeroed comment of 1 KB (the
        // app takes an APK of 1000 bytes or less for a broken download).
        byte[] emptyZip = Arrays.copyOf(new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4 },
                22 + 1024);
        StubServer.route(StubServer.RES_HOST + "/apk/", exchange -> file(exchange, name -> emptyZip));
        on(Uploads::audio, "upload 501");
        on(c -> picture(c, false), "upload 502");
        on(c -> picture(c, true), "upload 503");
        on(Uploads::share, "share");
    }

    interface Files
    {
        byte[] get(String name);
    }

    /** Serves the file named by the path's segment after the route's own (null: 404). */
    private static void file(HttpExchange exchange, Files files) throws IOException
    {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body;
        synchronized (STORE)
        {
            body = path.length < 3 ? null : files.get(path[2]);
        }
        StubServer.sendFile(exchange, body);
    }

    private static void upload(HttpExchange exchange) throws IOException
    {
        byte[] body = StubServer.readBody(exchange);
        String path = SideChannels.query(exchange, "path");
        JSONObject head = path.isEmpty() ? formHead(body) : shareHead(path, body);
        JSONObject out = SideChannels.call(head == null || !path.isEmpty() ? "share" : "upload " + head.getIntValue("cid"),
                head, false);
        SideChannels.reply(exchange, out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The form's JSON header, with the file under "file"; null when the form is not readable. */
    private static JSONObject formHead(byte[] body)
    {
        int msg = indexOf(body, MSG_START, 0);
        int msgEnd = msg < 0 ? -1 : indexOf(body, MSG_END, msg + MSG_START.length);
        int file = msgEnd < 0 ? -1 : indexOf(body, PART_START, msgEnd + MSG_END.length);
        if (file < 0)
        {
            return null;
        }
        try
        {
            byte[] header = Jce.gunzip(TeaCryptUtil.doTeadecrypt2(TeaCryptUtil.getKey(),
                    Arrays.copyOfRange(body, msg + MSG_START.length, msgEnd)));
            JSONObject head = JSON.parseObject(new String(header, StandardCharsets.UTF_8));
            head.put("file", Arrays.copyOfRange(body, file + PART_START.length, body.length));
            return head;
        }
        catch (IOException | RuntimeException e)
        {
            return null;
        }
    }

    /** The share's query (uuid, user, ticket, md5, sha) as a request head, with the file. */
    private static JSONObject shareHead(String path, byte[] file)
    {
        try
        {
            byte[] query = TeaCryptUtil.doTeadecrypt2(TeaCryptUtil.getKey(), Base64.getDecoder().decode(path));
            JSONObject head = new JSONObject();
            for (String pair : new String(query, StandardCharsets.UTF_8).split("&"))
            {
                int equals = pair.indexOf('=');
                head.put(pair.substring(0, Math.max(equals, 0)), pair.substring(equals + 1));
            }
            head.put("file", file);
            return head;
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /**
     * A work's audio, entered in its game: the file must match its md5; a user's file comes only
     * once (26), and only to a game that is on (42).
     */
    private static int audio(SideChannels.Call c)
    {
        byte[] file = (byte[]) c.head.get("file");
        JSONObject story = c.in.getJSONObject("story");
        long gameId = Math.max(0, c.in.getLongValue("gameid"));
        if (c.user == 0)
        {
            return LOGIN_EXPIRED;
        }
        if (story == null || !md5(file).equals(story.getString("md5")))
        {
            return 1;
        }
        for (JSONObject work : STORE.works)
        {
            if (work.getLongValue("user") == c.user && md5(file).equals(work.getString("md5")))
            {
                return ALREADY_UPLOADED;
            }
        }
        JSONObject game = SideChannels.entry("games", gameId);
        if (gameId > 0 && (game == null || !SideChannels.live(game, "begin", "end")))
        {
            return GAME_OVER;
        }
        JSONObject work = new JSONObject();
        work.put("id", STORE.nextId());
        work.put("user", c.user);
        work.put("name", story.getString("name"));
        work.put("seconds", story.getLongValue("seconds"));
        work.put("gameid", gameId);
        work.put("ctime", Jce.now());
        work.put("intro", "");
        work.put("state", 0);
        work.put("note", "");
        work.put("md5", md5(file));
        STORE.works.add(work);
        STORE.files.put("w" + work.getLongValue("id") + ".mp3", file);
        c.response().put("id", work.getLongValue("id"));
        return 0;
    }

    /** A photo for the wall (the first one is the cover), or the head icon. */
    private static int picture(SideChannels.Call c, boolean headIcon)
    {
        byte[] file = (byte[]) c.head.get("file");
        long user = c.in.getLongValue("userid") != 0 ? c.in.getLongValue("userid") : c.user;
        if (user == 0)
        {
            return LOGIN_EXPIRED;
        }
        if (file.length == 0 || !md5(file).equals(c.in.getString("md5")))
        {
            return 1;
        }
        long id = STORE.nextId();
        String url = PIC + (headIcon ? "h" : "p") + id + "/";
        STORE.files.put((headIcon ? "h" : "p") + id, file);
        if (headIcon)
        {
            STORE.user(user).strFigure = url;
            c.out.put("headicon_url", url);
            return 0;
        }
        List<JSONObject> photos = STORE.photos.computeIfAbsent(user, k -> new ArrayList<JSONObject>());
        JSONObject photo = new JSONObject();
        photo.put("id", id);
        photo.put("default", photos.isEmpty() ? 1 : 0);
        photo.put("state", 0);
        photos.add(photo);
        c.out.put("id", id);
        c.out.put("url", url);
        c.out.put("zoomurl", url);
        return 0;
    }

    /** A recorded story shared from the device: kept (once per device and file) and given a page. */
    private static int share(SideChannels.Call c)
    {
        byte[] file = (byte[]) c.head.get("file");
        if (file.length == 0 || !md5(file).equals(c.head.getString("md5")))
        {
            return 1;
        }
        String key = "share " + c.head.getString("uuid") + " " + md5(file);
        long id = STORE.counts.containsKey(key) ? STORE.counts.get(key) : STORE.count(key, STORE.nextId());
        STORE.files.put("s" + id + ".mp3", file);
        c.out.put("url", Catalog.RES + "share/s" + id);
        c.out.put("audio", Catalog.RES + "bs/s" + id + ".mp3");
        return 0;
    }

    /** The share page of a work ("w" + id) or a shared story ("s" + id); null when there is none. */
    private static byte[] page(String name)
    {
        JSONObject work = name.startsWith("w") ? BabyShow.find(parse(name.substring(1))) : null;
        boolean shared = name.startsWith("s") && STORE.files.containsKey(name + ".mp3");
        if (work == null && !shared)
        {
            return null;
        }
        String title = work != null ? work.getString("name") + " - " + STORE.user(work.getLongValue("user")).strName
                : "Shared story " + name.substring(1);
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><audio controls src=\"" + Catalog.RES + "bs/" + name + ".mp3\"></audio></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static long parse(String id)
    {
        try
        {
            return Long.parseLong(id);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    static String md5(byte[] data)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
            {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from)
    {
        for (int i = Math.max(from, 0); i + part.length <= data.length; i++)
        {
            int j = 0;
            while (j < part.length && data[i + j] == part[j])
            {
                j++;
            }
            if (j == part.length)
            {
                return i;
            }
        }
        return -1;
    }
}
