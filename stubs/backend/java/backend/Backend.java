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
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    static final String OK = "0000";
    static final String NOT_LOGGED_IN = "400101";

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    // An answer other than "0000", thrown from a handler.
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // A reply with its own code, message and data.
    static class Reply {
        final String code, msg;
        final Object data;

        Reply(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    class Req {
        final String path, raw, token;
        final JSONObject json;
        final JSONArray array;

        Req(String path, String raw, String token) {
            this.path = path;
            this.raw = raw;
            this.token = token;
            Object parsed = null;
            try {
                parsed = raw.trim().isEmpty() ? null : JSON.parse(raw);
            } catch (RuntimeException e) {
                throw new Fail("400400", "参数有误");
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
                throw new Fail("400400", "参数有误");
            }
        }

        long lng(String key) {
            try {
                Long l = json.getLong(key);
                return l == null ? 0 : l;
            } catch (RuntimeException e) {
                throw new Fail("400400", "参数有误");
            }
        }

        double dbl(String key) {
            try {
                Double d = json.getDouble(key);
                return d == null ? 0 : d;
            } catch (RuntimeException e) {
                throw new Fail("400400", "参数有误");
            }
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Object> dataCache = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    long nextId = 1;

    private Backend(int port) throws IOException {
        dataDir = findDataDir();
        for (Object o : (JSONArray) data("users.json")) {
            User u = JSON.toJavaObject((JSONObject) o, User.class);
            users.put(u.mobile, u);
            nextId = Math.max(nextId, u.id + 1);
        }
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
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

    // A data file, parsed once; callers copy before changing what they take from it.
    synchronized Object data(String name) {
        Object o = dataCache.get(name);
        if (o == null) {
            try {
                o = JSON.parse(new String(java.nio.file.Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("backend data file " + name, e);
            }
            dataCache.put(name, o);
        }
        return o;
    }

    JSONArray list(String name) {
        return (JSONArray) data(name);
    }

    JSONObject obj(String name) {
        return (JSONObject) data(name);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // the raw request target, as "//app/..." would read as a host name
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "").replaceAll("/{2,}", "/");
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
            Reply reply;
            synchronized (this) {
                reply = answer(ex, path, body);
            }
            JSONObject out = new JSONObject(true);
            out.put("code", reply.code);
            out.put("msg", reply.msg);
            out.put("data", reply.data);
            send(ex, 200, "application/json;charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply answer(HttpExchange ex, String path, byte[] body) throws IOException {
        String token = ex.getRequestHeaders().getFirst("ZZKLVToken");
        if (token != null && token.trim().isEmpty()) {
            token = null;
        }
        try {
            if (path.equals("file/upload")) {
                return new Reply(OK, "成功", upload(body, ex.getRequestHeaders().getFirst("Content-Type")));
            }
            Handler h = routes.get(path);
            if (h == null) {
                return new Reply("404", "no such path: " + path, null);
            }
            Object result = h.handle(new Req(path, new String(body, StandardCharsets.UTF_8), token));
            return result instanceof Reply ? (Reply) result : new Reply(OK, "成功", result);
        } catch (Fail f) {
            return new Reply(f.code, f.getMessage(), null);
        }
    }

    private JSONObject upload(byte[] body, String contentType) {
        Object[] part = Files.filePart(body, contentType);
        if (part == null) {
            throw new Fail("400400", "参数有误");
        }
        String name = (String) part[0];
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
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

    String pic(String rel) {
        return baseUrl() + "pic/" + rel;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        return token;
    }

    private void routes() {
        on("app/adv/advContent/guidePic", r -> list("guide.json"));
        on("app/home/lastestVersion", r -> {
            JSONObject v = (JSONObject) obj("version.json").clone();
            v.put("androidPath", baseUrl() + v.remove("apk"));
            return v;
        });
        on("app/security/captcha", this::captchaSend);
        on("app/security/login", this::login);
        on("app/security/registrationId", r -> {
            r.me().registrationId = r.str("registrationId");
            return null;
        });
    }

    // ---- security

    private Object captchaSend(Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("999999", "手机号有误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile, code);
        System.out.println("captcha " + mobile + " " + code);
        User u = users.get(mobile);
        JSONObject o = new JSONObject();
        o.put("isExist", u == null ? 0 : 1);
        o.put("regionChosed", u != null && u.district != 0 ? "1" : "0");
        return o;
    }

    // Checks the mobile and captcha of a request; the captcha is used up by the caller on success.
    private String checkCaptcha(Req r) {
        String mobile = r.str("mobile");
        String captcha = r.str("captcha");
        if (!mobile.matches("1\\d{10}") || captcha.isEmpty()) {
            throw new Fail("400400", "参数有误");
        }
        if (!captcha.equals(captchas.get(mobile))) {
            throw new Fail("400102", "验证码无效");
        }
        return mobile;
    }

    private Object login(Req r) {
        String mobile = checkCaptcha(r);
        User u = users.get(mobile);
        if (u == null) {
            throw new Fail("400104", "手机号未注册");
        }
        captchas.remove(mobile);
        return u.login(newToken(u));
    }
}
