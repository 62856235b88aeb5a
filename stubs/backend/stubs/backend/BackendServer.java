// Stand-in for the app's servers, which cannot be reached here: the REST backend behind ApiInterface
// (BuildConfig.BASE_URL), the OpenID Connect sign-in service (Azure AD B2C, reached through AppAuth)
// and the Firebase Realtime Database. One JDK HttpsServer on 127.0.0.1 with a free port, TLS with the
// self-signed certificate in stubs/backend/server.p12 (CN=localhost, SAN 127.0.0.1; the app's asset
// keystore src/main/assets/cacertproduction.jks trusts it), state in memory seeded from
// stubs/backend/seed.json. Handlers: AccountApi, ContentApi, TournamentApi, OidcApi; the JSON tree is
// Tree (under /db/<path>.json). Uploaded files are served back under /uploads/, seeded pictures under
// /images/, tutorial videos (what the YouTubeExtractor stand-in links to) under /media/<id>.mp4.
//
// Use (tests and the start command):
//   BackendServer server = BackendServer.start();            // -Dbackend.dir / -Dbackend.seed override the files
//   ApiClient.BASE_URL = server.baseUrl();                    // "https://127.0.0.1:PORT/"
//   FirebaseDatabase.getInstance().useEmulator(server.dbUrl(), BackendServer.sslSocketFactory());
//   IdentityProvider.authorityBase = server.authorityBase();  // discovery: any path ending in /.well-known/openid-configuration
//   BackendServer.installJvmTrust();                          // AppAuth's HttpURLConnection calls
//   server.tokenFor(email), server.store().lastMailKey(email) (activation/reset keys), server.authorize(url, loginHint)
//   (plays the browser), server.startTournament(id), server.passTime(ms); seeded sign-ins: player1@example.com / secret1 (id 11),
//   player2@example.com / secret2 (12), moderator@example.com / moderate1 (moderator), pending@example.com (not activated).
//   ... server.stop();
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class BackendServer {
    static final String STORE_PASSWORD = "backendpass";

    /** A handler's answer: a JSON-able object, a Raw response, or null for an empty 200. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An HTTP error answer with a JSON body {status, title, errorMessage}. */
    static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String title) {
            super(title);
            this.code = code;
        }
    }

    /** A response that is not JSON, or needs a status or headers of its own. */
    static class Raw {
        int code = 200;
        String type;
        byte[] body = new byte[0];
        final Map<String, String> headers = new HashMap<>();
    }

    /** One request, with the account its bearer token maps to (null when none). */
    static class Req {
        String method, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new HashMap<>();
        Map<String, List<String>> headers;
        byte[] body;
        JsonObject account;

        String q(String name) {
            return query.get(name);
        }

        int qi(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty() || "null".equals(v)) return 0;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Bad number: " + name);
            }
        }

        boolean qb(String name) {
            return Boolean.parseBoolean(query.get(name));
        }

        int p(String name) {
            return Integer.parseInt(params.get(name));
        }

        String text() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            String t = text().trim();
            return t.isEmpty() ? null : new JsonParser().parse(t);
        }

        JsonObject obj() {
            JsonElement e = json();
            if (e == null || !e.isJsonObject()) throw new HttpError(400, "A JSON object is expected");
            return e.getAsJsonObject();
        }

        int uid() {
            return Store.i(account, "id");
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return null;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.replaceAll("^/+", "").split("/");
            this.auth = auth;
            this.handler = handler;
        }

        boolean match(String method, String[] path, Map<String, String> params) {
            if (!this.method.equals(method) || path.length != parts.length) return false;
            for (int k = 0; k < parts.length; k++) {
                if (parts[k].startsWith("{")) params.put(parts[k].substring(1, parts[k].length() - 1), path[k]);
                else if (!parts[k].equals(path[k])) return false;
            }
            return true;
        }
    }

    final Store store;
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = new ArrayList<>();
    private final String baseUrl;
    final TournamentApi tournaments;

    private BackendServer(String seedJson) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        Store.clock = 0;
        store = new Store(seedJson, baseUrl);
        AccountApi.register(this);
        ContentApi.register(this);
        tournaments = new TournamentApi(this);
        OidcApi.register(this);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        synchronized (store) {
            AccountApi.init(store);
            tournaments.init();
        }
        server.start();
    }

    /** Starts a server with the seed file (stubs/backend/seed.json, or -Dbackend.seed). */
    public static BackendServer start() {
        try {
            return start(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed",
                    new File(folder(), "seed.json").getPath()))), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the backend seed", e);
        }
    }

    /** Starts a server seeded from the given JSON text. */
    public static BackendServer start(String seedJson) {
        try {
            return new BackendServer(seedJson);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the backend stand-in", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** "https://127.0.0.1:PORT/", the value for ApiClient.BASE_URL. */
    public String baseUrl() {
        return baseUrl;
    }

    /** Base URL of the realtime-database tree ("https://127.0.0.1:PORT/db/"). */
    public String dbUrl() {
        return baseUrl + "db/";
    }

    /** Scheme, host and port of the sign-in service, without a trailing slash. */
    public String authorityBase() {
        return baseUrl.substring(0, baseUrl.length() - 1);
    }

    public Store store() {
        return store;
    }

    /** A bearer token for the account with this e-mail (as a sign-in would give). */
    public String tokenFor(String email) {
        synchronized (store) {
            JsonObject a = store.accountByEmail(email);
            if (a == null) throw new IllegalArgumentException("No account " + email);
            return store.issueToken(a);
        }
    }

    /** Lets time pass on the servers' clock (a round's pause, a countdown) without waiting for it. */
    public void passTime(long ms) {
        synchronized (store) {
            Store.clock += ms;
        }
    }

    /** Starts the tournament now (bracket from the checked-in players), as its start time would. */
    public void startTournament(int tournamentId) {
        synchronized (store) {
            tournaments.startTournament(store.need("tournaments", tournamentId));
        }
    }

    /**
     * Plays the browser for a sign-in: opens the authorization URL the app built (adding login_hint
     * when given) and returns the redirect URI with code and state that the service answers.
     */
    public String authorize(String authorizationUrl, String loginHint) throws IOException {
        String url = authorizationUrl;
        if (loginHint != null)
            url += (url.contains("?") ? "&" : "?") + "login_hint=" + java.net.URLEncoder.encode(loginHint, "UTF-8");
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setSSLSocketFactory(sslSocketFactory());
        c.setInstanceFollowRedirects(false);
        try {
            if (c.getResponseCode() != 302) throw new IOException("Authorization failed: " + c.getResponseCode());
            return c.getHeaderField("Location");
        } finally {
            c.disconnect();
        }
    }

    void route(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    // ---- request handling -----------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        Object result;
        int code = 200;
        try {
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getRawPath();
            r.headers = ex.getRequestHeaders();
            r.body = readAll(ex.getRequestBody());
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                r.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            result = dispatch(r);
        } catch (HttpError e) {
            code = e.code;
            result = Store.o("status", e.code, "title", e.getMessage(), "errorMessage", e.getMessage(), "message", e.getMessage(), "error", e.getMessage());
        } catch (Exception e) {
            code = 500;
            result = Store.o("status", 500, "title", String.valueOf(e), "errorMessage", String.valueOf(e));
            e.printStackTrace();
        }
        try {
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            Raw raw;
            if (result instanceof Raw) {
                raw = (Raw) result;
            } else {
                raw = new Raw();
                raw.code = code;
                if (result != null) {
                    raw.type = "application/json; charset=utf-8";
                    raw.body = Store.GSON.toJson(result instanceof JsonElement ? result : Store.json(result)).getBytes(StandardCharsets.UTF_8);
                }
            }
            for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            if (raw.type != null) ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
            if (raw.body.length > 0) try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.body);
            }
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req r) throws Exception {
        String path = r.path;
        if (path.endsWith("/.well-known/openid-configuration")) return OidcApi.discovery(this, path);
        if (path.startsWith("/db/") || path.equals("/db")) {
            String p = decode(path.substring(3)).replaceAll("\\.json$", "");
            synchronized (store) {
                tournaments.tick(); // the servers move on by themselves (a round's pause ends)
                return store.db.handle(r.method, p, r.json());
            }
        }
        if (path.startsWith("/uploads/")) return ContentApi.download(store, decode(path.substring("/uploads/".length())));
        if (path.startsWith("/images/")) return ContentApi.picture(path);
        if (path.startsWith("/media/")) return ContentApi.video();
        String[] parts = path.replaceAll("^/+", "").split("/");
        for (int k = 0; k < parts.length; k++) parts[k] = decode(parts[k]);
        for (Route route : routes) {
            r.params.clear();
            if (!route.match(r.method, parts, r.params)) continue;
            synchronized (store) {
                String auth = r.header("Authorization");
                if (auth != null && auth.startsWith("Bearer ")) r.account = store.accountForToken(auth.substring(7).trim());
                if (route.auth && r.account == null) throw new HttpError(401, "Unauthorized");
                tournaments.tick();
                return route.handler.handle(r);
            }
        }
        throw new HttpError(404, "No endpoint " + r.method + " " + path);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- TLS ------------------------------------------------------------------------------------

    /** The stand-in's folder: -Dbackend.dir, else stubs/backend under the working directory (the project root under Maven). */
    static File folder() {
        return new File(System.getProperty("backend.dir", new File(System.getProperty("user.dir"), "stubs/backend").getPath()));
    }

    private static KeyStore serverKeyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(folder(), "server.p12"))) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        return ks;
    }

    private static SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKeyStore(), STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static X509TrustManager trustManager;
    private static SSLContext clientContext;

    /** A trust manager that trusts the stand-in's certificate. */
    public static synchronized X509TrustManager trustManager() {
        if (trustManager == null) {
            try {
                KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
                trust.load(null, null);
                Certificate cert = serverKeyStore().getCertificate("backend");
                trust.setCertificateEntry("backend", cert);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trust);
                trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
                clientContext = SSLContext.getInstance("TLS");
                clientContext.init(null, new javax.net.ssl.TrustManager[]{trustManager}, null);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load the stand-in certificate", e);
            }
        }
        return trustManager;
    }

    /** A client SSL context trusting the stand-in's certificate. */
    public static synchronized SSLContext sslContext() {
        trustManager();
        return clientContext;
    }

    public static SSLSocketFactory sslSocketFactory() {
        return sslContext().getSocketFactory();
    }

    /** Makes this JVM's default TLS (HttpsURLConnection, SSLContext.getDefault()) trust the stand-in. */
    public static void installJvmTrust() {
        SSLContext.setDefault(sslContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory());
    }

    /** Small manual check: starts the server and prints its addresses until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println("backend " + s.baseUrl() + " db " + s.dbUrl());
        Thread.sleep(Long.MAX_VALUE);
    }
}
