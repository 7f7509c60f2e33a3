package stubserver;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the backend's JCE endpoint: one POST for every servant. The body is
 * TEA2(jceKey, gzip(length-prefixed TUP packets)) as the QQ-S-Encrypt and QQ-S-ZIP headers say,
 * decrypted with the app's own TeaCryptUtil (so client and server share one TEA). Each packet is
 * dispatched on "servant.func" and answered by a packet that echoes its request id, with the return
 * code under "" and the payload under the key the client reads. The reply goes plain.
 */
final class Jce implements HttpHandler
{
    /** One servant function: reads the request, puts the payload into the reply, returns the code. */
    interface Function
    {
        int call(UniPacket in, UniPacket out);
    }

    private static final Map<String, Function> FUNCTIONS = new HashMap<String, Function>();
    static final Catalog CATALOG = new Catalog(new File(StubServer.DATA, "catalog.json"));
    static final Store STORE = new Store();
    /** The user of the call being answered (calls are answered one at a time). */
    static long viewer;

    static
    {
        StoryServant.register();
        MoneyServant.register();
        OtherServants.register();
    }

    /**
     * Registers the function under each name: "servant.func", or the simple name of the request
     * struct under "req", which matches on any servant and function (for functions whose client
     * classes are new and may name them otherwise).
     */
    static void on(Function function, String... names)
    {
        for (String name : names)
        {
            FUNCTIONS.put(name, function);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        byte[] body = StubServer.readBody(exchange);
        if ("mttecr2".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("QQ-S-Encrypt")))
        {
            body = TeaCryptUtil.doTeadecrypt2(TeaCryptUtil.getJceKey(), body);
        }
        String zip = exchange.getRequestHeaders().getFirst("QQ-S-ZIP");
        if (body != null && ("gzip".equalsIgnoreCase(zip) || "qqzip".equalsIgnoreCase(zip)))
        {
            body = gunzip(body);
        }
        if (body == null)
        {
            StubServer.send(exchange, 400, new byte[0]);
            return;
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int pos = 0, length; pos + 4 <= body.length && (length = ByteBuffer.wrap(body, pos, 4).getInt()) >= 4
                && pos + length <= body.length; pos += length)
        {
            UniPacket in = new UniPacket();
            try
            {
                in.decode(Arrays.copyOfRange(body, pos, pos + length));
            }
            catch (RuntimeException e)
            {
                // A packet without servant or function: it gets no answer, as the client expects.
                continue;
            }
            reply.write(call(in).encode());
        }
        StubServer.send(exchange, 200, reply.toByteArray());
    }

    private static UniPacket call(UniPacket in)
    {
        UniPacket out = in.createResponse();
        String name = in.getServantName() + "." + in.getFuncName();
        int code;
        try
        {
            Function function = FUNCTIONS.get(name);
            Object req = function == null ? in.get("req") : null;
            if (req != null)
            {
                function = FUNCTIONS.get(req.getClass().getSimpleName());
            }
            if (function == null)
            {
                System.err.println("backend stand-in: no function " + name);
                code = 1;
            }
            else
            {
                synchronized (STORE)
                {
                    Object head = in.get("req");
                    viewer = user(head != null ? head : in.get("comm"));
                    code = function.call(in, out);
                }
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            code = 2;
        }
        out.put("", code);
        return out;
    }

    static byte[] gunzip(byte[] data) throws IOException
    {
        InputStream is = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) > 0;)
        {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    /** Puts the payload under both keys, for functions whose new client classes may read either. */
    static void both(UniPacket out, Object payload)
    {
        out.put("rsp", payload);
        out.put("resp", payload);
    }

    /**
     * The items after the one whose key is lastId (from the start when lastId is 0 or not found),
     * at most count of them (all when count is 0).
     */
    static <T> ArrayList<T> page(List<T> all, ToLongFunction<T> key, long lastId, long count)
    {
        int from = 0;
        for (int i = 0; lastId != 0 && i < all.size(); i++)
        {
            if (key.applyAsLong(all.get(i)) == lastId)
            {
                from = i + 1;
            }
        }
        return slice(all, from, count);
    }

    /** At most count items (all when count is 0) from the offset on. */
    static <T> ArrayList<T> slice(List<T> all, long offset, long count)
    {
        int from = (int) Math.min(Math.max(offset, 0), all.size());
        int to = count <= 0 ? all.size() : (int) Math.min(all.size(), from + count);
        return new ArrayList<T>(all.subList(from, to));
    }

    /** A list the client already holds: it sent the current stamp, so "no change" is the answer. */
    static boolean unchanged(long sentStamp, long currentStamp)
    {
        return sentStamp != 0 && sentStamp == currentStamp;
    }

    static long now()
    {
        return System.currentTimeMillis() / 1000;
    }

    /** The user a request names (its own lUser or userID, or its header's); 0 for a guest. */
    static long user(Object req)
    {
        long user = number(req, "lUser");
        return user != 0 ? user : number(req, "userID");
    }

    /** The device a request names, from its header. */
    static long device(Object req)
    {
        return number(req, "uDevice");
    }

    /** The request's (or its header's) non-zero number field of that name; 0 when none. */
    static long number(Object struct, String name)
    {
        Object value = field(struct, name, 3);
        return value instanceof Long ? (Long) value : 0;
    }

    static String text(Object struct, String name)
    {
        Object value = field(struct, name, 3);
        return value instanceof String ? (String) value : "";
    }

    private static Object field(Object struct, String name, int depth)
    {
        if (struct == null || depth == 0)
        {
            return null;
        }
        for (Field f : struct.getClass().getFields())
        {
            if (Modifier.isStatic(f.getModifiers()))
            {
                continue;
            }
            try
            {
                Object value = f.get(struct);
                Object found = f.getName().equals(name) ? value : value instanceof JceStruct ? field(value, name, depth - 1) : null;
                if (found != null && !found.equals(0L) && !found.equals(""))
                {
                    return found;
                }
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
