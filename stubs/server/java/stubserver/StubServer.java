/*
 * Stand-in for the app's backend (api host, payment host, tools host): a small HTTPS server on this
 * machine that does the work on its own data (stubs/server/data) and state. Every answer is built
 * from that state; an image path (*.png) is answered with a picture made from the path. Routes
 * are registered by area: CoreRoutes here, the others beside it.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
    /** A route answers a request body with a JSON answer, or throws ApiError. */
    public interface Route {
        Object handle(Request request) throws ApiError;
    }

    /** An answer the app reads as {"error": text}. */
    public static class ApiError extends Exception {
        public ApiError(String message) {
            super(message);
        }
    }

    /** One call: its path, its JSON body, and the session and user it carries. */
    public static class Request {
        public final String path;
        public final JsonObject body;
        public final Store.Session session;
        public final String query;

        Request(String path, String query, JsonObject body, Store.Session session) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.session = session;
        }

        public String str(String key) {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
        }

        public int integer(String key, int def) {
            try {
                return body.has(key) ? body.get(key).getAsInt() : def;
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The logged-in user of this call, from its "token"; refused when there is none. */
        public Store.User user() throws ApiError {
            Store.User user = session == null ? null : session.store.userByToken(str("token"));
            if (user == null) throw new ApiError("login required");
            return user;
        }
    }

    private static final String PASS = "changeit";
    public final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Paths answered without a session (binary files, the session call itself). */
    private final Map<String, Route> open = new ConcurrentHashMap<>();
    private HttpsServer server;
    private File keyStore;

    /** The route files of the app's areas, each registering its calls: stubserver.<area>.register(server). */
    private static final String[] AREAS = {"DataRoutes", "PaymentRoutes", "FlexRoutes", "ViewsRoutes",
            "ScreenRoutes", "MediaRoutes", "FidiboxRoutes", "SdkRoutes", "ChannelRoutes"};

    public StubServer() throws IOException {
        store = new Store(new File(dataDir(), "catalogue.json"));
        CoreRoutes.register(this);
        for (String area : AREAS) {
            try {
                Class.forName("stubserver." + area).getDeclaredMethod("register", StubServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that area's calls are not answered yet
            } catch (ReflectiveOperationException e) {
                throw new IOException(area, e);
            }
        }
    }

    /** stubs/server/data, found from the working directory (the project's root under Maven). */
    public static File dataDir() {
        File dir = new File("stubs/server/data");
        return dir.isDirectory() ? dir : new File(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    public void route(String path, Route route) {
        routes.put(trim(path), route);
    }

    public void openRoute(String path, Route route) {
        open.put(trim(path), route);
    }

    private static String trim(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) and returns the base URL, ending in "/". */
    public String start(int port) throws Exception {
        SSLContext ssl = sslContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * A self-signed certificate for localhost, made with the JDK's keytool; the JVM that starts the
     * server trusts it (javax.net.ssl.trustStore and the default SSLContext).
     */
    private SSLContext sslContext() throws Exception {
        keyStore = new File(System.getProperty("java.io.tmpdir"), "stubserver-localhost.p12");
        if (!keyStore.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keyStore.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(ctx);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return ctx;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = trim(ex.getRequestURI().getPath());
        String query = ex.getRequestURI().getRawQuery();
        Object answer;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Route openRoute = open.get(path);
            if (openRoute == null) openRoute = matchPattern(open, path);
            if (openRoute == null && path.endsWith(".png")) openRoute = r -> image(r.path);
            if (openRoute != null) {
                answer = openRoute.handle(new Request(path, query, body, null));
            } else {
                Route route = routes.get(path);
                if (route == null) route = matchPattern(routes, path);
                if (route == null) {
                    send(ex, 404, error("unknown method " + path));
                    return;
                }
                Store.Session session = CoreRoutes.START.equals(path) ? null : store.session(body);
                if (!CoreRoutes.START.equals(path) && session == null) {
                    send(ex, 200, error(body.has("session") && !body.get("session").getAsString().isEmpty()
                            ? "session expired" : "session not specified"));
                    return;
                }
                answer = route.handle(new Request(path, query, body, session));
            }
        } catch (ApiError e) {
            send(ex, 200, error(e.getMessage()));
            return;
        } catch (RuntimeException e) {
            send(ex, 500, error("server error: " + e));
            return;
        }
        if (answer instanceof byte[]) {
            ex.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
            send(ex, 200, (byte[]) answer);
        } else {
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The picture at an image path (the covers, banners and icons the data names): a small PNG of
     * one solid colour, its hue taken from the path, so each path has its own.
     */
    static byte[] image(String path) {
        BufferedImage picture = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < picture.getHeight(); y++) for (int x = 0; x < picture.getWidth(); x++) picture.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** A route registered with "{}" segments, e.g. "user/book/{}/stat/get", matches any value there. */
    private static Route matchPattern(Map<String, Route> routes, String path) {
        String[] parts = path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] p = e.getKey().split("/");
            if (p.length != parts.length || !e.getKey().contains("{}")) continue;
            boolean same = true;
            for (int i = 0; i < p.length && same; i++) same = p[i].equals("{}") || p[i].equals(parts[i]);
            if (same) return e.getValue();
        }
        return null;
    }

    /** The value at "{}" number index of a pattern route's path. */
    public static String segment(Request request, int index) {
        return request.path.split("/")[index];
    }

    private static byte[] error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer();
        System.out.println("stub server at " + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8443));
    }
}
