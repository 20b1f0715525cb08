// Part of the backend stand-in: the HTTP server (API and pictures) and the HTTPS relay that the app reaches through the JVM's proxy settings.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static StubServer running;

    private final ExecutorService pool = Executors.newFixedThreadPool(8, StubServer::daemon);
    private final ExecutorService pipes = Executors.newCachedThreadPool(StubServer::daemon);
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket relay;

    private StubServer() {
    }

    /** Starts the one server of this JVM (later calls return it). Its threads are daemons. */
    public static synchronized StubServer start(final int httpPort, final int httpsPort, final String keystorePath) {
        if (running != null) {
            return running;
        }
        final StubServer s = new StubServer();
        // The server threads take their daemon flag from the thread that creates them.
        Thread t = new Thread(() -> s.open(httpPort, httpsPort, keystorePath));
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (s.http == null) {
            throw new IllegalStateException("stub server could not start on port " + httpPort);
        }
        running = s;
        return s;
    }

    /** Starts the server on the ports and keystore given by the system properties stub.port, stub.https.port, stub.keystore. */
    public static StubServer startDefault() {
        Class<?> primary = Store.primary(StubServer.class);
        if (primary != null) {
            Store.call(primary, "startDefault");
            return null;
        }
        return start(Integer.getInteger("stub.port", 18080), Integer.getInteger("stub.https.port", 18443),
                System.getProperty("stub.keystore"));
    }

    /** For tests: makes sure the server runs and gives the live state (see {@link Store}). */
    public static Map<String, Object> store() {
        startDefault();
        return Store.db();
    }

    public synchronized void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        try {
            if (relay != null) {
                relay.close();
            }
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        pipes.shutdownNow();
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Standalone run: java stubserver.StubServer [httpPort [httpsPort [keystore]]]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080);
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.https.port", 18443);
        start(port, httpsPort, args.length > 2 ? args[2] : System.getProperty("stub.keystore"));
        Thread.currentThread().join();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    private void open(int httpPort, int httpsPort, String keystorePath) {
        try {
            http = HttpServer.create(new InetSocketAddress(httpPort), 0);
            http.createContext("/", this::serve);
            http.setExecutor(pool);
            http.start();
            System.out.println("Stub server: http proxy port " + httpPort);
        } catch (IOException e) {
            System.out.println("Stub server: " + e);
            return;
        }
        if (keystorePath == null || !new java.io.File(keystorePath).isFile()) {
            System.out.println("Stub server: no keystore, https relay off");
            return;
        }
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keystorePath)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::serve);
            https.setExecutor(pool);
            https.start();
            relay = new ServerSocket(httpsPort);
            pipes.execute(this::acceptTunnels);
            System.out.println("Stub server: https proxy port " + httpsPort);
        } catch (Exception e) {
            System.out.println("Stub server: https relay off: " + e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // Proxy requests carry "http://host//App/…"; direct ones "//App/…", which java.net.URI would read as a host.
            java.net.URI uri = ex.getRequestURI();
            String path = uri.isAbsolute() ? uri.getRawPath() : uri.toString().replaceFirst("[?#].*", "");
            if (path.endsWith("/App/Index/api")) {
                Req req = new Req(ex);
                if (!(ex instanceof HttpsExchange)) {
                    // the app sends its API requests over TLS; the tests look for any that came in plain
                    synchronized (Store.db()) {
                        Store.map("cleartext").put(req.action(), req.host);
                    }
                }
                reply(ex, 200, "application/json; charset=utf-8", Api.answer(req).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The game page (WebActivity "xiaoyouxi") comes from a game server that is not here: a plain page stands in for it.
            String html = path.contains("/One/Index/") ? ShopActions.page(path) : path.contains("/Home/Active/wheel/")
                    ? "<html><head><meta charset=\"utf-8\"></head><body><p>小游戏的替身页面：游戏服务器不在此提供。</p></body></html>" : null;
            if (html != null) {
                reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = path.replaceFirst("^/+", "");
            byte[] file = Store.file(key);
            if (file == null && Store.namesPicture(key)) {
                file = placeholder(key);
            }
            if (file == null) {
                reply(ex, 404, "text/plain", ("not found: " + key).getBytes(StandardCharsets.UTF_8));
            } else {
                String type = URLConnection.guessContentTypeFromName(key);
                reply(ex, 200, type == null ? "application/octet-stream" : type, file);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small PNG in one colour taken from the path, so different pictures look different. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The HTTPS side: answers each CONNECT and pipes the tunnel to the local HttpsServer. */
    private void acceptTunnels() {
        while (!relay.isClosed()) {
            try {
                final Socket client = relay.accept();
                pipes.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n"); head.append((char) b)) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            pipes.execute(() -> pipe(c, server));
            pipe(server, c);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        try {
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
