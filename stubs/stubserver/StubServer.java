/*
 * Stand-in for the app's server (HttpMethods.BASE_URL1, "http://app.medstudy.example/", and BASE_URL =
 * BASE_URL1 + "qcloud/"), which cannot be had here. A small HTTP server on the JDK's com.sun.net.httpserver:
 * its content (channels, textbooks with chapters, courses with chapters and attachments, resource files,
 * schools, notices, activation codes, a demo user) comes from data.json beside this file, its state (users,
 * tokens, picture and SMS codes, sign-ins, uploads) lives in memory. Every answer is computed from the
 * request and that state, in the envelope {statusCode, msg, body} the app reads ("1000" done, "1001"
 * refused, "1002" not logged in, "1003"/"1004" WeChat unbound/bound). Paths are matched with "qcloud/"
 * and doubled slashes dropped. Run: java stubserver.StubServer [port] [data.json].
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    private static final String SESSION = "jeeplus.session.id";
    /** Paths ending in an id; the id is cut off and the route named with "*". */
    private static final String[] ID_PATHS = {"/api/v1/user/smsCode/", "/api/v1/textbooks/activationCode/",
            "/api/v1/textbooks/books/chapter/", "/api/v1/chapter/list/", "/api/v1/attachment/list/",
            "/api/v1/resourceFile/resource/", "/page/", "/files/epub/", "/files/", "/img/", "/upload/"};
    /** Seven-segment digits for the picture code: bits a..g, and each segment's rectangle. */
    private static final int[] SEG = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] RECT = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2},
            {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
    private static StubServer shared;

    private final HttpServer server;
    private final String dataPath;
    private final String base;
    private final Random random = new Random();
    private JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), picCodes = new HashMap<>(), smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>(), epubs = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private int nextId;

    private StubServer(int port, String dataPath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.dataPath = dataPath;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The server of this JVM, started on a free port with stubs/stubserver/data.json on first use. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = new StubServer(0, "stubs/stubserver/data.json");
        return shared;
    }

    public static void main(String[] args) throws IOException {
        shared = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/stubserver/data.json");
        System.out.println("Server replacement at " + shared.url());
    }

    /** Base address, e.g. http://127.0.0.1:8080/ (the value for the system property cbs.server). */
    public String url() {
        return base;
    }

    /** Back to the content of the data file: its users only, no tokens, codes, sign-ins or uploads. */
    public synchronized void reset() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataPath)), UTF8));
        users.clear();
        tokens.clear();
        picCodes.clear();
        smsCodes.clear();
        uploads.clear();
        epubs.clear();
        usedCodes.clear();
        down = false;
        nextId = 2000;
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = JSON.parseObject(JSON.toJSONString(o));
            users.put(u.getString("id"), u);
        }
    }

    /** Seeds a user as registration would; returns {uid, token} of a login of that user. */
    public synchronized String[] addUser(String loginName, String mobile, String password) {
        JSONObject u = newUser(loginName, mobile, password);
        return new String[]{u.getString("id"), login(u)};
    }

    /** Sets the version the config offers (VERSION_IN; the apk at files/app.apk names it), as a new release would. */
    public synchronized void setVersionIn(String versionIn) {
        data.getJSONObject("version").put("VERSION_IN", versionIn);
    }

    /** The code drawn on the picture of the session this Cookie header names (a test reads it as the user reads the image). */
    public synchronized String picCode(String cookie) {
        for (String pair : cookie.split(";"))
            if (pair.trim().startsWith(SESSION + "=")) return picCodes.get(pair.trim().substring(SESSION.length() + 1));
        return null;
    }

    /** Takes the server out of service (every call is answered 503, a failed request) or back into it. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    /** The stored user with this id, as JSON (password and lists included), or null. */
    public synchronized String user(String id) {
        return JSON.toJSONString(users.get(id));
    }

    /** The SMS code last sent to this phone and not yet used, or null (a test reads it as the user reads the SMS). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private JSONObject newUser(String loginName, String mobile, String password) {
        JSONObject u = new JSONObject().fluentPut("id", String.valueOf(nextId++)).fluentPut("loginName", loginName)
                .fluentPut("mobile", mobile).fluentPut("password", password).fluentPut("nickname", loginName)
                .fluentPut("contents", new JSONArray());
        users.put(u.getString("id"), u);
        return u;
    }

    private String login(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("id"));
        return token;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Req {
        String method, path, uri, id = "";
        final Map<String, String> p = new HashMap<>(), cookies = new HashMap<>();
        String fileName;
        byte[] file;

        String p(String name) {
            return p.get(name);
        }
    }

    private static final class Resp {
        int code;
        String type, cookie;
        byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private int busy;
    private long lastDone;
    private boolean down;

    /** True when no call is open and none ended in the last ms milliseconds. */
    public synchronized boolean quietFor(long ms) {
        return busy == 0 && System.currentTimeMillis() - lastDone >= ms;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        synchronized (this) {
            busy++;
        }
        try {
            answer(ex);
        } finally {
            synchronized (this) {
                busy--;
                lastDone = System.currentTimeMillis();
            }
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Resp r;
        try {
            Req q = parse(ex);
            synchronized (this) {
                r = down ? new Resp(503, "text/plain;charset=UTF-8", "out of service".getBytes(UTF8)) : route(q);
            }
            if (r == null) r = new Resp(404, "text/plain;charset=UTF-8", ("no such call: " + q.method + " " + q.path).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            r = new Resp(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF8));
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", r.type);
        if (r.cookie != null) h.set("Set-Cookie", r.cookie);
        if (ex.getRequestMethod().equals("HEAD") || r.body.length == 0) {
            h.set("Content-Length", String.valueOf(r.body.length));
            ex.sendResponseHeaders(r.code, -1);
        } else {
            ex.sendResponseHeaders(r.code, r.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
        }
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
        // the request line as sent: a path starting "//" is no authority here
        q.uri = ex.getRequestURI().toString();
        String[] target = q.uri.split("\\?", 2);
        String path = URLDecoder.decode(target[0].replace("+", "%2B"), "UTF-8").replaceAll("/+", "/");
        if (path.startsWith("/qcloud/")) path = path.substring(7);
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        for (String prefix : ID_PATHS) {
            if (path.startsWith(prefix)) {
                q.id = path.substring(prefix.length());
                path = prefix + "*";
                break;
            }
        }
        q.path = path;
        form(target.length > 1 ? target[1] : null, q.p);
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String header : cookies == null ? new ArrayList<String>() : cookies) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.cookies.putIfAbsent(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body.toByteArray(), UTF8), q.p);
        } else if (type.startsWith("multipart/form-data")) {
            String all = new String(body.toByteArray(), LATIN1);
            for (String part : all.split("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0 || !part.substring(0, split).contains("name=\"myFile\"")) continue;
                String name = part.substring(0, split).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                q.fileName = new String(name.getBytes(LATIN1), UTF8).replaceAll("[^\\w.\\-]", "_");
                q.file = part.substring(split + 4, part.length() - 2).getBytes(LATIN1);
            }
        }
        return q;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // not encoded (a stray %): keep the raw value
            }
            into.put(k, v);
        }
    }

    // ---------------------------------------------------------------- calls

    private Resp route(Req q) throws IOException {
        JSONObject u = users.get(tokens.get(q.cookies.get("uid")));
        String id = q.id;
        switch (q.method + " " + q.path) {
            case "GET /version/index.shtml":
                return env("1000", "", config());
            case "GET /servlet/validateCodeServlet": {
                String sid = q.cookies.get(SESSION);
                if (!picCodes.containsKey(sid)) sid = UUID.randomUUID().toString().replace("-", "");
                boolean get = "get".equals(q.p("cmd"));
                String code = get && picCodes.get(sid) != null ? picCodes.get(sid) : digits(4);
                picCodes.put(sid, code);
                // cmd=get names the session only: the code is on the picture, and the calls that take it check it
                Resp r = get ? env("1000", "", new JSONObject().fluentPut("sessionId", sid))
                        : new Resp(200, "image/png", png(code, 0xE8F0F8));
                r.cookie = SESSION + "=" + sid + "; Path=/";
                return r;
            }
            // No SMS is sent here: the six-digit code is only kept in smsCodes under the phone
            // number, where smsCode(mobile) reads it, and the answer still says it was sent. A
            // real SMS-code call would deliver the code to the phone.
            case "GET /api/v1/user/smsCode/*": {
                if (!picCodeOk(q)) return result(false, "图片验证码错误", null);
                if (id.isEmpty()) return result(false, "请输入手机号码", null);
                String code = digits(6);
                smsCodes.put(id, code);
                return result(true, "验证码已发送", null);
            }
            case "POST /api/v1/user/register": {
                String mobile = q.p("mobile"), openid = q.p("wechatOpenid");
                if (mobile == null || !String.valueOf(q.p("smsCode")).equals(smsCodes.get(mobile)))
                    return result(false, "短信验证码错误", null);
                if (empty(q.p("loginName")) || empty(q.p("password"))) return result(false, "用户名和密码不能为空", null);
                if (find(q.p("loginName")) != null || find(mobile) != null) return result(false, "该用户已存在", null);
                if (!empty(openid) && wechatUser(openid) != null) return result(false, "该微信已绑定其他账号", null);
                JSONObject created = newUser(q.p("loginName"), mobile, q.p("password"));
                for (String key : new String[]{"sex", "nickname", "wechatOpenid", "photo"})
                    if (!empty(q.p(key))) created.put(key, key.equals("sex") ? q.p(key).replace("男", "1").replace("女", "2") : q.p(key));
                smsCodes.remove(mobile);
                return result(true, "注册成功", null);
            }
            case "POST /api/v1/user/login": {
                if (!empty(q.p("validateCode")) && !picCodeOk(q)) return env("1001", "验证码错误", new JSONObject());
                JSONObject found = find(q.p("username"));
                if (found == null || !found.getString("password").equals(q.p("password")))
                    return env("1001", "用户名或密码错误", new JSONObject());
                return env("1000", "登录成功", new JSONObject().fluentPut("token", login(found)).fluentPut("uid", found.getString("id")));
            }
            case "GET /api/v1/user/findUser":
                if (u == null) return env("1000", "登录已过期", new JSONObject().fluentPut("success", "2").fluentPut("message", "登录已过期，请重新登录"));
                return env("1000", "", new JSONObject().fluentPut("success", "1").fluentPut("user", view(u)));
            case "GET /app_info.jspx":
                return env("1000", "", new JSONObject().fluentPut("userName", u == null ? "0" : u.getString("loginName")));
            case "POST /api/v1/user/edit": {
                if (u == null) return notLoggedIn();
                if (!picCodeOk(q)) return result(false, "验证码错误", null);
                for (String key : new String[]{"nickname", "name", "birthday", "remarks", "sex", "photo"})
                    if (q.p(key) != null) u.put(key, q.p(key));
                if (q.p("school.id") != null) {
                    JSONObject school = byId(data.getJSONArray("schools"), q.p("school.id"));
                    if (school == null) return result(false, "学校不存在", null);
                    u.fluentPut("school", new JSONObject().fluentPut("id", school.getString("id"))).put("schoolName", school.getString("name"));
                }
                return result(true, "修改成功", null);
            }
            case "POST /api/v1/user/updatePassword":
                if (u == null) return notLoggedIn();
                if (!u.getString("password").equals(q.p("oldPassword"))) return result(false, "原密码错误", null);
                if (!String.valueOf(q.p("smsCode")).equals(smsCodes.get(u.getString("mobile")))) return result(false, "短信验证码错误", null);
                if (empty(q.p("newPassword"))) return result(false, "新密码不能为空", null);
                u.put("password", q.p("newPassword"));
                smsCodes.remove(u.getString("mobile"));
                return result(true, "密码修改成功", null);
            case "POST /api/v1/user/forgotPassword": {
                JSONObject owner = find(q.p("mobile"));
                if (owner == null) return result(false, "该手机号未注册", null);
                if (!String.valueOf(q.p("smsCode")).equals(smsCodes.get(q.p("mobile")))) return result(false, "短信验证码错误", null);
                if (empty(q.p("password"))) return result(false, "密码不能为空", null);
                owner.put("password", q.p("password"));
                smsCodes.remove(q.p("mobile"));
                return result(true, "密码重置成功", null);
            }
            case "GET /member/app_resetPWD.jspx": {
                // ssoToken: the JSON of ConvertToBean.getLoginParims (deviceId, userName, password, platform)
                JSONObject sso = empty(q.p("ssoToken")) ? new JSONObject() : JSON.parseObject(q.p("ssoToken"));
                JSONObject owner = find(sso.getString("userName"));
                if (owner == null) return setPass(false, "用户不存在");
                if (empty(sso.getString("deviceId")) || empty(sso.getString("password"))) return setPass(false, "设备号和密码不能为空");
                owner.put("password", sso.getString("password"));
                return setPass(true, "密码设置成功");
            }
            case "GET /api/v1/user/logout":
                if (u == null) return notLoggedIn();
                tokens.remove(q.cookies.get("uid"));
                return result(true, "退出成功", null);
            case "POST /api/v1/user/wechatLogin": {
                JSONObject bound = wechatUser(q.p("openid"));
                if (bound == null) return env("1003", "该微信未绑定账号", new JSONObject());
                return env("1004", "登录成功", new JSONObject().fluentPut("token", login(bound))
                        .fluentPut("uid", bound.getString("id")).fluentPut("username", bound.getString("loginName")));
            }
            case "GET /api/v1/qr/wechat/userBound": {
                if (u == null) return notLoggedIn();
                JSONObject bound = wechatUser(q.p("openid"));
                if (empty(q.p("openid")) || bound != null && bound != u) return result(false, "该微信已绑定其他账号", null);
                u.put("wechatOpenid", q.p("openid"));
                return result(true, "绑定成功", null);
            }
            case "GET /api/v1/qr/wechat/unBound":
                if (u == null) return notLoggedIn();
                if (empty(q.p("openid")) || !q.p("openid").equals(u.getString("wechatOpenid"))) return result(false, "未绑定该微信", null);
                u.remove("wechatOpenid");
                return result(true, "解绑成功", null);
            case "GET /api/v1/school/list":
                return env("1000", "", new JSONObject().fluentPut("qcSchools", data.getJSONArray("schools")));
            case "POST /portals/userSign": {
                if (u == null) return notLoggedIn();
                JSONArray signs = list(u, "signs");
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (signs.contains(today)) return env("1000", "已签到", new JSONObject().fluentPut("message", "今日已签到"));
                signs.add(today);
                return env("1000", "签到成功", new JSONObject().fluentPut("qcSign",
                        new JSONObject().fluentPut("userId", u.getString("id")).fluentPut("signDate", today)));
            }
            case "GET /portals/getSign":
            case "POST /portals/getSign": {
                if (u == null) return notLoggedIn();
                boolean signed = list(u, "signs").contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                return env("1000", signed ? "已签到" : "未签到", new JSONObject().fluentPut("isSign", signed ? "1" : "0"));
            }
            case "POST /portals/getSignDays":
                if (u == null) return notLoggedIn();
                return env("1000", "", new JSONObject().fluentPut("signDays", String.valueOf(list(u, "signs").size())));
            case "POST /app/study/LastStudy.jspx": {
                if (u == null) return notLoggedIn();
                String last = u.getString("last");
                for (Object c : list(u, "contents"))
                    if (last == null && !"1".equals(content(c.toString()).getString("source"))) last = c.toString();
                if (last == null) return env("1001", "暂无学习记录", new JSONObject());
                return env("1000", "", new JSONObject().fluentPut("qcContent", item(content(last))));
            }
            case "GET /api/v1/notice/myNotice": {
                List<Object> notices = new ArrayList<>();
                for (Object o : data.getJSONArray("notices"))
                    notices.add(((JSONObject) o).clone().fluentPut("isRead", u != null && list(u, "read").contains(((JSONObject) o).getString("id")) ? "1" : "0"));
                return env("1000", "", new JSONObject().fluentPut("page", page(notices, q)));
            }
            case "GET /app/study/noticeDetail": {
                JSONObject notice = byId(data.getJSONArray("notices"), q.p("id"));
                if (notice == null) return result(false, "通知不存在", null);
                if (u != null && !list(u, "read").contains(notice.getString("id"))) list(u, "read").add(notice.getString("id"));
                return env("1000", "", new JSONObject().fluentPut("notice", notice));
            }
            case "POST /api/v1/textbooks/channels/list": {
                List<Object> channels = new ArrayList<>();
                for (Object o : data.getJSONArray("channels"))
                    if (((JSONObject) o).getString("parentId").equals(q.p("parentId"))) channels.add(o);
                return env("1000", "", new JSONObject().fluentPut("qcChannels", channels));
            }
            case "POST /api/v1/textbooks/contents/list":
            case "GET /api/v1/search": {
                List<Object> items = new ArrayList<>();
                String word = q.p("search");
                for (Object o : data.getJSONArray("contents")) {
                    JSONObject c = (JSONObject) o;
                    JSONObject channel = byId(data.getJSONArray("channels"), c.getString("channelId"));
                    if (word != null ? c.getString("title").contains(word) || c.getString("author").contains(word)
                            : (q.p("source") == null || q.p("source").equals(c.getString("source")))
                            && (q.p("curOpen") == null || q.p("curOpen").equals(c.getString("curOpen")))
                            && (q.p("channelId") == null || q.p("channelId").equals(c.getString("channelId"))
                            || channel != null && q.p("channelId").equals(channel.getString("parentId"))))
                        items.add(item(c));
                }
                return env("1000", "", new JSONObject().fluentPut("page", page(items, q)));
            }
            case "GET /api/v1/contentCourseUser/courseUser":
            case "GET /api/v1/contentCourseUser/courseUserBuy":
            case "GET /api/v1/curriculum/serialUser/list": {
                String source = q.path.endsWith("courseUser") ? "2" : q.path.endsWith("Buy") ? "3" : "1";
                List<Object> items = new ArrayList<>();
                JSONObject owner = users.get(q.p("userId"));
                for (Object o : owner == null ? new JSONArray() : list(owner, "contents")) {
                    JSONObject c = content(o.toString());
                    if (!source.equals(c.getString("source"))) continue;
                    items.add(source.equals("1") ? new JSONObject().fluentPut("contentId", c.getString("id"))
                            .fluentPut("contentTitle", c.getString("title")).fluentPut("contentTitleImg", c.getString("titleImg"))
                            : new JSONObject().fluentPut("contentId", c.getString("id")).fluentPut("qcContent", item(c)));
                }
                return env("1000", "", new JSONObject().fluentPut("page", page(items, q)));
            }
            case "GET /api/v1/textbooks/activationCode/*":
            case "POST /api/v1/textbooks/activationCode/*": {
                if (u == null) return notLoggedIn();
                String contentId = data.getJSONObject("activationCodes").getString(id);
                if (contentId == null) return result(false, "激活码无效", null);
                if (!usedCodes.add(id)) return result(false, "激活码已被使用", null);
                if (!list(u, "contents").contains(contentId)) list(u, "contents").add(contentId);
                return result(true, "激活成功", new JSONObject().fluentPut("contentId", contentId).fluentPut("title", content(contentId).getString("title")));
            }
            case "GET /api/v1/textbooks/books/chapter/*": {
                JSONObject book = data.getJSONObject("books").getJSONObject(id);
                if (book == null) return result(false, "教材不存在", null);
                List<Object> chapters = new ArrayList<>();
                for (Object o : book.getJSONArray("chapters")) chapters.add(((JSONObject) o).clone().fluentRemove("text"));
                return env("1000", "", new JSONObject().fluentPut("qcBooksChapters", chapters));
            }
            case "GET /api/v1/books/booksInfo": {
                JSONObject book = data.getJSONObject("books").getJSONObject(q.p("booksId"));
                JSONArray chapters = book == null ? new JSONArray() : book.getJSONArray("chapters");
                int at = chapters.indexOf(byId(chapters, q.p("chapterId")));
                if (at < 0) return result(false, "章节不存在", null);
                JSONObject chapter = chapters.getJSONObject(at);
                return env("1000", "", new JSONObject().fluentPut("qcBooksInfo", new JSONObject().fluentPut("text", chapter.getString("text")))
                        .fluentPut("qcBooksChapter", chapter.clone().fluentRemove("text"))
                        .fluentPut("next", at + 1 < chapters.size() ? chapters.getJSONObject(at + 1).getString("id") : null)
                        .fluentPut("last", at > 0 ? chapters.getJSONObject(at - 1).getString("id") : null));
            }
            case "GET /api/v1/books/courseBook": {
                JSONObject book = data.getJSONObject("books").getJSONObject(q.p("fileId"));
                if (book == null) return result(false, "教材不存在", null);
                StringBuilder text = new StringBuilder();
                for (Object o : book.getJSONArray("chapters"))
                    text.append("<h3>").append(((JSONObject) o).getString("name")).append("</h3>").append(((JSONObject) o).getString("text"));
                if (u != null && content(q.p("contentId")) != null) u.put("last", q.p("contentId"));
                return env("1000", "", new JSONObject().fluentPut("qcBooksInfo", new JSONObject().fluentPut("text", text.toString())));
            }
            case "GET /api/v1/chapter/list/*": {
                JSONObject c = content(id);
                if (c == null || c.getJSONArray("chapters") == null) return result(false, "课程不存在", null);
                List<Object> chapters = new ArrayList<>();
                for (Object o : c.getJSONArray("chapters")) chapters.add(((JSONObject) o).clone().fluentRemove("attachments"));
                return env("1000", "", new JSONObject().fluentPut("qcChapters", chapters));
            }
            case "GET /api/v1/attachment/list/*":
                for (Object o : data.getJSONArray("contents")) {
                    JSONObject chapter = byId(((JSONObject) o).getJSONArray("chapters"), id);
                    if (chapter == null) continue;
                    List<Object> attachments = new ArrayList<>();
                    for (Object a : chapter.getJSONArray("attachments"))
                        attachments.add(((JSONObject) a).clone().fluentPut("contentId", ((JSONObject) o).getString("id")).fluentPut("chapterId", id));
                    return env("1000", "", new JSONObject().fluentPut("qcContentAttachment", attachments));
                }
                return result(false, "章节不存在", null);
            case "GET /api/v1/resourceFile/resource/*": {
                JSONObject file = byId(data.getJSONArray("resourceFiles"), id);
                if (file == null) return env("1001", "资源不存在", new JSONObject());
                return env("1000", "", new JSONObject().fluentPut("qcResourceFile", file));
            }
            case "POST /api/v1/resourceFile/fileUpload": {
                if (u == null) return notLoggedIn();
                if (q.file == null) return result(false, "没有上传文件", null);
                String path = "/upload/" + (nextId++) + "_" + q.fileName;
                uploads.put(path.substring(8), q.file);
                return result(true, "上传成功", new JSONObject().fluentPut("filePath", path));
            }
            case "GET /upload/*":
                return uploads.containsKey(id) ? new Resp(200, id.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(id)) : null;
            // Any id gets a picture, so an image address never fails here. Each one is a plain
            // 64-by-64 square whose colour comes from the id's hash, not a stored image.
            case "GET /img/*":
                return new Resp(200, "image/png", png(null, id.hashCode() & 0x7F7F7F | 0x606060));
            case "GET /files/epub/*": {
                String bookId = id.replace(".epub", "");
                if (data.getJSONObject("books").getJSONObject(bookId) == null) return null;
                if (!epubs.containsKey(bookId)) epubs.put(bookId, epub(bookId, data.getJSONObject("books").getJSONObject(bookId)));
                return new Resp(200, "application/epub+zip", epubs.get(bookId));
            }
            case "GET /files/*": {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(out);
                put(zip, "version.txt", id + " " + data.getJSONObject("version").getString("VERSION_IN"));
                zip.close();
                return new Resp(200, id.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", out.toByteArray());
            }
            case "GET /":
                return page("index", q);
            case "GET /app/course/appWeikeDetail.jspx":
                return page("weike", q);
            case "GET /page/*":
                return page(id, q);
            default:
                return null;
        }
    }

    private Resp env(String statusCode, String msg, Object body) {
        JSONObject e = new JSONObject().fluentPut("statusCode", statusCode).fluentPut("msg", msg).fluentPut("body", body);
        return new Resp(200, "application/json;charset=UTF-8", JSON.toJSONString(e).getBytes(UTF8));
    }

    /** Body {success "1"/"0", message, ...more}; statusCode "1000" or "1001". */
    private Resp result(boolean ok, String message, JSONObject more) {
        JSONObject body = more == null ? new JSONObject() : more;
        return env(ok ? "1000" : "1001", message, body.fluentPut("success", ok ? "1" : "0").fluentPut("message", message));
    }

    /** SetPassBean's body {status "1" set / "0" refused, msg}. */
    private Resp setPass(boolean ok, String msg) {
        return env(ok ? "1000" : "1001", msg, new JSONObject().fluentPut("status", ok ? "1" : "0").fluentPut("msg", msg));
    }

    private Resp notLoggedIn() {
        return env("1002", "请先登录", new JSONObject().fluentPut("success", "0").fluentPut("message", "请先登录"));
    }

    private boolean picCodeOk(Req q) {
        String code = picCodes.get(q.cookies.get(SESSION));
        return code != null && code.equalsIgnoreCase(q.p("validateCode"));
    }

    private JSONObject config() {
        JSONObject c = new JSONObject().fluentPut("INDEX_URL", base).fluentPut("SHOW_MY_ORDER", data.getString("showMyOrder"));
        for (Map.Entry<String, Object> e : data.getJSONObject("config").entrySet()) c.put(e.getKey(), base + e.getValue());
        JSONObject share = data.getJSONObject("share").clone();
        share.fluentPut("image", base + share.getString("image")).put("link", base + share.getString("link"));
        return c.fluentPut("share", share).fluentPut("VERSIONUPDATE", new JSONObject().fluentPut("ANDROID",
                data.getJSONObject("version").clone().fluentPut("URL", base + "files/app.apk")));
    }

    private JSONObject find(String name) {
        for (JSONObject u : users.values())
            if (!empty(name) && (name.equals(u.getString("loginName")) || name.equals(u.getString("mobile")))) return u;
        return null;
    }

    private JSONObject wechatUser(String openid) {
        for (JSONObject u : users.values()) if (!empty(openid) && openid.equals(u.getString("wechatOpenid"))) return u;
        return null;
    }

    private static JSONObject view(JSONObject u) {
        return u.clone().fluentRemove("password").fluentRemove("contents").fluentRemove("signs").fluentRemove("read").fluentRemove("last");
    }

    private JSONObject content(String id) {
        return byId(data.getJSONArray("contents"), id);
    }

    private static JSONObject item(JSONObject content) {
        return content.clone().fluentRemove("chapters");
    }

    private static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++)
            if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
        return null;
    }

    private static JSONArray list(JSONObject owner, String key) {
        if (owner.getJSONArray(key) == null) owner.put(key, new JSONArray());
        return owner.getJSONArray(key);
    }

    private static JSONObject page(List<Object> all, Req q) {
        int no = Math.max(1, number(q.p("pageNo"), 1)), size = Math.max(1, number(q.p("pageSize"), 10));
        int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
        return new JSONObject().fluentPut("count", String.valueOf(all.size())).fluentPut("pageNo", String.valueOf(no))
                .fluentPut("pageSize", String.valueOf(size)).fluentPut("list", new ArrayList<>(all.subList(from, to)));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(random.nextInt(10));
        return b.toString();
    }

    // ---------------------------------------------------------------- pages and files

    /**
     * A small page for the config's web addresses. The home and content pages carry a button for each JS bridge call
     * that their screens handle, with data from the content: content pages open another content page (the first).
     */
    private Resp page(String name, Req q) {
        String title = data.getJSONObject("pages").getString(name);
        if (title == null) return null;
        StringBuilder b = new StringBuilder();
        JSONObject c = content(q.p("contentId"));
        JSONArray contents = data.getJSONArray("contents");
        if (c != null) {
            title = c.getString("title");
            b.append("<p>").append(c.getString("author")).append(" · ").append(c.getString("authorSchool")).append("</p><p>")
                    .append(c.getString("txt")).append("</p>");
            JSONObject book = c.getString("booksId") == null ? null : data.getJSONObject("books").getJSONObject(c.getString("booksId"));
            JSONObject bridge = book != null ? new JSONObject().fluentPut("url", book.getBooleanValue("epub") ? base + "files/epub/" + c.getString("booksId") + ".epub" : "")
                    .fluentPut("resourceName", c.getString("title")).fluentPut("titleImg", c.getString("titleImg"))
                    .fluentPut("booksId", c.getString("booksId")).fluentPut("contentId", c.getString("id"))
                    : new JSONObject().fluentPut("url", base + "qcloud/api/v1/chapter/list/" + c.getString("id"));
            call(b, book != null ? "readBook" : "courseChapters", book != null ? "阅读教材" : "课程章节", bridge);
            for (Object o : book != null ? book.getJSONArray("chapters") : c.getJSONArray("chapters")) {
                b.append("<p>").append(((JSONObject) o).getString("name")).append("</p>");
                JSONArray attachments = ((JSONObject) o).getJSONArray("attachments");
                for (Object a : attachments == null ? new JSONArray() : attachments) {
                    JSONObject file = byId(data.getJSONArray("resourceFiles"), ((JSONObject) a).getString("attachmentId"));
                    if (file != null && "2".equals(file.getString("fileType")))
                        call(b, "playVideo", ((JSONObject) a).getString("attachmentName"), new JSONObject()
                                .fluentPut("url", base + file.getString("filePath").substring(1)).fluentPut("docId", file.getString("docId")));
                }
            }
            JSONObject other = contents.getJSONObject(contents.indexOf(c) == 0 ? 1 : 0);
            for (String handler : new String[]{"location", "locationTopRefresh", "locationNoSwiper"})
                call(b, handler, other.getString("title"), new JSONObject().fluentPut("url", address(other)));
            call(b, "share", "分享", new JSONObject().fluentPut("checkCode", c.getString("id")).fluentPut("title", title)
                    .fluentPut("content", c.getString("txt")).fluentPut("url", base + q.uri.substring(1)).fluentPut("icon", base + c.getString("titleImg").substring(1)));
            call(b, "user", "我的信息", new JSONObject());
            call(b, "login", "登录", new JSONObject());
            call(b, "back", "返回", new JSONObject());
        } else if (name.equals("index")) {
            call(b, "bookListApi", "教材", new JSONObject().fluentPut("source", "1"));
            call(b, "moocList", "公开课", new JSONObject().fluentPut("curOpen", "2"));
            call(b, "spocList", "校内课", new JSONObject().fluentPut("curOpen", "1"));
            call(b, "user", "我的信息", new JSONObject());
            for (Object o : contents)
                call(b, "location", ((JSONObject) o).getString("title"), new JSONObject().fluentPut("url", address((JSONObject) o)));
        }
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + b + "</body></html>";
        return new Resp(200, "text/html;charset=UTF-8", html.getBytes(UTF8));
    }

    /** The content's page (the config's BOOK_INFORMATION or COURSE_INFORMATION with its id). */
    private String address(JSONObject item) {
        return base + "page/" + ("1".equals(item.getString("source")) ? "book" : "course") + "?contentId=" + item.getString("id");
    }

    /** A button that calls the app's bridge handler with the data; the user call's answer shows in an alert. */
    private static void call(StringBuilder b, String handler, String label, JSONObject data) {
        b.append("<p><button onclick='WebViewJavascriptBridge.callHandler(\"").append(handler).append("\",")
                .append(data.toJSONString().replace("'", "&#39;")).append(handler.equals("user") ? ",function(u){alert(u.username)}" : "")
                .append(")'>").append(label).append("</button></p>");
    }

    /** The book as an epub: mimetype (stored first), container.xml, an OPF with title and spine, one XHTML per chapter with text. */
    private static byte[] epub(String id, JSONObject book) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        byte[] mimetype = "application/epub+zip".getBytes(UTF8);
        ZipEntry entry = new ZipEntry("mimetype");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(mimetype.length);
        CRC32 crc = new CRC32();
        crc.update(mimetype);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(mimetype);
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        int n = 0;
        for (Object o : book.getJSONArray("chapters")) {
            JSONObject ch = (JSONObject) o;
            if (empty(ch.getString("text"))) continue;
            n++;
            put(zip, "OEBPS/c" + n + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                    + ch.getString("name") + "</title></head><body><h2>" + ch.getString("name") + "</h2>" + ch.getString("text") + "</body></html>");
            items.append("<item id=\"c").append(n).append("\" href=\"c").append(n).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"c").append(n).append("\"/>");
            nav.append("<navPoint id=\"n").append(n).append("\" playOrder=\"").append(n).append("\"><navLabel><text>").append(ch.getString("name"))
                    .append("</text></navLabel><content src=\"c").append(n).append(".xhtml\"/></navPoint>");
        }
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + book.getString("title") + "</dc:title><dc:creator>"
                + book.getString("author") + "</dc:creator><dc:identifier id=\"bookid\">" + id + "</dc:identifier><dc:language>zh</dc:language></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + items + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\""
                + id + "\"/></head><docTitle><text>" + book.getString("title") + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        zip.close();
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(UTF8));
    }

    /** A PNG: the digits drawn as seven-segment figures (picture code), or a plain square when digits is null. */
    private static byte[] png(String digits, int rgb) throws IOException {
        int w = digits == null ? 64 : 8 + 20 * digits.length(), h = digits == null ? 64 : 36;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x203040));
        for (int i = 0; digits != null && i < digits.length(); i++)
            for (int s = 0; s < 7; s++)
                if ((SEG[digits.charAt(i) - '0'] >> s & 1) != 0) g.fillRect(6 + 20 * i + RECT[s][0], 5 + RECT[s][1], RECT[s][2], RECT[s][3]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
