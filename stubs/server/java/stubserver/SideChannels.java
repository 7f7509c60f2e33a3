package stubserver;

import static stubserver.Jce.CATALOG;
import static stubserver.Jce.STORE;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's JSON side channels (the JCE servants are Jce's): the micro_cloud commands
 * by "cid" (BabyShow; the push poll goes to the same commands), tingtingnew's commands, the
 * app's own service requests by name (telsarel), the wmedia actions (WMedia), the uploads
 * (Uploads) and the speech search. A request body marked "Content-Encrypt: qencrypt" is
 * TEA-decrypted with the app's own TeaCryptUtil key; a reply is gzipped when the client sends
 * "Accept-Encoding: gzip" and then TEA-encrypted when it sends "Accept-Encrypt: qencrypt", the
 * order in which the client undoes them.
 */
final class SideChannels
{
    /** One command: reads call.in, fills call.out, returns the reply's "ret". */
    interface Command
    {
        int call(Call call);
    }

    /** One JSON request and its reply. */
    static final class Call
    {
        /** The whole request body (cid, user, stamp, ...) and its "request" object. */
        final JSONObject head;
        final JSONObject in;
        final JSONObject out = new JSONObject();
        /** The caller's user id (0: a guest). */
        final long user;

        Call(JSONObject head)
        {
            this.head = head;
            Object request = head.get("request");
            in = request instanceof JSONObject ? (JSONObject) request : new JSONObject();
            user = head.containsKey("uid") ? head.getLongValue("uid") : head.getLongValue("user");
        }

        JSONObject response()
        {
            JSONObject response = out.getJSONObject("response");
            if (response == null)
            {
                response = new JSONObject();
                out.put("response", response);
            }
            return response;
        }
    }

    /** Image URLs the data hands out: PIC + name + "/", to which the client adds a size. */
    static final String PIC = Catalog.RES + "pic/";
    private static final Map<Object, Command> COMMANDS = new HashMap<Object, Command>();

    private SideChannels()
    {
    }

    static void register()
    {
        BabyShow.register();
        WMedia.register();
        Uploads.register();
        registerTingTing();
        registerTelsaRel();
        HttpHandler microCloud = exchange -> answer(exchange, head -> head.get("cid"), false);
        for (String host : new String[] { "api.example/micro_cloud/", "dev-api.example/micro_cloud/",
                "pre-api.example/micro_cloud/", "api.server.example/micro_cloud/", "dev.server.example/micro_cloud/",
                "staging.server.example/micro_cloud/" })
        {
            StubServer.route(host, microCloud);
        }
        HttpHandler tingTing = exchange -> answer(exchange, head -> "tt" + head.get("cid"), true);
        for (String host : new String[] { "api.example", "dev.api.example", "prerelease.api.example" })
        {
            StubServer.route(host, tingTing);
        }
        for (String host : new String[] { "service.example/", "dev.service.example/", "pre.service.example/" })
        {
            StubServer.route(host, exchange -> answer(exchange, head -> "telsarel " + last(exchange.getRequestURI().getPath()),
                    false));
        }
        for (String host : new String[] { "media-service.example/", "dev.media-service.example/", "pre.media-service.example/" })
        {
            StubServer.route(host, exchange -> answer(exchange, head -> query(exchange, "s"), false));
        }
        for (String host : new String[] { "speech.example/search", "dev.speech.example/search", "pre.speech.example/search" })
        {
            StubServer.route(host, exchange -> answer(exchange, head -> "speech", false));
        }
        on(SideChannels::speech, "speech");
    }

    /** Registers the command under each key: a cid (Integer), "tt" + cid, or a name. */
    static void on(Command command, Object... keys)
    {
        for (Object key : keys)
        {
            COMMANDS.put(key, command);
        }
    }

    /** The command key of a request: from its body (a cid) or its URL (a name). */
    interface Key
    {
        Object of(JSONObject head);
    }

    private static void answer(HttpExchange exchange, Key key, boolean tingTing) throws IOException
    {
        byte[] body = StubServer.readBody(exchange);
        if ("qencrypt".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encrypt")))
        {
            body = TeaCryptUtil.doTeadecrypt2(TeaCryptUtil.getKey(), body);
        }
        JSONObject head;
        try
        {
            head = body == null || body.length == 0 ? new JSONObject()
                    : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        }
        catch (RuntimeException e)
        {
            head = null;
        }
        JSONObject out = call(head == null ? null : key.of(head), head, tingTing);
        reply(exchange, out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the command under the store's lock (a null head: an unreadable request, ret -1);
     * tingtingnew's replies carry the resource host.
     */
    static JSONObject call(Object key, JSONObject head, boolean tingTing)
    {
        if (head == null)
        {
            JSONObject out = new JSONObject();
            out.put("ret", -1);
            out.put("msg", "unreadable request");
            return out;
        }
        Call call = new Call(head);
        Command command = COMMANDS.get(key instanceof Number ? ((Number) key).intValue() : key);
        int ret;
        try
        {
            if (command == null)
            {
                System.err.println("backend stand-in: no command " + key);
                ret = 1;
            }
            else
            {
                synchronized (STORE)
                {
                    Jce.viewer = call.user;
                    ret = command.call(call);
                }
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            ret = 2;
        }
        call.out.put("ret", ret);
        if (ret != 0 && !call.out.containsKey("msg"))
        {
            call.out.put("msg", "error " + ret);
        }
        if (tingTing)
        {
            call.out.put("domain", StubServer.RES_HOST);
        }
        return call.out;
    }

    /** Sends the reply gzipped and TEA-encrypted as the request's headers ask. */
    static void reply(HttpExchange exchange, byte[] body) throws IOException
    {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip"))
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bos))
            {
                gzip.write(body);
            }
            body = bos.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        if ("qencrypt".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Accept-Encrypt")))
        {
            body = TeaCryptUtil.doTeaEncrypt2(TeaCryptUtil.getKey(), body);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.send(exchange, 200, body);
    }

    /** The raw (undecoded) value of a query parameter, or "". */
    static String query(HttpExchange exchange, String name)
    {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            if (pair.startsWith(name + "="))
            {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    static String last(String path)
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The items after the one whose "id" is lastId, at most count of them. */
    static List<JSONObject> page(List<JSONObject> all, long lastId, long count)
    {
        return Jce.page(all, j -> j.getLongValue("id"), lastId, count);
    }

    static JSONArray array(List<?> items)
    {
        return new JSONArray(new ArrayList<Object>(items));
    }

    /** A catalogue image's placeholder under PIC ("http://res.example/img/icon.png" gives PIC + "icon/"). */
    static String pic(String url)
    {
        String img = Catalog.RES + "img/";
        return url != null && url.startsWith(img) ? PIC + url.substring(img.length()).replaceFirst("\\.png$", "") + "/" : url;
    }

    static JSONObject entry(String section, long id)
    {
        for (JSONObject entry : CATALOG.list(section))
        {
            if (entry.getLongValue("id") == id)
            {
                return (JSONObject) entry.clone();
            }
        }
        return null;
    }

    static boolean live(JSONObject entry, String begin, String end)
    {
        return entry.getLongValue(begin) <= Jce.now() && Jce.now() < entry.getLongValue(end);
    }

    /**
     * tingtingnew: 427 lists the other apps (type 2) or the activities changed since the sent
     * stamp (type 3, with the newest stamp); 429 and 430 give one activity whole.
     */
    private static void registerTingTing()
    {
        on(c -> {
            JSONArray list = new JSONArray();
            long stamp = c.head.getLongValue("stamp");
            long newest = stamp;
            for (JSONObject entry : CATALOG.list(c.in.getIntValue("type") == 2 ? "otherApps" : "operations"))
            {
                JSONObject item = (JSONObject) entry.clone();
                if (item.containsKey("package"))
                {
                    item.put("logo", PIC + "icon/");
                    item.put("url", Catalog.RES + "apk/" + item.getString("package") + ".apk");
                    list.add(item);
                }
                else if (item.getLongValue("stamp") > stamp)
                {
                    newest = Math.max(newest, item.getLongValue("stamp"));
                    item.remove("content");
                    item.remove("htmlcontent");
                    list.add(operation(item));
                }
            }
            c.response().put("list", list);
            c.out.put("stamp", newest);
            return 0;
        }, "tt427");
        on(c -> {
            JSONObject operation = entry("operations", c.in.getLongValue("id"));
            if (operation == null)
            {
                return 1;
            }
            c.out.put("response", operation(operation));
            return 0;
        }, "tt429", "tt430");
    }

    private static JSONObject operation(JSONObject item)
    {
        item.put("img", PIC + "banner/");
        return item;
    }

    /**
     * The app's service: check-in answers "no update" (no build newer than the running one
     * exists here); feedback and click reports are kept with the store's reports.
     */
    private static void registerTelsaRel()
    {
        on(c -> {
            STORE.reports.add("check_in device " + c.head.getString("device") + " version " + c.in.getIntValue("version_code"));
            c.out.put("update_type", 0);
            c.out.put("version", c.head.getString("version"));
            c.out.put("url", "");
            c.out.put("message", "");
            c.out.put("yyb", 0);
            return 0;
        }, "telsarel check_in");
        on(c -> {
            String feedback = c.in.getString("feedback");
            if (feedback == null || feedback.startsWith("||"))
            {
                c.out.put("msg", "empty feedback");
                return 1;
            }
            STORE.reports.add("user_feedback user " + c.user + " email " + c.in.getString("email") + ": " + feedback);
            return 0;
        }, "telsarel user_feedback");
        for (String name : new String[] { "click_report", "album_click_report" })
        {
            on(c -> {
                if (c.in.get("data") == null)
                {
                    return 1;
                }
                STORE.reports.add(name + " device " + c.head.getString("device") + ": " + c.in.get("data"));
                return 0;
            }, "telsarel " + name);
        }
    }

    /**
     * One chunk of a spoken search. No speech recogniser is rebuilt, so the rule is: a chunk
     * whose Base64 data has the stated length is taken (its bytes counted for the utterance), and
     * every answer carries an empty "speech_text", so no search starts from speech.
     */
    private static int speech(Call c)
    {
        byte[] chunk;
        try
        {
            chunk = Base64.getDecoder().decode(c.head.getString("speech_chunk"));
        }
        catch (RuntimeException e)
        {
            chunk = null;
        }
        JSONObject data = new JSONObject();
        c.out.put("data", data);
        if (chunk == null || chunk.length != c.head.getIntValue("len"))
        {
            c.out.put("msg", "chunk does not match its length");
            return 1;
        }
        data.put("uuid", c.head.getString("uuid"));
        data.put("received", STORE.count("speech " + c.head.getString("uuid"), chunk.length));
        data.put("end", c.head.getIntValue("end"));
        data.put("speech_text", "");
        return 0;
    }
}
