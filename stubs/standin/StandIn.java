// Stand-in for every server the app calls: the router's local web API, the cloud relay to the router (see Router), the
// bind, device-logo, share, feedback, app-update and sign-in services. One process on 127.0.0.1:80 (http) and :443 (https).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandIn {
    public static final String TRUST_STORE = new File("target/standin-trust.jks").getAbsolutePath();
    public static final String KEY_STORE = new File("target/standin-keys.jks").getAbsolutePath();
    public static final String STORE_PASSWORD = "standin", STORE_TYPE = "JKS";
    static final String HTTPS_HOST = "api.hdtv.example";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StandIn running;

    public static class Account {
        public String name, password, uid, nickname, picture, mobile = "", email = "";

        public Account(String name, String password, String uid, String nickname) {
            this.name = name; this.password = password; this.uid = uid; this.nickname = nickname;
            picture = "http://router.scloud.example/logo/avatar-" + uid + ".png";
        }

        public String token() {
            return "sso-" + uid;
        }
    }

    public static class Feedback {
        public String token, fileName;
        public final Map<String, String> parts = new HashMap<>();
        public byte[] file;
    }

    public Router router;
    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, String> boundTo = new HashMap<>(); // router id -> account name
    public final Map<String, String> logos = new HashMap<>(); // MAC prefix (6 hex, upper case) -> icon name, or a whole logo address
    public final List<Feedback> feedback = new ArrayList<>();
    public boolean vip;
    public String vipTime;
    public int freeVipStatus; // 0 available, 1 used, 2 none
    public long freeVipDays;
    public String shareTitle, shareContent;
    public int appVersionCode, appCommand; // newest app offered (0: none), command 2 = forced
    public int listFailures; // router-list requests still to fail
    public String appVersion, appNote;
    public byte[] apk;
    public boolean updateStalls; // the update check is taken and then not answered (until reset, at most 60 s)
    public final List<String> clearText = new ArrayList<>(); // URIs of the requests that came over plain http
    private HttpServer http, https;

    public static synchronized StandIn start() throws Exception {
        if (running == null) {
            StandIn s = new StandIn();
            s.reset();
            s.listen();
            running = s;
        }
        return running;
    }

    public void stop() {
        synchronized (StandIn.class) {
            http.stop(0);
            https.stop(0);
            running = null;
        }
    }

    /** Back to the starting state: one account "tester"/"secret1" that has bound the router, no billing, no app update. */
    public synchronized void reset() {
        router = new Router();
        accounts.clear();
        accounts.add(new Account("tester", "secret1", "10001", "Tester"));
        boundTo.clear();
        boundTo.put(router.id, "tester");
        logos.clear();
        logos.putAll(Map.of("001EC9", "desktop", "ACBC32", "phone", "F0272D", "tablet"));
        feedback.clear();
        vip = false; vipTime = ""; freeVipStatus = 2; freeVipDays = 30;
        shareTitle = "Home router"; shareContent = "Set up and watch your home router from your phone.";
        listFailures = 0;
        appVersionCode = 0; appCommand = 1; appVersion = ""; appNote = ""; apk = new byte[32768];
        updateStalls = false; clearText.clear(); notifyAll();
    }

    public Account account(String name) {
        return accounts.stream().filter(a -> a.name.equals(name)).findFirst().orElse(null);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String p : s.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }

    private void listen() throws Exception {
        if (!new File(TRUST_STORE).exists()) {
            new File(KEY_STORE).getParentFile().mkdirs();
            new File(KEY_STORE).delete();
            String cer = KEY_STORE.replace(".jks", ".cer");
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HTTPS_HOST, "-ext", "SAN=dns:" + HTTPS_HOST + ",dns:device.scloud.example,dns:xfeedback.scloud.example",
                    "-keystore", KEY_STORE, "-keypass", STORE_PASSWORD);
            keytool("-exportcert", "-alias", "standin", "-keystore", KEY_STORE, "-file", cer);
            keytool("-importcert", "-noprompt", "-alias", "standin", "-keystore", TRUST_STORE, "-file", cer);
        }
        KeyStore ks = KeyStore.getInstance(STORE_TYPE);
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        https = s;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            server.start();
        }
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storepass", STORE_PASSWORD, "-storetype", STORE_TYPE));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    record Reply(int code, String type, byte[] body) {}

    static Reply json(int code, Object o) {
        return new Reply(code, "application/json; charset=utf-8", (o instanceof String s ? s : GSON.toJson(o)).getBytes(UTF_8));
    }

    private void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            byte[] body = x.getRequestBody().readAllBytes();
            synchronized (this) {
                if (!(x instanceof HttpsExchange)) clearText.add(x.getRequestURI().toString());
                r = route(host, x.getRequestMethod(), x.getRequestURI().getPath(), form(x.getRequestURI().getRawQuery()),
                        body, String.valueOf(x.getRequestHeaders().getFirst("Content-Type")));
                if (updateStalls && host.equals("update.scloud.example")) wait(60000);
            }
        } catch (Exception e) {
            r = json(400, obj("errno", 400, "errmsg", String.valueOf(e)));
        }
        x.getResponseHeaders().set("Content-Type", r.type());
        x.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(r.body());
        }
    }

    private Reply route(String host, String method, String path, Map<String, String> q, byte[] body, String type)
            throws IOException {
        String text = new String(body, UTF_8);
        switch (host) {
            case "wifi.router.example": // the router's local web API (7001, 7002)
                if (!router.onLan) break;
                if (path.endsWith("/direct/detect")) return json(200, obj("deviceid", router.id));
                if (path.endsWith("/direct/action")) {
                    Map<String, String> f = form(text);
                    return "root".equals(f.get("username")) && router.adminPwd.equals(f.get("password"))
                            ? json(200, obj("errorcode", 0, "token", router.adminToken())) : json(401, obj("errorcode", 1));
                }
                break;
            case "control.scloud.example": // the cloud relay to the router
                String reply = path.equals("/api/v1/devices/" + router.id) && router.online
                        ? router.act(this, JsonParser.parseString(text).getAsJsonObject()) : null;
                return reply != null ? json(200, reply) : json(404, obj("errno", 20001, "errmsg", "device offline"));
            case "device.scloud.example":
                return bind(method, path, q, text);
            case "router.scloud.example": // device logos (6001) and the images they name
                if (path.startsWith("/logo/")) return new Reply(200, "image/png", png(path));
                if (!path.startsWith("/api/v1/devices/")) break;
                List<Object> found = new ArrayList<>();
                for (String mac : path.substring(16).split(",")) {
                    String icon = mac.length() < 6 ? null : logos.get(mac.substring(0, 6).toUpperCase());
                    if (icon != null) found.add(obj("mac", mac, "icon_720", icon.contains("/") ? icon : "http://router.scloud.example/logo/" + icon + ".png"));
                }
                return json(200, found);
            case "router.example":
                if (path.equals("/api/v1/share")) return json(200, obj("title", shareTitle, "content", shareContent));
                break;
            case "xfeedback.scloud.example":
                if (!path.equals("/api/v1/feedback")) break;
                feedback.add(multipart(q.get("sso_tk"), body, type));
                return json(200, obj("errno", 0, "errmsg", "ok"));
            case "update.scloud.example": // app update check and the APK
                if (path.startsWith("/download/")) return new Reply(200, "application/vnd.android.package-archive", apk);
                if (!path.equals("/api/v1/app/update")) break;
                return json(200, appVersionCode <= Integer.parseInt(q.getOrDefault("version_code", "0")) ? obj()
                        : obj("version", appVersion, "note", appNote, "command", appCommand,
                        "url", "http://update.scloud.example/download/router-" + appVersionCode + ".apk"));
            case "api.hdtv.example": // sign-in (2001)
                if (!path.equals("/iptv/api/user/loginWithInfo")) break;
                Account a = account(q.get("username"));
                if (a == null || !a.password.equals(q.get("password"))) return json(200, obj("result", false, "errorCode", 1002));
                return json(200, obj("result", true, "bean", obj("uid", a.uid, "username", a.name, "picture", a.picture,
                        "nickname", a.nickname, "sso_tk", a.token())));
            default:
        }
        return json(404, obj("errno", 404, "errmsg", "not found"));
    }

    /** The bind service: 4002-4006. */
    private Reply bind(String method, String path, Map<String, String> q, String text) {
        if (path.startsWith("/api/v1/device/user/")) {
            Account o = account(boundTo.get(path.substring(20)));
            return json(200, obj("userInfo", obj("mobile", o == null ? "" : o.mobile, "email", o == null ? "" : o.email,
                    "nickname", o == null ? "" : o.nickname)));
        }
        if (path.equals("/api/v1/ack/ask") || path.equals("/api/v1/ack/bind")) {
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            String id = f.get("device_id").getAsString(), owner = boundTo.get(id);
            Account a = accounts.stream().filter(c -> c.token().equals(q.get("sso_tk"))).findFirst().orElse(null);
            if (!id.equals(router.id) || !router.online) return json(404, obj("errno", 10003, "errmsg", "router offline"));
            if (owner != null && (a == null || !owner.equals(a.name))) {
                return json(403, obj("errno", 10002, "errmsg", "bound by another account"));
            }
            if (path.endsWith("ask")) return json(200, obj("errno", 0, "errmsg", "ok"));
            if (a == null) return json(401, obj("errno", 10001, "errmsg", "not signed in"));
            JsonObject c = JsonParser.parseString(f.get("command").getAsString()).getAsJsonObject();
            if (!router.adminPwd.equals(Router.str(c, "passport"))) {
                return json(400, obj("errmsg", "wrong gateway password", "data", obj("data", obj("result", 1))));
            }
            boundTo.put(id, a.name);
            return json(200, obj("errno", 0, "errmsg", "ok",
                    "data", obj("error", "", "status", 0, "token", router.adminToken(), "result", 0)));
        }
        Account a = accounts.stream().filter(c -> c.token().equals(q.get("sso_tk"))).findFirst().orElse(null);
        if (a == null || !path.startsWith("/api/v1/device/bind/")) return json(401, obj("errno", 10001, "errmsg", "not signed in"));
        if (method.equals("DELETE")) {
            return boundTo.remove(path.substring(20), a.name) ? json(200, obj("errno", 0, "errmsg", "ok"))
                    : json(403, obj("errno", 10002, "errmsg", "not bound by this account"));
        }
        if (listFailures > 0) { listFailures--; return json(503, obj("errno", 1, "errmsg", "busy")); }
        List<Object> list = new ArrayList<>();
        boundTo.forEach((id, n) -> {
            if (n.equals(a.name)) list.add(obj("id", id, "online", id.equals(router.id) && router.online ? 1 : 0));
        });
        return json(200, obj("device", list, "userOpenId", Long.parseLong(a.uid)));
    }

    static Feedback multipart(String token, byte[] body, String type) {
        Feedback f = new Feedback();
        f.token = token;
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (h < 0 || !n.find()) continue;
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (file.find() && file.start() < h) {
                f.fileName = file.group(1);
                f.file = value;
            } else {
                f.parts.put(n.group(1), new String(value, UTF_8));
            }
        }
        return f;
    }

    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) img.setRGB(i % 48, i / 48, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
