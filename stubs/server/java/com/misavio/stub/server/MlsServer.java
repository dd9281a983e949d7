/*
 * Stand-in for the app's backend, which can't be had here: the mlsapp API on api.example (every
 * msgId, the avatar upload), the newsapp endpoints and news pages on www.sports-portal.example,
 * news.example and app.example, the update check, the APK file, the agreement/about/contact pages
 * on www.sample-host.example, the share page on both share hosts, and the sign-in services' web
 * calls (api.weixin.qq.com, api.weibo.com) over https. stubs/hosts points all of these names at
 * 127.0.0.1; this server listens there on port 80 (http) and 443 (https, certificate in
 * keystore.p12, trusted through truststore.p12). It is seeded from the plain files in data/ and
 * keeps everything the app changes in memory.
 */
package com.misavio.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.misavio.stub.server.Store.Account;
import com.misavio.stub.server.Store.Follow;
import com.misavio.stub.server.Store.Rating;
import com.misavio.stub.server.Store.SignUp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Tests call {@link #ensureStarted()}; {@link #main} runs it alone. The static accessors below
 * read (and for a few, set) what the server holds. Under Robolectric the test classes are loaded
 * again in the sandbox's class loader, so the server itself always runs in the classes of the
 * system class loader (one server per JVM) and the copies elsewhere hand every call over to them;
 * that is why the accessors return only JDK types.
 */
public final class MlsServer {

    static final String DIR = System.getProperty("mls.server.dir", "stubs/server");
    static final String PASSWORD = "changeit";
    private static final String COOKIE = "MLSSID";
    private static final Class<?> HOME = homeClass();

    private static Store store;
    private static MlsApi api;
    private static WebApi web;
    private static boolean started;

    private MlsServer() {
    }

    /** Starts the server once per JVM on 127.0.0.1:80 and :443; if something already answers on port 80, that is used instead. */
    public static synchronized void ensureStarted() {
        if (HOME != null) {
            delegate("ensureStarted");
            return;
        }
        if (started) {
            return;
        }
        started = true;
        // If port 80 already answers, this JVM starts nothing and store stays null, so every
        // accessor below except apkSigningCertificate throws IllegalStateException here.
        if (answers(80)) {
            return;
        }
        final Exception[] failed = new Exception[1];
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    start();
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failed[0] != null) {
            throw new IllegalStateException("stand-in server did not start", failed[0]);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        started = true;
        System.out.println("stand-in server on 127.0.0.1:80 (http) and :443 (https), data from " + new File(DIR, "data"));
    }

    private static Class<?> homeClass() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (MlsServer.class.getClassLoader() == system) {
            return null;
        }
        try {
            return Class.forName(MlsServer.class.getName(), true, system);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T delegate(String name, Object... args) {
        try {
            for (Method m : HOME.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    return (T) m.invoke(null, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalStateException("no " + name);
    }

    private static boolean answers(int port) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    private static void start() throws Exception {
        store = new Store(new File(DIR, "data"));
        api = new MlsApi(store);
        web = new WebApi(store);
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }
        };
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpHandler handler = new Handler();
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
        http.createContext("/", handler);
        http.setExecutor(Executors.newFixedThreadPool(8, daemons));
        http.start();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(DIR, "keystore.p12"));
        try {
            ks.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
        } catch (java.net.BindException e) {
            System.err.println("stand-in server: port 443 is taken, https calls go there");
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newFixedThreadPool(4, daemons));
        https.start();
    }

    // ---- HTTP

    private static final class Reply {
        int status = 200;
        String type;
        byte[] body;
        String cookie;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(JsonObject o) {
        return new Reply("application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String page) {
        return page == null ? notFound() : new Reply("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        Reply r = new Reply("text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        r.status = 404;
        return r;
    }

    private static Reply file(File dir, String path) throws IOException {
        File f = new File(dir, new File(path).getName());
        if (!f.isFile()) {
            return notFound();
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html;charset=UTF-8";
        return new Reply(type, Files.readAllBytes(f.toPath()));
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Reply r;
            try {
                byte[] body = readAll(ex.getRequestBody());
                // Every request, on either port and for any host, is routed while holding the lock
                // on the one in-memory store, so calls take effect one after another despite the
                // thread pools. The accessors below take the same lock.
                synchronized (store) {
                    r = route(ex, body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from routing becomes a 500 whose body is the exception's text, and
                // its stack trace is printed on the server's console.
                r = new Reply("text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                r.status = 500;
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (r.cookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.cookie);
            }
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // a malformed pair is skipped
            }
        }
        return m;
    }

    private static JsonObject object(String text) {
        if (text.startsWith("{")) {
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** The request as JSON: a raw JSON body whatever its content type, else JSON in a form field or query parameter, else the fields themselves. */
    private static JsonObject request(byte[] body, String contentType, String rawQuery) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject o = object(text);
        if (o != null) {
            return o;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (contentType == null || !contentType.startsWith("multipart")) {
            form.putAll(query(text));
        }
        form.putAll(query(rawQuery));
        for (String v : form.values()) {
            o = object(v.trim());
            if (o != null) {
                return o;
            }
        }
        o = new JsonObject();
        for (Map.Entry<String, String> e : form.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static String sessionToken(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    c = c.trim();
                    if (c.startsWith(COOKIE + "=")) {
                        return c.substring(COOKIE.length() + 1);
                    }
                }
            }
        }
        return null;
    }

    private static Reply route(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        File data = new File(DIR, "data");
        String token = sessionToken(ex);
        Account session = token == null ? null : store.accounts.get(store.sessions.get(token));
        // Routing goes by path and query alone and never reads the Host header, so a path gets the
        // same answer on every host that stubs/hosts points here. Any path not matched below gets
        // a plain-text 404.
        if (path.startsWith("/mlsapp/index.php") && "share".equals(q.get("c"))) {
            return html(web.sharePage(q.get("d"), q.get("e")));
        }
        if (path.startsWith("/mlsapp/index.php") && "uploadfiler".equals(q.get("c"))) {
            Object[] part = Multipart.part(contentType, body, "file");
            return json(api.uploadHead(session, part == null ? null : (String) part[0], part == null ? null : (byte[]) part[1]));
        }
        if (path.equals("/mlsapp") || path.equals("/mlsapp/") || path.startsWith("/mlsapp/index.php")) {
            MlsApi.Call c = new MlsApi.Call();
            c.q = request(body, contentType, ex.getRequestURI().getRawQuery());
            c.session = session;
            Reply r = json(api.handle(c));
            if (c.newSession != null) {
                r.cookie = COOKIE + "=" + c.newSession + "; Path=/";
            } else if (c.endSession && token != null) {
                store.sessions.remove(token);
                r.cookie = COOKIE + "=; Path=/; Max-Age=0";
            }
            return r;
        }
        if (path.startsWith("/mlsapp/txt/")) {
            return file(new File(data, "txt"), path);
        }
        if (path.startsWith("/mlsapp/upload/")) {
            byte[] b = store.uploads.get(path);
            return b == null ? notFound() : new Reply(path.endsWith(".png") ? "image/png" : "image/jpeg", b);
        }
        if (path.startsWith("/newsapp/mo/") && path.endsWith(".do")) {
            String name = path.substring("/newsapp/mo/".length(), path.length() - 3);
            return json(web.handle(name, request(body, contentType, ex.getRequestURI().getRawQuery())));
        }
        if (path.startsWith("/newsapp/upload/")) {
            return file(new File(data, "files"), path);
        }
        if (path.startsWith("/newsapp/news/") && path.endsWith(".html")) {
            String id = path.substring("/newsapp/news/".length(), path.length() - 5);
            return html(web.newsPage(id));
        }
        if (path.startsWith("/sns/")) {
            return json(web.weixin(path, q));
        }
        if (path.equals("/2/users/show.json")) {
            return json(web.weibo(q));
        }
        return notFound();
    }

    // ---- what the server holds, for tests

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Store store() {
        if (store == null) {
            throw new IllegalStateException("the stand-in server was not started in this JVM");
        }
        return store;
    }

    /** An account's fields (UserInfoEntity names, PASSWORD, and third-party ids as third_1 WeChat, third_2 Weibo, third_3 QQ) by ID or mobile, or null. */
    public static Map<String, String> account(String idOrMobile) {
        if (HOME != null) {
            return delegate("account", idOrMobile);
        }
        synchronized (store()) {
            Account a = store.accounts.get(idOrMobile);
            if (a == null) {
                a = store.accountBy("MOBILE", idOrMobile);
            }
            if (a == null) {
                return null;
            }
            Map<String, String> m = new LinkedHashMap<String, String>(a.f);
            for (Map.Entry<String, String> e : a.third.entrySet()) {
                m.put("third_" + e.getKey(), e.getValue());
            }
            return m;
        }
    }

    /** Creates an account with an 18-digit ID card number (birthday and sex taken from it) and returns its ID; it logs in with the mobile and password. */
    public static String addAccount(String mobile, String password, String realName, String cardNo) {
        if (HOME != null) {
            return delegate("addAccount", mobile, password, realName, cardNo);
        }
        synchronized (store()) {
            Account a = store.newAccount();
            a.f.put("MOBILE", mobile);
            a.f.put("PASSWORD", password);
            a.f.put("REALNAME", realName);
            a.f.put("IDENTIFICATIONTYPE", "1");
            a.f.put("IDENTIFICATIONNO", cardNo);
            Store.fillFromIdCard(a);
            return a.id();
        }
    }

    /** The user's follows (type "1") and reminders (type "2"): id, compId, type, dateFlag. */
    public static List<Map<String, String>> follows(String userId) {
        if (HOME != null) {
            return delegate("follows", userId);
        }
        synchronized (store()) {
            List<Map<String, String>> l = new ArrayList<Map<String, String>>();
            for (Follow f : store.follows) {
                if (f.account.equals(userId)) {
                    l.add(row("id", f.id, "compId", f.event, "type", String.valueOf(f.type), "dateFlag", f.dateFlag));
                }
            }
            return l;
        }
    }

    /** The ratings the user's card gave: compId, changes, and the score of each rating item by its ID. */
    public static List<Map<String, String>> ratings(String userId) {
        if (HOME != null) {
            return delegate("ratings", userId);
        }
        synchronized (store()) {
            List<Map<String, String>> l = new ArrayList<Map<String, String>>();
            Account a = store.accounts.get(userId);
            for (Rating r : store.ratings) {
                if (a != null && r.card.equals(a.get("IDENTIFICATIONNO"))) {
                    Map<String, String> m = new LinkedHashMap<String, String>();
                    m.put("compId", r.event);
                    m.put("changes", String.valueOf(r.changes));
                    for (Map.Entry<String, Integer> e : r.scores.entrySet()) {
                        m.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                    l.add(m);
                }
            }
            return l;
        }
    }

    /** The user's sign-ups, cancelled ones too: applyId, applyCode, compId, project, payStatus, cancelled, and the form as sent. */
    public static List<Map<String, String>> signups(String userId) {
        if (HOME != null) {
            return delegate("signups", userId);
        }
        synchronized (store()) {
            List<Map<String, String>> l = new ArrayList<Map<String, String>>();
            for (SignUp s : store.signups) {
                if (s.account.equals(userId)) {
                    Map<String, String> m = new LinkedHashMap<String, String>();
                    for (Map.Entry<String, com.google.gson.JsonElement> e : s.form.entrySet()) {
                        m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                    m.put("applyId", s.applyId);
                    m.put("applyCode", s.applyCode);
                    m.put("compId", s.event);
                    m.put("project", s.project);
                    m.put("payStatus", String.valueOf(s.payStatus));
                    m.put("cancelled", String.valueOf(s.cancelled));
                    l.add(m);
                }
            }
            return l;
        }
    }

    /** The news ids a memberid (the app's encrypted user id, kept as given) has collected, oldest first. */
    public static List<String> favourites(String memberid) {
        if (HOME != null) {
            return delegate("favourites", memberid);
        }
        synchronized (store()) {
            List<String> l = new ArrayList<String>();
            if (store.favourites.containsKey(memberid)) {
                l.addAll(store.favourites.get(memberid));
            }
            return l;
        }
    }

    /** All feedback: userId, context, time. */
    public static List<Map<String, String>> feedback() {
        if (HOME != null) {
            return delegate("feedback");
        }
        synchronized (store()) {
            List<Map<String, String>> l = new ArrayList<Map<String, String>>();
            for (String[] f : store.feedback) {
                l.add(row("userId", f[0], "context", f[1], "time", f[2]));
            }
            return l;
        }
    }

    /** The user's messages: text, time, read ("1") or unread ("0"). */
    public static List<Map<String, String>> messages(String userId) {
        if (HOME != null) {
            return delegate("messages", userId);
        }
        synchronized (store()) {
            List<Map<String, String>> l = new ArrayList<Map<String, String>>();
            Account a = store.accounts.get(userId);
            if (a != null) {
                for (String[] msg : a.messages) {
                    l.add(row("text", msg[0], "time", msg[1], "read", msg[2]));
                }
            }
            return l;
        }
    }

    /** The user's points (integration). */
    public static int points(String userId) {
        if (HOME != null) {
            return (Integer) delegate("points", userId);
        }
        synchronized (store()) {
            Account a = store.accounts.get(userId);
            return a == null || a.get("integration").isEmpty() ? 0 : Integer.parseInt(a.get("integration"));
        }
    }

    /** How many sessions (logins not yet logged out) the user has. */
    public static int sessions(String userId) {
        if (HOME != null) {
            return (Integer) delegate("sessions", userId);
        }
        synchronized (store()) {
            int n = 0;
            for (String id : store.sessions.values()) {
                if (id.equals(userId)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** The last SMS code issued to a mobile for a business (1 register/change mobile, 2 password, 3 bind), or null. */
    public static String smsCode(String mobile, int businessId) {
        if (HOME != null) {
            return delegate("smsCode", mobile, businessId);
        }
        synchronized (store()) {
            return store.smsCodes.get(mobile + "#" + businessId);
        }
    }

    /** The bytes of an uploaded avatar by its IMAGEPATH (with or without host), or null. */
    public static byte[] upload(String imagePath) {
        if (HOME != null) {
            return delegate("upload", imagePath);
        }
        synchronized (store()) {
            int i = imagePath.indexOf("/mlsapp/upload/");
            return i < 0 ? null : store.uploads.get(imagePath.substring(i));
        }
    }

    /** The version toGetUpdate.do offers: an update is offered to an app whose appnumber is below it. */
    public static int latestVersion() {
        if (HOME != null) {
            return (Integer) delegate("latestVersion");
        }
        synchronized (store()) {
            return store.latestVersion;
        }
    }

    public static void setLatestVersion(int version) {
        if (HOME != null) {
            delegate("setLatestVersion", version);
            return;
        }
        synchronized (store()) {
            store.latestVersion = version;
        }
    }

    /** The DER certificate that signed the served APK (data/files/txmls.apk, JAR-signed with the key of keystore.p12). */
    public static byte[] apkSigningCertificate() {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(new File(DIR, "keystore.p12"));
            try {
                ks.load(in, PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            return ks.getCertificate("server").getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
