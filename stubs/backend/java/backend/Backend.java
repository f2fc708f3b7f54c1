// Stand-in for the app's backend: a small HTTP server that keeps users, sessions and the rest in memory and serves data files and placeholder pictures.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    static final String OK = "0000";
    static final String NOT_LOGGED_IN = "400101";
    static final long DAY = 24L * 3600 * 1000;

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    interface Page {
        String handle(String rest, Map<String, String> query, HttpExchange ex) throws IOException;
    }

    // An answer other than "0000", thrown from a handler.
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail badInput() {
        return new Fail("400400", "参数有误");
    }

    class Req {
        final String token;
        final JSONObject json;
        final JSONArray array;

        Req(String raw, String token) {
            this.token = token;
            Object parsed;
            try {
                parsed = raw.trim().isEmpty() ? null : JSON.parse(raw);
            } catch (RuntimeException e) {
                throw badInput();
            }
            json = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
            array = parsed instanceof JSONArray ? (JSONArray) parsed : null;
        }

        User user() {
            return token == null ? null : sessions.get(token);
        }

        User me() {
            User u = user();
            if (u == null) {
                throw new Fail(NOT_LOGGED_IN, "请先登录");
            }
            return u;
        }

        String str(String key) {
            String s = json.getString(key);
            return s == null ? "" : s.trim();
        }

        int num(String key, int def) {
            try {
                Integer i = json.getInteger(key);
                return i == null ? def : i;
            } catch (RuntimeException e) {
                throw badInput();
            }
        }

        long lng(String key) {
            try {
                Long l = json.getLong(key);
                return l == null ? 0 : l;
            } catch (RuntimeException e) {
                throw badInput();
            }
        }

        double dbl(String key) {
            try {
                Double d = json.getDouble(key);
                return d == null ? 0 : d;
            } catch (RuntimeException e) {
                throw badInput();
            }
        }

        // One page of a list, by pageNo (from 1) and pageSize.
        <T> List<T> page(List<T> all, int defSize) {
            int no = Math.max(1, num("pageNo", 1));
            int size = Math.max(1, num("pageSize", defSize));
            int from = Math.min(all.size(), (no - 1) * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, Object> dataCache = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Map<String, String> captchas = new HashMap<>();
    // codes sent to a number since it last signed in
    final Map<String, Integer> codesSent = new HashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, User> tickets = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    long nextId = 1;
    long nextRecordId = 1;

    private Backend(int port) throws IOException {
        dataDir = findDataDir();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        for (Object o : list("users.json")) {
            User u = JSON.toJavaObject((JSONObject) o, User.class);
            u.createTime = daysAgo(((JSONObject) o).getIntValue("daysAgo"));
            users.put(u.mobile, u);
            nextId = Math.max(nextId, u.id + 1);
            welcome(u);
        }
        routes();
        Shop.register(this);
        Mine.register(this);
        Content.register(this);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized String captcha(String mobile) {
        return captchas.get(mobile);
    }

    // Sets the release that the version check offers (the data file's until then).
    public synchronized void release(String versionNum, int isForce) {
        obj("version.json").put("androidVersionNum", versionNum);
        obj("version.json").put("isForce", isForce);
    }

    // The stored user of a mobile number (collections, addresses, withdrawals, chat, orders...), or null.
    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend at " + b.baseUrl());
    }

    private static File findDataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null) {
            return new File(prop);
        }
        File cwd = new File("stubs/backend/data");
        if (cwd.isDirectory()) {
            return cwd;
        }
        try {
            // from target/test-classes (or any class folder below the checkout) up to the checkout
            File f = new File(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; f != null; f = f.getParentFile()) {
                File d = new File(f, "stubs/backend/data");
                if (d.isDirectory()) {
                    return d;
                }
            }
        } catch (URISyntaxException | RuntimeException ignored) {
        }
        return cwd;
    }

    // A data file, parsed once, with its "page/..." and "apk/..." links made full URLs of this server.
    synchronized Object data(String name) {
        Object o = dataCache.get(name);
        if (o == null) {
            try {
                o = links(JSON.parse(new String(java.nio.file.Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("backend data file " + name, e);
            }
            dataCache.put(name, o);
        }
        return o;
    }

    private Object links(Object o) {
        if (o instanceof String && (((String) o).startsWith("page/") || ((String) o).startsWith("apk/"))) {
            return baseUrl() + o;
        }
        if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                e.setValue(links(e.getValue()));
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, links(a.get(i)));
            }
        }
        return o;
    }

    JSONArray list(String name) {
        return (JSONArray) data(name);
    }

    JSONObject obj(String name) {
        return (JSONObject) data(name);
    }

    // A copy of a part of a data file, free to change.
    static JSONObject copy(Object o) {
        return (JSONObject) JSON.parse(JSON.toJSONString(o));
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    void page(String name, Page p) {
        pages.put(name, p);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // the raw request target, as "//app/..." would read as a host name
            String target = ex.getRequestURI().toString();
            String path = target.replaceAll("[?#].*", "").replaceAll("^/+", "").replaceAll("/{2,}", "/");
            // the privacy statement is a page under the app's own path
            path = path.equals("app/home/statement") ? "page/statement" : path;
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("pic/") || path.startsWith("apk/")) {
                byte[] file = file(path);
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.startsWith("apk/") ? "application/vnd.android.package-archive" : "image/png", file);
                }
                return;
            }
            if (path.startsWith("page/")) {
                String html;
                synchronized (this) {
                    html = page(path.substring(5), target.contains("?") ? target.substring(target.indexOf('?') + 1) : "", ex);
                }
                if (html == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject out = new JSONObject(true);
            synchronized (this) {
                answer(ex, path, body, out);
            }
            send(ex, 200, "application/json;charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String path, byte[] body, JSONObject out) throws IOException {
        String token = ex.getRequestHeaders().getFirst("ZZKLVToken");
        if (token != null && token.trim().isEmpty()) {
            token = null;
        }
        Object data;
        try {
            if (path.equals("file/upload")) {
                data = upload(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else {
                Handler h = routes.get(path);
                if (h == null) {
                    out.put("code", "404");
                    out.put("msg", "no such path: " + path);
                    return;
                }
                data = h.handle(new Req(new String(body, StandardCharsets.UTF_8), token));
            }
        } catch (Fail f) {
            out.put("code", f.code);
            out.put("msg", f.getMessage());
            return;
        }
        out.put("code", OK);
        out.put("msg", "成功");
        out.put("data", data);
    }

    private String page(String rest, String query, HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : query.split("&")) {
            if (kv.contains("=")) {
                q.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
            }
        }
        String name = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        Page p = pages.get(name);
        if (p != null) {
            return p.handle(rest.substring(name.length()).replaceAll("^/", ""), q, ex);
        }
        JSONObject page = obj("pages.json").getJSONObject(rest);
        return page == null ? null : html(page.getString("title"), page.getString("body"));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private JSONObject upload(byte[] body, String contentType) {
        Object[] part = Files.filePart(body, contentType);
        if (part == null) {
            throw badInput();
        }
        String name = (String) part[0];
        String ext = name.matches(".*\\.[A-Za-z]{3,4}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
        String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
        uploads.put(path, (byte[]) part[1]);
        JSONObject o = new JSONObject();
        o.put("path", path);
        return o;
    }

    private byte[] file(String path) throws IOException {
        if (path.startsWith("apk/")) {
            return path.endsWith(".apk") ? Files.apk(obj("version.json").getString("androidVersionName")) : null;
        }
        String rel = path.substring(4);
        synchronized (this) {
            if (uploads.containsKey(rel)) {
                return uploads.get(rel);
            }
        }
        return rel.matches(".+\\.(png|jpg|jpeg|gif|webp)") ? Files.placeholder(rel) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- helpers shared by the areas

    String pic(String rel) {
        return baseUrl() + "pic/" + rel;
    }

    static long daysAgo(int days) {
        return System.currentTimeMillis() - days * DAY;
    }

    static long startOfDay(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return c.getTimeInMillis();
    }

    static long startOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getTimeInMillis();
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    User userById(long id) {
        for (User u : users.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    List<User> children(User u) {
        List<User> l = new ArrayList<>();
        for (User c : users.values()) {
            if (c.parentId == u.id) {
                l.add(c);
            }
        }
        return l;
    }

    // First-level members, then second-level ones.
    List<User> team(User u) {
        List<User> l = children(u);
        for (User c : new ArrayList<>(l)) {
            l.addAll(children(c));
        }
        return l;
    }

    void message(User u, int type, String content, long time) {
        JSONObject m = new JSONObject(true);
        m.put("id", nextRecordId++);
        m.put("msgType", type);
        m.put("content", content);
        m.put("createTime", time);
        m.put("read", false);
        u.messages.add(m);
    }

    private void welcome(User u) {
        for (Object o : list("messages.json")) {
            message(u, ((JSONObject) o).getIntValue("msgType"), ((JSONObject) o).getString("content"), u.createTime);
        }
    }

    // [province, city, county] of the region tree, or null when the ids do not form one path.
    JSONObject[] region(long p, long c, long d) {
        for (Object po : list("regions.json")) {
            JSONObject prov = (JSONObject) po;
            if (prov.getLongValue("id") != p) {
                continue;
            }
            for (Object co : prov.getJSONArray("cities")) {
                JSONObject city = (JSONObject) co;
                if (city.getLongValue("id") != c) {
                    continue;
                }
                for (Object dob : city.getJSONArray("counties")) {
                    if (((JSONObject) dob).getLongValue("id") == d) {
                        return new JSONObject[]{prov, city, (JSONObject) dob};
                    }
                }
            }
        }
        return null;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        return token;
    }

    // ---- security

    private void routes() {
        on("app/adv/advContent/guidePic", r -> list("guide.json"));
        on("app/home/lastestVersion", r -> {
            JSONObject v = copy(obj("version.json"));
            v.put("androidPath", v.remove("apk"));
            return v;
        });
        on("app/security/captcha", this::captchaSend);
        on("app/security/login", r -> {
            String mobile = checkCaptcha(r);
            User u = users.get(mobile);
            if (u == null) {
                throw new Fail("400104", "手机号未注册");
            }
            return logIn(u, mobile);
        });
        on("app/security/register", r -> {
            String mobile = checkCaptcha(r);
            if (users.containsKey(mobile)) {
                throw new Fail("400103", "手机号码已注册");
            }
            User parent = inviter(r.str("invitedCode"), "400105");
            User u = newUser(mobile, parent, r);
            return logIn(u, mobile);
        });
        on("app/security/wechatLogin", r -> {
            String code = r.str("code");
            if (code.isEmpty()) {
                throw badInput();
            }
            User u = byWechat(code);
            if (u == null) {
                throw new Fail("400106", "微信未绑定手机号");
            }
            u.registrationId = r.str("registrationId");
            return u.login(newToken(u));
        });
        on("app/security/wechatBind", r -> {
            String mobile = checkCaptcha(r);
            User u = users.get(mobile);
            if (u == null) {
                throw new Fail("400104", "手机号未注册");
            }
            bindWechat(u, r.str("code"));
            return logIn(u, mobile);
        });
        on("app/security/wcFirstLogin", r -> {
            String mobile = checkCaptcha(r);
            String code = r.str("code");
            User u = users.get(mobile);
            if (u == null) {
                if (code.isEmpty() || byWechat(code) != null) {
                    throw new Fail("400106", "微信授权无效");
                }
                u = newUser(mobile, inviter(r.str("invitedCode"), "400103"), r);
            }
            bindWechat(u, code);
            return logIn(u, mobile);
        });
        on("app/security/regionTree", r -> list("regions.json"));
        on("app/security/choseRegion", r -> {
            User u = users.get(r.str("mobile"));
            if (u == null) {
                throw new Fail("400104", "手机号未注册");
            }
            setRegion(u, r);
            if (u.district == 0) {
                throw badInput();
            }
            return null;
        });
        on("app/security/registrationId", r -> {
            r.me().registrationId = r.str("registrationId");
            return null;
        });
    }

    private Object captchaSend(Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("999999", "手机号有误");
        }
        int sent = codesSent.getOrDefault(mobile, 0);
        if (sent >= 5) {
            throw new Fail("999999", "同一手机号验证码短信发送超出5条");
        }
        codesSent.put(mobile, sent + 1);
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile, code);
        System.out.println("captcha " + mobile + " " + code);
        User u = users.get(mobile);
        JSONObject o = new JSONObject();
        o.put("isExist", u == null ? 0 : 1);
        o.put("regionChosed", u != null && u.district != 0 ? "1" : "0");
        return o;
    }

    // The mobile of a request whose captcha is the one issued for it.
    private String checkCaptcha(Req r) {
        String mobile = r.str("mobile");
        String captcha = r.str("captcha");
        if (!mobile.matches("1\\d{10}") || captcha.isEmpty()) {
            throw badInput();
        }
        if (!captcha.equals(captchas.get(mobile))) {
            throw new Fail("400102", "验证码无效");
        }
        return mobile;
    }

    private JSONObject logIn(User u, String mobile) {
        captchas.remove(mobile);
        codesSent.remove(mobile);
        return u.login(newToken(u));
    }

    private User inviter(String code, String failCode) {
        for (User u : users.values()) {
            if (!code.isEmpty() && code.equals(u.invitedCode)) {
                return u;
            }
        }
        throw new Fail(failCode, "邀请码无效");
    }

    private User byWechat(String code) {
        for (User u : users.values()) {
            if (code.equals(u.wxCode)) {
                return u;
            }
        }
        return null;
    }

    private void bindWechat(User u, String code) {
        User other = code.isEmpty() ? null : byWechat(code);
        if (code.isEmpty() || other != null && other != u) {
            throw new Fail("400106", "微信授权无效");
        }
        u.wxCode = code;
    }

    // Sets the region from province, city and district when they are given; 400400 when they do not match.
    private void setRegion(User u, Req r) {
        long p = r.lng("province"), c = r.lng("city"), d = r.lng("district");
        if (p == 0 && c == 0 && d == 0) {
            return;
        }
        JSONObject[] reg = region(p, c, d);
        if (reg == null) {
            throw badInput();
        }
        u.province = p;
        u.city = c;
        u.district = d;
        u.region = reg[0].getString("name") + " " + reg[1].getString("name") + " " + reg[2].getString("name");
    }

    private User newUser(String mobile, User parent, Req r) {
        User u = new User();
        u.mobile = mobile;
        setRegion(u, r);
        u.id = nextId++;
        u.nickname = "用户" + mobile.substring(7);
        u.parentId = parent.id;
        do {
            u.invitedCode = String.format("%06d", random.nextInt(1000000));
        } while (inviterOrNull(u.invitedCode) != null);
        users.put(mobile, u);
        welcome(u);
        return u;
    }

    private User inviterOrNull(String code) {
        try {
            return inviter(code, "");
        } catch (Fail f) {
            return null;
        }
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }
}
