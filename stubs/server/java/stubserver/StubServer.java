package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telsarel.babyting.player.DownloadCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend, which can't be had: one HTTP server on a loopback port that the
 * app reaches as its HTTP proxy, so requests arrive in absolute form ("POST http://server.example/
 * HTTP/1.1") and are routed on host and path. It answers the JCE servants (Jce) and serves the
 * catalogue's files under http://res.example/ (story audio encoded as DownloadCode reads it);
 * SideChannels adds the hosts of the JSON side channels with route(). Start: start(port)
 * in-process, or {@code mvn -B -q test-compile exec:java -Dexec.args=<port>}.
 */
public final class StubServer
{
    /** Host the catalogue's files are served under. */
    public static final String RES_HOST = "res.example";
    static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));
    private static final Map<String, HttpHandler> ROUTES = new TreeMap<String, HttpHandler>();
    private static final Map<String, byte[]> ENCODED = new ConcurrentHashMap<String, byte[]>();
    private static HttpServer server;
    private static ExecutorService pool;

    static
    {
        loadNative();
        for (String host : new String[] { "server.example", "devserver.example", "preserver.example" })
        {
            route(host + "/", new Jce());
        }
        route(RES_HOST + "/", StubServer::serveFile);
        // The app's own icon, which a share to WeChat fetches from the fixed URL the code names.
        route("img.example/kp/popularize/", exchange -> sendFile(exchange, read(new File(DATA, "files/img/icon.png"))));
        // The interactive mode's scene pack, which InstallMMResTask downloads and unpacks.
        route("downloads.example/BabyTingPicAudio/MoreApp/newmmres.zip", exchange -> sendFile(exchange, scenePack()));
        SideChannels.register();
    }

    private StubServer()
    {
    }

    /** Runs the server on the port given as the first argument (0 or none: any free port). */
    public static void main(String[] args) throws IOException
    {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
    }

    /** Starts the server on the loopback port (0: any free one) and returns the port. */
    public static synchronized int start(int port) throws IOException
    {
        if (server == null)
        {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", StubServer::dispatch);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop()
    {
        if (server != null)
        {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** Points this JVM's HTTP connections at the running server, loopback names included. */
    public static synchronized void useAsProxy()
    {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Sends requests whose "host/path" starts with the prefix to the handler (longest prefix wins). */
    public static synchronized void route(String hostAndPathPrefix, HttpHandler handler)
    {
        ROUTES.put(hostAndPathPrefix, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException
    {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String target = (host == null ? "" : host.replaceFirst(":\\d+$", "")) + uri.getPath();
        HttpHandler handler = null;
        String best = "";
        synchronized (StubServer.class)
        {
            for (Map.Entry<String, HttpHandler> e : ROUTES.entrySet())
            {
                if (target.startsWith(e.getKey()) && e.getKey().length() >= best.length())
                {
                    best = e.getKey();
                    handler = e.getValue();
                }
            }
        }
        try
        {
            if (handler == null)
            {
                send(exchange, 404, new byte[0]);
            }
            else
            {
                handler.handle(exchange);
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
        finally
        {
            exchange.close();
        }
    }

    /**
     * GET of a file under data/files; story audio (audio/*.mp3) is the placeholder sound encoded as
     * stubs/native/babytingutil.c describes (a header with a nonce, then the XOR keystream), one
     * encoding per URL for the server's run so resumed downloads fit. "Range: bytes=N-" gives 206.
     */
    private static void serveFile(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/audio/") && path.endsWith(".mp3"))
        {
            body = ENCODED.computeIfAbsent(path, p -> encodeAudio(read(new File(DATA, "files/audio/silence.mp3"))));
        }
        else
        {
            File file = new File(DATA, "files" + path);
            body = path.contains("..") || !file.isFile() ? null : read(file);
        }
        sendFile(exchange, body);
    }

    /** Sends a file (404 for null); "Range: bytes=N-" gives 206 with the bytes from N on. */
    static void sendFile(HttpExchange exchange, byte[] body) throws IOException
    {
        if (body == null)
        {
            send(exchange, 404, new byte[0]);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-.*"))
        {
            from = (int) Math.min(body.length, Long.parseLong(range.substring(6, range.indexOf('-'))));
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, range != null ? 206 : 200, Arrays.copyOfRange(body, from, body.length));
    }

    /**
     * The scene pack as the app's installer unpacks it: the engine library at its root (the build's
     * cocos2dcpp stand-in, which the installer puts among the app's libraries) and, for the
     * resource folder, the default scene file MiaoMiaoActivity names, an empty scene.
     */
    private static byte[] scenePack() throws IOException
    {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip))
        {
            for (String name : new String[] { "libcocos2dcpp.so", "caodi.json" })
            {
                ZipEntry entry = new ZipEntry(name);
                // A fixed time makes every download the same pack, so a broken one can resume.
                entry.setTime(0);
                out.putNextEntry(entry);
                out.write(name.endsWith(".so") ? read(nativeLibrary("cocos2dcpp")) : "{}".getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip.toByteArray();
    }

    private static byte[] encodeAudio(byte[] plain)
    {
        byte[] file = new byte[24 + plain.length];
        System.arraycopy(DownloadCode.ENCRYPT_HEAD.getBytes(), 0, file, 0, 16);
        byte[] nonce = new byte[8];
        new SecureRandom().nextBytes(nonce);
        System.arraycopy(nonce, 0, file, 16, 8);
        System.arraycopy(plain, 0, file, 24, plain.length);
        // Decoding xors the same keystream, so it encodes the plain content in place.
        long context = DownloadCode.requestContext(null);
        DownloadCode.decryptAudio(context, file, file.length);
        DownloadCode.releaseContext(context);
        return file;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    static byte[] readBody(HttpExchange exchange) throws IOException
    {
        InputStream is = exchange.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) > 0;)
        {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    static byte[] read(File file)
    {
        try
        {
            return Files.readAllBytes(file.toPath());
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads the native stand-in (TEA, audio coding) from java.library.path as read now, so that a
     * path set after the JVM started (exec:java's systemProperties) counts too.
     */
    private static void loadNative()
    {
        File lib = nativeLibrary("babytingutil");
        if (lib != null)
        {
            System.load(lib.getAbsolutePath());
            return;
        }
        System.loadLibrary("babytingutil");
    }

    /** The JNI library of that name on java.library.path as read now; null when none is there. */
    private static File nativeLibrary(String name)
    {
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator))
        {
            File lib = new File(dir, System.mapLibraryName(name));
            if (lib.isFile())
            {
                return lib;
            }
        }
        return null;
    }
}
