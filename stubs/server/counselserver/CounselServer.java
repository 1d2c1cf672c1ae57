/*
 * Stand-in for the Counsel backend, which cannot be had: a small HTTPS server on localhost that
 * answers the requests of the app's AsyncTasks in the shapes their parsers read. Users, sessions,
 * bookmarks, queries, forums and push tokens live in memory, seeded from data.json beside this
 * folder; content lists come from the same file and media from files/. Mails are not sent: each
 * new password goes to an outbox that tests read through outbox(mail).
 */
package counselserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CounselServer implements HttpHandler {

    public static final int PORT = 8443;
    /** System property holding the running server's control function, shared by every class loader of the JVM. */
    private static final String CONTROL = "counselserver.control";
    private static final char[] STORE_PASS = "changeit".toCharArray();
    private static final String DATE = "EEEE, MMMM dd, yyyy - HH:mm";
    private static final int PAGE_SIZE = 10;
    /** Content lists that hold nodes: list name, title key, body key, date key, type label. */
    private static final String[][] KINDS = {
            {"news", "node_title", "body", "last_post", "Counsel News"},
            {"faq", "question", "answer", "", "FAQ"},
            {"dos_donts", "title", "body", "", "Dos and Don'ts"},
            {"terminology", "node_title", "body", "created", "Important Terminology"},
            {"newsletters", "node_title", "body", "created", "Newsletter"},
            {"cases", "case_name", "case_description", "", "Case of the Week"},
            {"downloads", "node_title", "body", "", "Download"},
            {"audio", "title", "", "date", "Audio"},
            {"video", "node_title", "", "post_date", "Video"}};
    /** Profile fields returned at login, each as {"und":[{"value"|"tid": ...}]}. */
    private static final String[] PROFILE = {"field_profession", "field_name", "field_country", "field_last_name",
            "field_spec", "field_declaration", "field_title", "field_degree", "field_area_street", "field_state",
            "field_pin_code", "field_city", "field_phone", "field_yes_i_agree_to_receive_per", "field_receive_sms_",
            "field_agree_privacy"};

    private final File dir;
    private final String base;
    private final HttpsServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final String sessionName = "SESS" + hex(16);
    private final Map<String, Object> data;
    private final List<Map<String, Object>> users, forums, discussions, questions;
    private final Map<String, Map<String, Object>> nodes = new HashMap<>();
    private final Map<String, String[]> kinds = new HashMap<>();
    private final Map<String, Map<String, String>> sessions = new HashMap<>();
    private final Map<String, Set<String>> bookmarks = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private int nextId, nextUid;

    /** Starts the server on port 8443, or returns the base URL of the one already running. */
    public static String start() {
        return start(PORT);
    }

    /** Starts the server on the port, or returns the base URL of the one already running in this JVM. */
    public static String start(int port) {
        synchronized (System.getProperties()) {
            if (control() != null) {
                return control().apply("base", "");
            }
            try {
                CounselServer s = new CounselServer(new File(System.getProperty("counselserver.dir", "stubs/server")), port);
                BiFunction<String, String, String> f = s::control;
                System.getProperties().put(CONTROL, f);
                return s.base;
            } catch (Exception e) {
                throw new IllegalStateException("The Counsel server did not start", e);
            }
        }
    }

    /** The last password mailed to this address (sign-up or forgotten password), or null. */
    public static String outbox(String mail) {
        return running().apply("outbox", mail);
    }

    /** The uid that posted this push token to reg_token ("0" without a session), or null. */
    public static String pushUser(String token) {
        return running().apply("push", token);
    }

    /** A staff member answers the query nid. */
    public static void addReply(String nid, String answer) {
        running().apply("reply", nid + "\n" + answer);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Counsel server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : PORT));
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    private static BiFunction<String, String, String> control() {
        return (BiFunction<String, String, String>) System.getProperties().get(CONTROL);
    }

    private static BiFunction<String, String, String> running() {
        BiFunction<String, String, String> c = control();
        if (c == null) {
            throw new IllegalStateException("The Counsel server is not running");
        }
        return c;
    }

    private CounselServer(File dir, int port) throws Exception {
        this.dir = dir;
        this.base = "https://localhost:" + port + "/";
        data = asMap(Json.parse(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8)));
        users = items("users");
        forums = items("forums");
        discussions = items("discussions");
        questions = items("questions");
        for (Object list : data.values()) {
            if (list instanceof List) {
                for (Object o : (List<?>) list) {
                    if (o instanceof Map) {
                        nextId = Math.max(nextId, number(((Map<?, ?>) o).get("nid")) + 1);
                        nextId = Math.max(nextId, number(((Map<?, ?>) o).get("tid")) + 1);
                    }
                }
            }
        }
        for (Map<String, Object> u : users) {
            nextUid = Math.max(nextUid, number(u.get("uid")) + 1);
        }
        for (String[] kind : KINDS) {
            for (Map<String, Object> item : items(kind[0])) {
                nodes.put(s(item, "nid"), item);
                kinds.put(s(item, "nid"), kind);
            }
        }
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(dir, "localhost.jks"))) {
            keys.load(in, STORE_PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "counsel-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    private synchronized String control(String op, String arg) {
        if (op.equals("outbox")) {
            return outbox.get(arg.trim().toLowerCase(Locale.US));
        } else if (op.equals("push")) {
            return pushTokens.get(arg);
        } else if (op.equals("reply")) {
            int i = arg.indexOf('\n');
            Map<String, Object> q = question(arg.substring(0, i));
            if (q == null) {
                throw new IllegalArgumentException("No query " + arg.substring(0, i));
            }
            replies(q).add(map("answer", arg.substring(i + 1), "author_uid", s(data, "staff_uid"), "post_date", now()));
        }
        return base;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().substring(1);
            String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (method.equals("GET") && path.startsWith("files/")) {
                sendFile(ex, path.substring(6));
                return;
            }
            int code = 200;
            Object reply;
            try {
                synchronized (this) {
                    reply = route(method, path, query(ex.getRequestURI().getRawQuery()), body, ex.getRequestHeaders());
                }
            } catch (Fail f) {
                code = f.code;
                reply = Collections.singletonList(f.getMessage());
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException alreadySent) {
                // the status line is out; closing ends the exchange
            }
        } finally {
            ex.close();
        }
    }

    private Object route(String method, String path, Map<String, String> q, String text, Headers h) {
        Map<String, Object> in = new LinkedHashMap<>();
        if (!text.trim().isEmpty()) {
            try {
                in = asMap(Json.parse(text));
            } catch (RuntimeException e) {
                throw new Fail(400, "The body is not a JSON object.");
            }
        }
        switch (method + " " + path) {
            case "POST api/user/login": return login(in);
            case "GET api/user/session": return sessionStatus(q);
            case "POST api/social/exists": return exists(in);
            case "POST api/social/register": return socialRegister(in);
            case "POST api/social/login": return socialLogin(in);
            case "POST api/user/register": return register(in);
            case "POST api/employee/profile": return employee(in);
            case "GET api/taxonomy/speciality": return pick(items("speciality"), "tid", "name");
            case "POST api/location": return data.get("location");
            case "POST api/user/request_new_password": return newPassword(in);
            case "POST api/user/logout": return logout(h);
            case "POST api/push_notifications": return pushToken(in, h);
            case "POST api/flag/flag": return flag(in, h);
            case "GET api/bookmarks": return bookmarkList(h);
            case "GET api/faq": return faq(h);
            case "GET api/dos-donts": return dosDonts(h);
            case "GET api/terminology": return terminology(h);
            case "GET api/newsletters": return newsletters();
            case "GET api/case-of-the-week": return cases();
            case "GET api/news": return news(q.get("args[0]"), h);
            case "GET api/news/categories": return terms(items("news_categories"), "weight");
            case "GET api/therapies": return terms(items("therapies"));
            case "GET api/downloads": return downloads(q.get("args[0]"));
            case "GET api/audio": return audio(h.getFirst("page"));
            case "GET api/video": return video(h.getFirst("page"));
            case "GET api/search": return search(q.get("keys"), q.get("page"), h);
            case "POST api/node": return createNode(in, h);
            case "GET api/my-queries": return myQueries(q.get("page"), h);
            case "GET api/replies": return replyList(q.get("args[0]"));
            case "GET api/forums": return forumPage(forums, q.get("page"));
            case "GET api/forums/mine": return forumPage(forumsOf(q.get("args[0]")), q.get("page"));
            case "GET api/forum/topics": return forumTopics(q.get("args[0]"));
            case "POST api/taxonomy_term": return createForum(in, h);
            default:
        }
        if (method.equals("PUT") && path.startsWith("api/user/")) {
            return editProfile(path.substring(9), in, h);
        }
        if (method.equals("DELETE") && path.startsWith("api/node/")) {
            return deleteQuery(path.substring(9), h);
        }
        throw new Fail(404, "Not found.");
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(dir, "files/" + name);
        if (!name.matches("[A-Za-z0-9._-]+") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        int from = 0, to = all.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d{0,9})-(\\d{0,9})").matcher(range == null ? "" : range.trim());
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, all.length - Integer.parseInt(m.group(2)));
            } else {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(to, Integer.parseInt(m.group(2)));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        String type = name.endsWith(".wav") ? "audio/wav" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(code, to - from + 1);
        OutputStream out = ex.getResponseBody();
        out.write(all, from, to - from + 1);
    }

    /** The session id named by the Cookie header; for a change (write) the X-CSRF-Token must match too. */
    private String session(Headers h, boolean write) {
        String cookie = h.getFirst("Cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            int i = part.indexOf('=');
            String sid = part.substring(i + 1).trim();
            if (i > 0 && part.substring(0, i).trim().equals(sessionName) && sessions.containsKey(sid)
                    && (!write || sessions.get(sid).get("token").equals(h.getFirst("X-CSRF-Token")))) {
                return sid;
            }
        }
        return null;
    }

    private String uid(Headers h, boolean write) {
        String sid = session(h, write);
        return sid == null ? null : sessions.get(sid).get("uid");
    }

    /** The caller's uid for a change; on a POST the app reads 406 as a lost session. */
    private String loggedIn(Headers h) {
        String uid = uid(h, true);
        if (uid == null) {
            throw new Fail(406, "User is not logged in.");
        }
        return uid;
    }

    // ---------------------------------------------------------------- users and sessions

    private Object login(Map<String, Object> in) {
        Map<String, Object> u = userByName(s(in, "username"));
        if (u == null || !s(u, "pass").equals(s(in, "password"))) {
            throw new Fail(401, "Wrong username or password.");
        }
        return loginReply(u);
    }

    private Object loginReply(Map<String, Object> u) {
        String sid = hex(16), token = hex(16), time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> session = new HashMap<>();
        session.put("uid", s(u, "uid"));
        session.put("token", token);
        sessions.put(sid, session);
        u.put("access", time);
        Map<String, Object> user = map("uid", s(u, "uid"), "name", s(u, "name"), "mail", s(u, "mail"), "theme", "",
                "signature", "", "signature_format", "", "created", s(u, "created"), "access", time, "login", time,
                "status", "1", "timezone", "UTC", "language", "", "picture", null, "init", s(u, "mail"));
        Map<String, Object> fields = asMap(u.get("fields"));
        for (String f : PROFILE) {
            user.put(f, map("und", Collections.singletonList(map(f.equals("field_spec") ? "tid" : "value", s(fields, f)))));
        }
        user.put("remember_me", "0");
        return map("sessid", sid, "session_name", sessionName, "token", token, "user", user);
    }

    private Object sessionStatus(Map<String, String> q) {
        Map<String, String> s = sessions.get(q.get("args[1]"));
        boolean live = s != null && s.get("uid").equals(q.get("args[0]"));
        return Collections.singletonList(map("status", live ? "true" : "false"));
    }

    private Object exists(Map<String, Object> in) {
        Map<String, Object> u = userByName(s(in, "email"));
        for (Map<String, Object> id : u == null ? new ArrayList<Map<String, Object>>() : items(u.get("identities"))) {
            if (s(id, "provider").equalsIgnoreCase(s(in, "provider"))) {
                return map("profile_exists", "true", "mail", s(u, "mail"), "provider_identifier", s(id, "identifier"));
            }
        }
        return map("profile_exists", "false");
    }

    private Object socialRegister(Map<String, Object> in) {
        String mail = s(in, "email").trim();
        if (mail.isEmpty() || s(in, "identifier").isEmpty() || s(in, "provider").isEmpty()) {
            throw new Fail(400, "E-mail, provider and identifier are required.");
        }
        if (userByName(mail) != null || userByIdentity(s(in, "provider"), s(in, "identifier")) != null) {
            throw new Fail(406, "Email id or Username already registered.");
        }
        Map<String, Object> fields = map("field_name", s(in, "firstName").trim(), "field_last_name", s(in, "lastName").trim());
        Map<String, Object> u = createUser(mail, fields);
        items(u.get("identities")).add(map("provider", s(in, "provider"), "identifier", s(in, "identifier")));
        return map("uid", s(u, "uid"), "name", mail, "mail", mail, "status", "1");
    }

    private Object socialLogin(Map<String, Object> in) {
        Map<String, Object> u = userByIdentity(s(in, "provider"), s(in, "identifier"));
        if (u == null) {
            throw new Fail(401, "No account for this sign-in.");
        }
        return loginReply(u);
    }

    private Object register(Map<String, Object> in) {
        String name = s(in, "name").trim(), mail = s(in, "mail").trim();
        if (name.isEmpty() || mail.isEmpty()) {
            throw new Fail(400, "Name and e-mail are required.");
        }
        if (userByName(name) != null || userByName(mail) != null) {
            throw new Fail(406, "Email id or Username already registered.");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : in.entrySet()) {
            if (e.getKey().startsWith("field_")) {
                fields.put(e.getKey(), fieldValue(e.getValue()));
            }
        }
        Map<String, Object> u = createUser(mail, fields);
        u.put("name", name);
        mailPassword(u);
        return map("uid", s(u, "uid"), "uri", base + "api/user/" + s(u, "uid"));
    }

    private Object newPassword(Map<String, Object> in) {
        Map<String, Object> u = userByName(s(in, "name"));
        if (u == null) {
            throw new Fail(406, "Unknown e-mail.");
        }
        mailPassword(u);
        return map("error", false);
    }

    private Object editProfile(String uid, Map<String, Object> in, Headers h) {
        String caller = uid(h, true);
        if (caller == null) {
            throw new Fail(401, "User is not logged in.");
        }
        Map<String, Object> u = userById(uid);
        if (u == null || !caller.equals(uid)) {
            throw new Fail(403, "Access denied.");
        }
        for (Map.Entry<String, Object> e : in.entrySet()) {
            if (e.getKey().startsWith("field_")) {
                asMap(u.get("fields")).put(e.getKey(), fieldValue(e.getValue()));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>(in);
        reply.put("uid", uid);
        return reply;
    }

    private Object logout(Headers h) {
        String sid = session(h, true);
        if (sid == null) {
            throw new Fail(406, "User is not logged in.");
        }
        sessions.remove(sid);
        return Collections.singletonList(true);
    }

    private Object pushToken(Map<String, Object> in, Headers h) {
        if (s(in, "token").isEmpty()) {
            throw new Fail(400, "No token.");
        }
        String uid = uid(h, true);
        pushTokens.put(s(in, "token"), uid == null ? "0" : uid);
        return Collections.singletonList(true);
    }

    private Object employee(Map<String, Object> in) {
        for (Map<String, Object> e : items("employees")) {
            if (s(e, "employeeId").equalsIgnoreCase(s(in, "employeeId").trim())) {
                return pick(e, "title", "fname", "lname", "email", "mobile", "address", "city", "state", "country",
                        "pincode", "education", "interest");
            }
        }
        return map("error", "Employee not found.");
    }

    private Map<String, Object> createUser(String mail, Map<String, Object> fields) {
        String uid = String.valueOf(nextUid++);
        Map<String, Object> u = map("uid", uid, "name", mail, "mail", mail, "pass", password(),
                "created", String.valueOf(System.currentTimeMillis() / 1000), "fields", fields, "identities", new ArrayList<>());
        users.add(u);
        return u;
    }

    private void mailPassword(Map<String, Object> u) {
        String pass = password();
        u.put("pass", pass);
        outbox.put(s(u, "mail").toLowerCase(Locale.US), pass);
    }

    private Map<String, Object> userByName(String name) {
        for (Map<String, Object> u : users) {
            if (s(u, "name").equalsIgnoreCase(name.trim()) || s(u, "mail").equalsIgnoreCase(name.trim())) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> userById(String uid) {
        for (Map<String, Object> u : users) {
            if (s(u, "uid").equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> userByIdentity(String provider, String identifier) {
        for (Map<String, Object> u : users) {
            for (Map<String, Object> id : items(u.get("identities"))) {
                if (s(id, "provider").equalsIgnoreCase(provider) && s(id, "identifier").equals(identifier) && !identifier.isEmpty()) {
                    return u;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- bookmarks and content

    private Object flag(Map<String, Object> in, Headers h) {
        String uid = loggedIn(h);
        String nid = s(in, "content_id").isEmpty() ? s(in, "entity_id") : s(in, "content_id");
        if (!nodes.containsKey(nid)) {
            throw new Fail(404, "No such content.");
        }
        if (!bookmarks.containsKey(uid)) {
            bookmarks.put(uid, new LinkedHashSet<String>());
        }
        if (s(in, "action").equals("flag")) {
            bookmarks.get(uid).add(nid);
        } else if (s(in, "action").equals("unflag")) {
            bookmarks.get(uid).remove(nid);
        } else {
            throw new Fail(400, "Unknown action.");
        }
        return Collections.singletonList(true);
    }

    private Object bookmarkList(Headers h) {
        String uid = uid(h, false);
        if (uid == null) {
            throw new Fail(401, "User is not logged in.");
        }
        List<Object> out = new ArrayList<>();
        for (String nid : bookmarks.containsKey(uid) ? bookmarks.get(uid) : new LinkedHashSet<String>()) {
            String[] k = kinds.get(nid);
            Map<String, Object> item = nodes.get(nid);
            out.add(0, map("nid", nid, "title", s(item, k[1]), "author", s(item, "author"), "type", k[4],
                    "last_post", s(item, k[3]), "body", s(item, k[2]), "views", s(item, "node_views"),
                    "counsel_news_rating", item.get("rating"), "website_url", website(item)));
        }
        return out;
    }

    private String flagged(String uid, String nid) {
        return uid != null && bookmarks.containsKey(uid) && bookmarks.get(uid).contains(nid) ? "Yes" : "No";
    }

    private String website(Map<String, Object> item) {
        return base + "node/" + s(item, "nid");
    }

    private Object faq(Headers h) {
        String uid = uid(h, false);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : items("faq")) {
            out.add(map("nid", s(i, "nid"), "question", s(i, "question"), "answer", s(i, "answer"),
                    "website_url", website(i), "flagged", flagged(uid, s(i, "nid"))));
        }
        return out;
    }

    private Object dosDonts(Headers h) {
        String uid = uid(h, false);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : items("dos_donts")) {
            out.add(map("nid", s(i, "nid"), "title", s(i, "title"), "body", s(i, "body"), "flag", s(i, "flag"),
                    "website_url", website(i), "flagged", flagged(uid, s(i, "nid"))));
        }
        return out;
    }

    private Object terminology(Headers h) {
        String uid = uid(h, false);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : items("terminology")) {
            out.add(map("nid", s(i, "nid"), "node_title", s(i, "node_title"), "body", s(i, "body"),
                    "created", s(i, "created"), "website_url", website(i), "flagged", flagged(uid, s(i, "nid"))));
        }
        return out;
    }

    private Object newsletters() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : items("newsletters")) {
            out.add(map("node_title", s(i, "node_title"), "body", s(i, "body"), "created", s(i, "created"),
                    "file", base + s(i, "file"), "website_url", website(i)));
        }
        return out;
    }

    private Object cases() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : items("cases")) {
            out.add(map("case_name", s(i, "case_name"), "case_description", s(i, "case_description"), "website_url", website(i)));
        }
        return out;
    }

    private Object news(String category, Headers h) {
        String uid = uid(h, false);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : items("news")) {
            if (category == null || category.isEmpty() || s(i, "category").equals(category)) {
                out.add(map("nid", s(i, "nid"), "node_title", s(i, "node_title"), "summary", i.get("summary"),
                        "body", s(i, "body"), "rating", i.get("rating"), "node_views", s(i, "node_views"),
                        "flagged", flagged(uid, s(i, "nid")), "website_url", website(i), "last_post", s(i, "last_post")));
            }
        }
        return out;
    }

    private Object terms(List<Map<String, Object>> list, String... extra) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : list) {
            Map<String, Object> term = pick(i, "tid", "vid", "name", "description", "format", "parent");
            for (String key : extra) {
                term.put(key, s(i, key));
            }
            term.put("uri", base + "api/taxonomy_term/" + s(i, "tid"));
            out.add(term);
        }
        return out;
    }

    private Object downloads(String therapy) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : items("downloads")) {
            if (therapy == null || therapy.isEmpty() || s(i, "therapy").equals(therapy)) {
                String name = "";
                for (Map<String, Object> t : items("therapies")) {
                    name = s(t, "tid").equals(s(i, "therapy")) ? s(t, "name") : name;
                }
                out.add(map("node_title", s(i, "node_title"), "body", s(i, "body"), "counsel_download_file", base + s(i, "file"),
                        "counsel_therapy", name, "cousnel_download_type", s(i, "type")));
            }
        }
        return out;
    }

    /** One page (from 1, in the "page" request header) of audio, grouped under their dd-MM-yyyy dates. */
    private Object audio(String page) {
        Map<String, List<Object>> byDate = new LinkedHashMap<>();
        for (Map<String, Object> i : page(items("audio"), Math.max(1, number(page)) - 1)) {
            if (!byDate.containsKey(s(i, "date"))) {
                byDate.put(s(i, "date"), new ArrayList<>());
            }
            byDate.get(s(i, "date")).add(map("nid", s(i, "nid"), "title", s(i, "title"), "counsel_audio", base + s(i, "file"),
                    "audio_duration", s(i, "audio_duration"), "author", s(i, "author"), "speaker", s(i, "speaker")));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDate.entrySet()) {
            out.add(map(e.getKey(), e.getValue()));
        }
        return out;
    }

    private Object video(String page) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : page(items("video"), Math.max(1, number(page)) - 1)) {
            out.add(map("nid", s(i, "nid"), "node_title", s(i, "node_title"), "video_thumbnail", base + s(i, "thumbnail"),
                    "video_url", base + s(i, "file"), "duration", s(i, "duration"), "post_date", s(i, "post_date"),
                    "manifest_url", s(i, "manifest").isEmpty() ? null : base + s(i, "manifest"),
                    "author", s(i, "author"), "speaker", s(i, "speaker")));
        }
        return out;
    }

    /** Nodes whose title and text hold every word of keys; pages from 1. */
    private Object search(String keys, String page, Headers h) {
        String uid = uid(h, false);
        String[] words = keys == null ? new String[0] : keys.trim().toLowerCase(Locale.US).split("\\s+");
        List<Map<String, Object>> found = new ArrayList<>();
        for (String[] k : KINDS) {
            for (Map<String, Object> i : items(k[0])) {
                String text = (s(i, k[1]) + " " + s(i, k[2]).replaceAll("<[^>]*>", " ")).toLowerCase(Locale.US);
                boolean all = !words[0].isEmpty();
                for (String w : words) {
                    all &= text.contains(w);
                }
                if (all) {
                    found.add(map("nid", s(i, "nid"), "title", s(i, k[1]), "type", k[4], "post date", s(i, k[3]),
                            "body", s(i, k[2]), "flagged", flagged(uid, s(i, "nid")), "speaker_name", s(i, "speaker"),
                            "rating", i.get("rating"), "views_count", s(i, "node_views"), "slides", ""));
                }
            }
        }
        return Collections.singletonList(map("total_pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "results", page(found, Math.max(1, number(page)) - 1)));
    }

    // ---------------------------------------------------------------- queries and forums

    /** A user's question (type "question") or a discussion in a forum (type "forum"). */
    private Object createNode(Map<String, Object> in, Headers h) {
        String uid = loggedIn(h);
        String title = s(in, "title").trim(), nid = String.valueOf(nextId);
        if (title.isEmpty()) {
            throw new Fail(400, "Title is required.");
        }
        if (s(in, "type").equals("question")) {
            questions.add(map("nid", nid, "uid", uid, "title", title, "mail", fieldValue(in.get("field_question_user_email")),
                    "phone", fieldValue(in.get("field_question_user_phone")), "ip", fieldValue(in.get("field_question_user_ip")),
                    "created", now(), "replies", new ArrayList<>()));
        } else if (s(in, "type").equals("forum")) {
            String tid = fieldValue(in.get("taxonomy_forums"));
            if (forum(tid) == null) {
                throw new Fail(404, "No such forum.");
            }
            discussions.add(map("nid", nid, "tid", tid, "uid", uid, "title", title, "created", now()));
        } else {
            throw new Fail(400, "Unknown type.");
        }
        nextId++;
        return map("nid", nid, "uri", base + "api/node/" + nid);
    }

    private Object myQueries(String page, Headers h) {
        String uid = uid(h, false);
        if (uid == null) {
            throw new Fail(401, "User is not logged in.");
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> q : questions) {
            if (s(q, "uid").equals(uid)) {
                mine.add(0, q);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : page(mine, number(page))) {
            out.add(map("nid", s(q, "nid"), "query", s(q, "title"), "post date", s(q, "created"), "user_ip", s(q, "ip")));
        }
        return out;
    }

    private Object replyList(String nid) {
        Map<String, Object> q = question(nid);
        if (q == null) {
            throw new Fail(404, "No such query.");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : replies(q)) {
            out.add(map("answer", s(r, "answer"), "title", "Re: " + s(q, "title"),
                    "author_uid", r.containsKey("author_uid") ? s(r, "author_uid") : s(data, "staff_uid"), "post_date", s(r, "post_date")));
        }
        return out;
    }

    private Object deleteQuery(String nid, Headers h) {
        String uid = uid(h, true);
        Map<String, Object> q = question(nid);
        if (uid == null) {
            throw new Fail(401, "User is not logged in.");
        } else if (q == null) {
            throw new Fail(404, "No such query.");
        } else if (!s(q, "uid").equals(uid)) {
            throw new Fail(403, "Access denied.");
        }
        questions.remove(q);
        return Collections.singletonList(true);
    }

    /** Newest first, 10 a page from page 0; a page past the last has no results. */
    private Object forumPage(List<Map<String, Object>> list, String page) {
        List<Map<String, Object>> newest = new ArrayList<>(list);
        Collections.reverse(newest);
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> f : page(newest, number(page))) {
            int topics = 0;
            for (Map<String, Object> d : discussions) {
                topics += s(d, "tid").equals(s(f, "tid")) ? 1 : 0;
            }
            results.add(map("tid", s(f, "tid"), "taxonomy_term_data_name", s(f, "name"), "topics", String.valueOf(topics),
                    "description", s(f, "description")));
        }
        return Collections.singletonList(map("total_pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE, "results", results));
    }

    private List<Map<String, Object>> forumsOf(String uid) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> f : forums) {
            if (s(f, "uid").equals(uid)) {
                mine.add(f);
            }
        }
        return mine;
    }

    private Object forumTopics(String tid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : discussions) {
            if (s(d, "tid").equals(tid)) {
                out.add(0, map("nid", s(d, "nid"), "title", s(d, "title"), "post_date", s(d, "created")));
            }
        }
        return out;
    }

    /** A new forum: a term of the forum vocabulary (vid 13) with the caller as its author. */
    private Object createForum(Map<String, Object> in, Headers h) {
        String uid = loggedIn(h);
        String name = s(in, "name").trim();
        if (!s(in, "vid").equals("13") || name.isEmpty()) {
            throw new Fail(400, "A forum needs vid 13 and a name.");
        }
        forums.add(map("tid", String.valueOf(nextId++), "name", name, "description", s(in, "description").trim(), "uid", uid));
        return Collections.singletonList(1);
    }

    private Map<String, Object> forum(String tid) {
        for (Map<String, Object> f : forums) {
            if (s(f, "tid").equals(tid)) {
                return f;
            }
        }
        return null;
    }

    private Map<String, Object> question(String nid) {
        for (Map<String, Object> q : questions) {
            if (s(q, "nid").equals(nid)) {
                return q;
            }
        }
        return null;
    }

    private List<Map<String, Object>> replies(Map<String, Object> q) {
        if (!(q.get("replies") instanceof List)) {
            q.put("replies", new ArrayList<>());
        }
        return items(q.get("replies"));
    }

    // ---------------------------------------------------------------- helpers

    private List<Map<String, Object>> items(String name) {
        if (!(data.get(name) instanceof List)) {
            data.put(name, new ArrayList<>());
        }
        return items(data.get(name));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Object list) {
        return list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<Map<String, Object>>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("Not a JSON object");
        }
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> item, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : keys) {
            m.put(key, s(item, key));
        }
        return m;
    }

    private static List<Object> pick(List<Map<String, Object>> list, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> item : list) {
            out.add(pick(item, keys));
        }
        return out;
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = Math.min(list.size(), Math.max(0, page) * PAGE_SIZE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    /** The text of a value: "" for null, numbers without exponent. */
    private static String str(Object o) {
        return o == null ? "" : o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString();
    }

    private static String s(Map<String, Object> m, String key) {
        return str(m.get(key));
    }

    private static int number(Object o) {
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value of a Drupal field in any of the shapes the app sends: {"und":{..}}, {"und":[{..}]} or {"und":"v"}. */
    private static String fieldValue(Object field) {
        Object und = field instanceof Map ? ((Map<?, ?>) field).get("und") : null;
        if (und instanceof List) {
            und = ((List<?>) und).isEmpty() ? null : ((List<?>) und).get(0);
        }
        if (und instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) und;
            return str(m.containsKey("value") ? m.get("value") : m.containsKey("tid") ? m.get("tid") : m.get("uid"));
        }
        return str(und);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int i = part.indexOf('=');
            q.put(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private String password() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            s.append(letters.charAt(random.nextInt(letters.length())));
        }
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /** An HTTP error status with its message. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Plain JSON: objects as LinkedHashMap, arrays as ArrayList, numbers as BigDecimal, null as null. */
    private static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.space();
            if (p.i != text.length()) {
                throw new IllegalArgumentException("Text after JSON at " + p.i);
            }
            return v;
        }

        private Object value() {
            space();
            char c = i < s.length() ? s.charAt(i) : 0;
            if (take('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                space();
                if (take('}')) {
                    return m;
                }
                do {
                    space();
                    String key = string();
                    space();
                    need(':');
                    m.put(key, value());
                    space();
                } while (take(','));
                need('}');
                return m;
            } else if (take('[')) {
                List<Object> l = new ArrayList<>();
                space();
                if (take(']')) {
                    return l;
                }
                do {
                    l.add(value());
                    space();
                } while (take(','));
                need(']');
                return l;
            } else if (c == '"') {
                return string();
            }
            for (Object literal : new Object[]{true, false, null}) {
                if (s.startsWith(String.valueOf(literal), i)) {
                    i += String.valueOf(literal).length();
                    return literal;
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            return new BigDecimal(s.substring(start, i));
        }

        private String string() {
            need('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                if (c == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    int k = "bfnrt".indexOf(c);
                    b.append(k < 0 ? c : "\b\f\n\r\t".charAt(k));
                }
            }
            return b.toString();
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean take(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void need(char c) {
            if (!take(c)) {
                throw new IllegalArgumentException("Expected " + c + " at " + i);
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(b.charAt(b.length() - 1) == '{' ? "" : ",");
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (Object o : (List<?>) v) {
                    b.append(b.charAt(b.length() - 1) == '[' ? "" : ",");
                    write(b, o);
                }
                b.append(']');
            } else if (v == null || v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(b, v.toString());
            }
        }

        private static void quote(StringBuilder b, String text) {
            b.append('"');
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }
}
