/*
 * Stand-in for the film API server behind FilmApi.BASE_URL, which can't be had here. It runs in-process on a
 * loopback port (the JVM's http.proxyHost/http.proxyPort send every plain request of the app to it; its https
 * proxy settings send the CONNECT of each HTTPS request to tunnelPort(), which joins it to the same routes over
 * TLS, with a key for the API's host made once per run by the JDK's keytool) and answers each
 * path that api/FilmApi posts to from its own in-memory state and the seed content in stubs/filmserver/seed.json.
 * It also keeps the objects that the OSS SDK puts (any host), serves a placeholder PNG for every other picture
 * and placeholder bytes for the update file. Replies are {"retcode":0,"message":..,"data":..}, or a non-zero
 * retcode with a message.
 */
package filmserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.jalrora.tt.video.api.FilmApi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FilmApiServer {

    /** One API path: takes the form parameters, returns the reply's data (or null), or throws Fail. */
    interface Api {
        Object call(Map<String, String> p) throws Fail;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String API = "/film-app/";
    static final String IMG = "http://img.example/";
    static final String WEB = "http://m.example/";

    private final JSONObject seed;
    private final int pageSize;
    private final Map<String, JSONObject> albums = new LinkedHashMap<>();
    private final Map<String, JSONObject> shortVideos = new LinkedHashMap<>();
    private final Map<String, JSONObject> circles = new LinkedHashMap<>();
    private final Map<String, Api> apis = new LinkedHashMap<>();

    // state, as it arrives
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> collects = new HashMap<>();
    private final Map<String, Map<String, Long>> follows = new HashMap<>();
    private final Map<String, JSONObject> comments = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, Long> messagesRead = new HashMap<>();
    private final Map<String, List<JSONObject>> stored = new HashMap<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final Map<String, JSONObject> ossKeys = new HashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private int seq;
    private byte[] png;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private static SSLContext tls;

    public FilmApiServer() {
        seed = JSON.parseObject(readSeed());
        pageSize = seed.getIntValue("pageSize");
        for (Object o : seed.getJSONArray("albums")) albums.put(((JSONObject) o).getString("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("shortvideos")) shortVideos.put(((JSONObject) o).getString("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("circles")) circles.put(((JSONObject) o).getString("id"), (JSONObject) o);
        routes();
    }

    private static String readSeed() {
        try {
            File file = new File("stubs/filmserver/seed.json");
            InputStream in = file.exists() ? new FileInputStream(file) : FilmApiServer.class.getResourceAsStream("/filmserver/seed.json");
            try {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** Starts on a free loopback port and returns it. */
    public synchronized int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            for (Map.Entry<String, Api> e : apis.entrySet()) {
                final Api api = e.getValue();
                server.createContext(API + e.getKey(), ex -> answer(ex, api));
            }
            server.createContext("/", this::other);
            server.start();
        }
        final ServerSocket connects = tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final int tlsPort = https.getAddress().getPort();
        daemon(() -> {
            while (!connects.isClosed()) {
                try {
                    Socket client = connects.accept();
                    daemon(() -> connect(client, tlsPort));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return http.getAddress().getPort();
    }

    /** The port for the JVM's https.proxyPort: it takes each CONNECT and tunnels it to the TLS routes. */
    public synchronized int tunnelPort() {
        return tunnel.getLocalPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        try {
            if (tunnel != null) tunnel.close();
        } catch (IOException ignored) {
        }
        http = https = null;
        tunnel = null;
    }

    /** TLS for the film API's host: a key made once per run by the JDK's keytool; clients trust the same context. */
    public static synchronized SSLContext tls() {
        if (tls == null) {
            try {
                String host = URI.create(FilmApi.BASE_URL).getHost(), pass = "stand-in";
                File store = File.createTempFile("film-api", ".p12");
                store.delete();
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                        "-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", pass)
                        .redirectErrorStream(true).start();
                readAll(keytool.getInputStream());
                keytool.waitFor();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, pass.toCharArray());
                }
                store.delete();
                KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                km.init(keys, pass.toCharArray());
                TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tm.init(keys);
                tls = SSLContext.getInstance("TLS");
                tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            } catch (Exception e) {
                throw new IllegalStateException("TLS key", e);
            }
        }
        return tls;
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "film-api-tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a CONNECT as a proxy does, then passes the bytes both ways between the client and the TLS port. */
    private static void connect(Socket client, int tlsPort) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
            InputStream in = c.getInputStream();
            for (int end = 0; end < 4; ) { // the request's head ends with an empty line
                int b = in.read();
                if (b < 0) return;
                end = b == "\r\n".charAt(end % 2) ? end + 1 : b == '\r' ? 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(s, c));
            pipe(c, s);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---- what tests and the launcher may read

    /** Stored records by kind: request (every API call, "https" true when it came over TLS), feedback, errorreport, usereport, share, jubao. */
    public synchronized List<JSONObject> stored(String kind) {
        return new ArrayList<>(list(kind));
    }

    public synchronized List<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<JSONObject> comments() {
        return new ArrayList<>(comments.values());
    }

    public synchronized Set<String> collected(String userId) {
        return new LinkedHashSet<>(of(collects, userId).keySet());
    }

    public synchronized Set<String> followed(String userId) {
        return new LinkedHashSet<>(of(follows, userId).keySet());
    }

    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    /** Objects put through the OSS SDK, by host + path. */
    public synchronized Map<String, byte[]> objects() {
        return new LinkedHashMap<>(objects);
    }

    // ---- the API

    private void routes() {
        apis.put("system/checkVersion.ajax", p -> {
            JSONObject v = (JSONObject) seed.getJSONObject("version").clone();
            v.put("isupdate", num(p, "clientVersionCode") < v.getIntValue("versioncode") ? 1 : 0);
            return v;
        });
        apis.put("user/otherAccuntLogin.ajax", this::login);
        apis.put("user/logout.ajax", p -> {
            user(p).remove("token");
            return null;
        });
        apis.put("system/init.ajax", p -> {
            JSONObject u = optUser(p);
            long max = 0, read = u == null ? Long.MAX_VALUE : messagesRead.getOrDefault(u.getString("id"), 0L);
            for (JSONObject m : messagesOf(u, null)) max = Math.max(max, m.getLongValue("time"));
            return new JSONObject().fluentPut("baiduupdateEnable", false).fluentPut("hasNewmessage", max > read)
                    .fluentPut("maxMessagetime", max).fluentPut("searchtip", seed.getString("searchtip"))
                    .fluentPut("adenable", seed.getIntValue("adenable"));
        });
        apis.put("index/getTabs.ajax", p -> seed.getJSONArray("tabs"));
        apis.put("category/home.ajax", this::home);
        apis.put("cate/getCategory.ajax", p -> {
            JSONObject c = seed.getJSONObject("category");
            return new JSONObject().fluentPut("cate", c.get("cate")).fluentPut("customCate", c.get("customCate"))
                    .fluentPut("recommend", albumViews(c.getJSONArray("recommend")));
        });
        apis.put("cate/getSubCate.ajax", this::subCate);
        apis.put("cate/filterCate.ajax", p -> new JSONObject().fluentPut("list",
                page(filter(p.get("categoryCode"), p.get("key"), p.get("subCate")), num(p, "pageNo"))));
        apis.put("common/getTabs.ajax", p -> new JSONObject().fluentPut("tabs", commonPage(p.get("pagename"))));
        apis.put("common/getTabContent.ajax", p -> {
            // CommonFragment names the tab by its key, and by its title as the pagename
            for (Object tabs : seed.getJSONObject("common").values()) for (Object o : (JSONArray) tabs) {
                JSONObject tab = (JSONObject) o;
                if (tab.getString("key").equals(p.get("key")) && tab.getString("title").equals(p.get("pagename")))
                    return new JSONObject().fluentPut("albumlist", page(albumViews(tab.getJSONArray("albums")), num(p, "pageNo")));
            }
            throw new Fail(3, "栏目不存在");
        });
        apis.put("album/getAlbumDetail.ajax", this::albumDetail);
        apis.put("album/getPlaysourceVideos.ajax", p -> {
            JSONObject a = album(p.get("albumId"));
            JSONObject source = null;
            for (Object o : a.getJSONArray("playsource")) {
                if (source == null || ((JSONObject) o).getString("soucecode").equals(p.get("soucecode"))) source = (JSONObject) o;
            }
            return new JSONObject().fluentPut("list", page(episodes(a, source), num(p, "pageNo"), 50));
        });
        apis.put("album/searchByKeyWord.ajax", p -> new JSONObject().fluentPut("list", page(search(p.get("keyword")), num(p, "pageNo"))));
        apis.put("album/searchTips.ajax", p -> {
            Set<String> tips = new LinkedHashSet<>();
            for (JSONObject a : search(p.get("keyword"))) tips.add(a.getString("title"));
            for (JSONObject a : albums.values()) {
                for (String actor : a.getString("mactor") == null ? new String[0] : a.getString("mactor").split(" ")) {
                    if (actor.contains(p.get("keyword"))) tips.add(actor);
                }
            }
            return new JSONObject().fluentPut("list", new ArrayList<>(tips).subList(0, Math.min(8, tips.size())));
        });
        apis.put("album/getSearchRecommend.ajax", p -> new JSONObject().fluentPut("list", albumViews(seed.getJSONArray("hotsearch"))));
        apis.put("album/share.ajax", p -> {
            keep("share", p, "albumId", "shareto");
            return null;
        });
        apis.put("my/collect.ajax", p -> {
            Map<String, Long> mine = of(collects, user(p).getString("id"));
            for (String id : p.getOrDefault("albumId", "").split(",")) {
                if (num(p, "action") == 1) mine.put(album(id).getString("id"), System.currentTimeMillis());
                else mine.remove(id);
            }
            return null;
        });
        apis.put("my/getcollect.ajax", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, Long> e : of(collects, user(p).getString("id")).entrySet()) {
                list.add(0, albumView(albums.get(e.getKey())).fluentPut("collecttiontime", time(e.getValue())));
            }
            return new JSONObject().fluentPut("albumlist", page(list, num(p, "pageNo")));
        });
        apis.put("my/getmessages.ajax", p -> {
            JSONObject u = user(p);
            List<JSONObject> list = messagesOf(u, p.get("messagetype"));
            long max = list.isEmpty() ? 0 : list.get(0).getLongValue("time");
            messagesRead.put(u.getString("id"), Math.max(max, messagesRead.getOrDefault(u.getString("id"), 0L)));
            return new JSONObject().fluentPut("maxMessagetime", max).fluentPut("list", page(list, num(p, "pageNo")));
        });
        apis.put("system/feedback.ajax", p -> {
            if (empty(p.get("content"))) throw new Fail(1, "反馈内容不能为空");
            keep("feedback", p, "content", "link");
            return null;
        });
        apis.put("system/errorreport.ajax", p -> {
            keep("errorreport", p, "albumid", "sourcecode", "videoorder", "content");
            return null;
        });
        apis.put("system/usereport.ajax", p -> {
            keep("usereport", p, "key", "inittime", "endtime", "rev");
            return null;
        });
        apis.put("system/uploadPushToken.ajax", p -> {
            if (empty(p.get("pushDevToken"))) throw new Fail(1, "推送令牌为空");
            pushTokens.put(empty(p.get("uuid")) ? p.get("devtoken") : p.get("uuid"), p.get("pushDevToken"));
            return null;
        });
        apis.put("system/getosstoken.ajax", p -> {
            user(p);
            long expires = System.currentTimeMillis() + 3600_000L;
            JSONObject key = new JSONObject().fluentPut("accessKeyId", "STS." + random()).fluentPut("accessKeySecret", random())
                    .fluentPut("securityToken", random()).fluentPut("expires", expires);
            ossKeys.put(key.getString("accessKeyId"), key);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("GMT"));
            return ((JSONObject) key.clone()).fluentRemove("expires").fluentPut("bucketName", seed.getString("bucket"))
                    .fluentPut("expiration", iso.format(expires));
        });
        apis.put("customcate/getTabs.ajax", p -> new JSONObject().fluentPut("list", custom(p.get("key"))));
        apis.put("customcate/getTabContent.ajax", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject v : shortVideos.values()) {
                if (v.getString("tab").equals(p.get("key"))) list.add(shortVideoView(v));
            }
            int pageNo = "new".equals(p.get("loadtype")) ? 1 : num(p, "pageNo") + 1;
            return new JSONObject().fluentPut("list", page(list, pageNo));
        });
        apis.put("shortvideo/play.ajax", p -> {
            JSONObject v = shortVideos.get(p.get("albumid"));
            if (v == null) throw new Fail(3, "视频不存在");
            List<JSONObject> recommend = new ArrayList<>();
            for (JSONObject o : shortVideos.values()) {
                if (o != v && o.getString("tab").equals(v.getString("tab"))) recommend.add(shortVideoView(o));
            }
            List<JSONObject> threads = threads(v.getString("id"), optUser(p));
            return new JSONObject().fluentPut("shortvideoinfo", shortVideoView(v)).fluentPut("recommend", recommend)
                    .fluentPut("comments", page(threads, 1)).fluentPut("hasmore", more(threads, 1));
        });
        apis.put("zhui/recommand.ajax", p -> zhui(p, seed.getJSONArray("zhui")));
        apis.put("zhui/addorcancel.ajax", p -> {
            Map<String, Long> mine = of(follows, user(p).getString("id"));
            if (num(p, "action") == 1) mine.put(album(p.get("albumid")).getString("id"), System.currentTimeMillis());
            else mine.remove(p.get("albumid"));
            return null;
        });
        apis.put("circle/list.ajax", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : circles.values()) list.add(circleView(c));
            return new JSONObject().fluentPut("list", page(list, num(p, "pageNo"))).fluentPut("hasmore", more(list, num(p, "pageNo")));
        });
        apis.put("comment/getComment.ajax", p -> {
            List<JSONObject> threads = threads(p.get("albumid"), optUser(p));
            int total = 0;
            for (JSONObject c : comments.values()) total += c.getString("albumid").equals(p.get("albumid")) ? 1 : 0;
            return new JSONObject().fluentPut("comments", page(threads, num(p, "pageNo"))).fluentPut("totalCount", total);
        });
        apis.put("comment/comment.ajax", this::postComment);
        apis.put("comment/commentDetail.ajax", p -> {
            JSONObject c = comment(p.get("commentid")), u = optUser(p);
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject r : repliesOf(c)) replies.add(commentView(r, u, false));
            return new JSONObject().fluentPut("comment", commentView(c, u, false)).fluentPut("replylist", page(replies, num(p, "pageNo")))
                    .fluentPut("hasmorereply", more(replies, num(p, "pageNo")));
        });
        apis.put("comment/commentAgree.ajax", p -> {
            JSONArray agrees = comment(p.get("commentid")).getJSONArray("agrees");
            String me = user(p).getString("id");
            if (!agrees.remove(me)) {
                agrees.add(me);
                message(comment(p.get("commentid")), me, " 赞了你的评论");
            }
            return null;
        });
        apis.put("comment/delcomment.ajax", p -> {
            JSONObject c = comment(p.get("commentid"));
            if (!c.getString("userid").equals(user(p).getString("id"))) throw new Fail(6, "只能删除自己的评论");
            for (JSONObject r : repliesOf(c)) comments.remove(r.getString("commentid"));
            comments.remove(c.getString("commentid"));
            return null;
        });
        apis.put("comment/jubao.ajax", p -> {
            comment(p.get("commentid"));
            keep("jubao", p, "commentid").put("userid", user(p).getString("id"));
            return null;
        });
        apis.put("comment/userComment.ajax", p -> {
            JSONObject u = optUser(p);
            if (!users.containsKey(p.get("userid"))) throw new Fail(3, "用户不存在");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : comments.values()) {
                if (c.getString("userid").equals(p.get("userid"))) list.add(0, commentView(c, u, true));
            }
            return new JSONObject().fluentPut("commentUserInfo", userInfo(p.get("userid")))
                    .fluentPut("commentList", page(list, num(p, "pageNo"))).fluentPut("hasmore", more(list, num(p, "pageNo")));
        });
    }

    private Object login(Map<String, String> p) throws Fail {
        JSONObject profile;
        try {
            profile = JSON.parseObject(p.get("loginresp"));
        } catch (RuntimeException e) {
            profile = null;
        }
        String uid = profile == null ? null : first(profile, "uid", "openid", "id", "unionid");
        if (empty(p.get("logintype")) || empty(uid)) throw new Fail(1, "登录信息不完整");
        String id = null;
        for (JSONObject u : users.values()) {
            if (u.getString("logintype").equals(p.get("logintype")) && u.getString("uid").equals(uid)) id = u.getString("id");
        }
        if (id == null) {
            id = "u" + (++seq);
            users.put(id, new JSONObject().fluentPut("id", id).fluentPut("uid", uid).fluentPut("logintype", p.get("logintype")));
        }
        JSONObject u = users.get(id);
        String name = first(profile, "name", "screen_name", "nickname");
        u.put("name", empty(name) ? "用户" + id : name);
        u.put("icon", first(profile, "iconurl", "profile_image_url", "headimgurl"));
        u.put("token", random());
        JSONObject info = new JSONObject();
        for (String k : new String[]{"id", "name", "icon", "logintype"}) info.put(k, u.get(k));
        return new JSONObject().fluentPut("token", u.getString("token")).fluentPut("userinfo", info);
    }

    private Object home(Map<String, String> p) throws Fail {
        JSONObject h = seed.getJSONObject("home").getJSONObject(String.valueOf(p.get("key")));
        if (h == null) throw new Fail(3, "栏目不存在");
        JSONObject data = new JSONObject().fluentPut("cates", h.get("cates")).fluentPut("loop", h.get("loop"));
        if (h.containsKey("focus")) data.put("focus", albumViews(h.getJSONArray("focus")));
        JSONArray locations = new JSONArray();
        for (Object o : h.getJSONArray("locations") == null ? new JSONArray() : h.getJSONArray("locations")) {
            JSONObject loc = (JSONObject) ((JSONObject) o).clone();
            locations.add(loc.fluentPut("list", albumViews(loc.getJSONArray("list"))));
        }
        return data.fluentPut("locations", locations);
    }

    /** The category's tabs: "全部" and one per sub-category its albums carry, each with area and year filters. */
    private Object subCate(Map<String, String> p) throws Fail {
        List<JSONObject> inCate = filter(p.get("categoryCode"), null, null);
        if (inCate.isEmpty()) throw new Fail(3, "分类不存在");
        JSONArray filters = new JSONArray();
        String[][] keys = {{"area", "地区"}, {"year", "年份"}};
        for (String[] k : keys) {
            Set<String> values = new LinkedHashSet<>();
            for (JSONObject a : inCate) values.add(a.getString(k[0]));
            JSONArray options = new JSONArray();
            options.add(new JSONObject().fluentPut("text", "全部").fluentPut("value", ""));
            for (String v : values) options.add(new JSONObject().fluentPut("text", v).fluentPut("value", v));
            filters.add(new JSONObject().fluentPut("key", k[0]).fluentPut("name", k[1]).fluentPut("options", options));
        }
        Set<String> subs = new LinkedHashSet<>();
        subs.add("全部");
        for (JSONObject a : inCate) subs.add(a.getString("subcate"));
        JSONArray list = new JSONArray();
        for (String s : subs) {
            list.add(new JSONObject().fluentPut("name", s).fluentPut("key", s.equals("全部") ? "all" : s).fluentPut("subCate", filters));
        }
        return new JSONObject().fluentPut("cateRecommend", list);
    }

    /** Albums of a category, of a sub-category key ("all" or none for every one) and matching the JSON filter {field: value}. */
    private List<JSONObject> filter(String categoryCode, String key, String subCate) {
        JSONObject f = empty(subCate) ? new JSONObject() : JSON.parseObject(subCate);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : albums.values()) {
            boolean ok = empty(categoryCode) || categoryCode.equals(a.getString("categoryCode"));
            ok &= empty(key) || "all".equals(key) || key.equals(a.getString("subcate"));
            for (String k : f.keySet()) ok &= empty(f.getString(k)) || f.getString(k).equals(a.getString(k));
            if (ok) list.add(albumView(a));
        }
        return list;
    }

    private JSONArray commonPage(String pagename) throws Fail {
        JSONArray tabs = seed.getJSONObject("common").getJSONArray(String.valueOf(pagename));
        if (tabs == null) throw new Fail(3, "页面不存在");
        return tabs;
    }

    private JSONArray custom(String key) throws Fail {
        JSONArray tabs = seed.getJSONObject("custom").getJSONArray(String.valueOf(key));
        if (tabs == null) throw new Fail(3, "栏目不存在");
        return tabs;
    }

    private List<JSONObject> search(String keyword) throws Fail {
        if (empty(keyword)) throw new Fail(1, "请输入关键词");
        String k = keyword.toLowerCase();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : albums.values()) {
            String text = (a.getString("title") + " " + a.getString("subtitle") + " " + a.getString("mactor") + " "
                    + a.getString("albumTag") + " " + a.getString("subcate")).toLowerCase();
            if (text.contains(k)) list.add(albumView(a));
        }
        return list;
    }

    private Object zhui(Map<String, String> p, List<Object> ids) {
        JSONObject u = optUser(p);
        List<JSONObject> list = new ArrayList<>();
        for (Object id : ids) {
            JSONObject a = albums.get(id);
            list.add(albumView(a).fluentPut("updateinfo", updateInfo(a)).fluentPut("hasnew", 0)
                    .fluentPut("haszhui", u != null && of(follows, u.getString("id")).containsKey(id) ? 1 : 0));
        }
        return new JSONObject().fluentPut("list", page(list, num(p, "page")));
    }

    private Object albumDetail(Map<String, String> p) throws Fail {
        JSONObject a = album(p.get("albumId")), u = optUser(p);
        String id = a.getString("id");
        JSONObject d = albumView(a);
        JSONArray sources = new JSONArray();
        for (Object o : a.getJSONArray("playsource")) {
            JSONObject s = (JSONObject) o;
            sources.add(new JSONObject().fluentPut("soucecode", s.get("soucecode")).fluentPut("sourcename", s.get("sourcename"))
                    .fluentPut("sourceicon", IMG + "source/" + s.getString("soucecode") + ".png")
                    .fluentPut("updateinfo", updateInfo(a)).fluentPut("videos", episodes(a, s)));
        }
        int count = 0;
        for (JSONObject c : comments.values()) count += c.getString("albumid").equals(id) ? 1 : 0;
        List<JSONObject> related = new ArrayList<>();
        for (JSONObject c : circles.values()) {
            if (id.equals(c.getString("albumid"))) related.add(circleView(c));
        }
        d.fluentPut("descri", a.get("descri")).fluentPut("updateNotification", a.get("updateNotification"))
                .fluentPut("catetag", a.get("subcate")).fluentPut("totleSet", d.get("totalset") + "").fluentPut("updateSet", d.get("updateset") + "")
                .fluentPut("playsource", sources).fluentPut("commentcount", count).fluentPut("htmlPlayUrl", WEB + "album/" + id + ".html")
                .fluentPut("shareData", share(a.getString("title"), a.getString("descri"), d.getString("horPic"), WEB + "album/" + id + ".html"))
                .fluentPut("zhuienable", seed.getJSONArray("zhui").contains(id) ? 1 : 0)
                .fluentPut("hascollect", u != null && of(collects, u.getString("id")).containsKey(id) ? 1 : 0)
                .fluentPut("haszhui", u != null && of(follows, u.getString("id")).containsKey(id) ? 1 : 0)
                .fluentPut("relatecircle", related.isEmpty() ? null : related.get(0));
        List<JSONObject> recommend = filter(a.getString("categoryCode"), null, null);
        recommend.removeIf(o -> o.getString("id").equals(id));
        JSONArray around = a.getJSONArray("around") == null ? new JSONArray() : a.getJSONArray("around");
        return new JSONObject().fluentPut("albumDetail", d).fluentPut("recommendAlbums", recommend)
                .fluentPut("around", around).fluentPut("circlelist", related);
    }

    private Object postComment(Map<String, String> p) throws Fail {
        JSONObject u = user(p);
        if (empty(p.get("comment"))) throw new Fail(1, "评论内容不能为空");
        JSONObject target = empty(p.get("commentid")) ? null : comment(p.get("commentid"));
        JSONArray pics = new JSONArray();
        for (String name : empty(p.get("pics")) ? new String[0] : p.get("pics").split(",")) {
            if (objectUrl(name) == null) throw new Fail(4, "图片未上传: " + name);
            pics.add(name);
        }
        String id = "c" + (++seq);
        JSONObject c = new JSONObject().fluentPut("commentid", id).fluentPut("userid", u.getString("id"))
                .fluentPut("comment", p.get("comment")).fluentPut("time", System.currentTimeMillis()).fluentPut("pics", pics)
                .fluentPut("agrees", new JSONArray()).fluentPut("location", p.get("positondesc")).fluentPut("lat", p.get("lat"))
                .fluentPut("lng", p.get("lng")).fluentPut("circleid", empty(p.get("circleid")) ? null : p.get("circleid"));
        if (target == null) {
            c.fluentPut("albumid", p.getOrDefault("albumid", "")).fluentPut("videoorder", p.get("videoorder"));
        } else {
            String thread = target.containsKey("threadid") ? target.getString("threadid") : target.getString("commentid");
            c.fluentPut("albumid", target.get("albumid")).fluentPut("videoorder", target.get("videoorder"))
                    .fluentPut("threadid", thread).fluentPut("parentid", target.getString("commentid"));
        }
        comments.put(id, c);
        if (target != null) message(target, u.getString("id"), " 回复了你: " + p.get("comment"));
        return new JSONObject().fluentPut("commentinfo", commentView(c, u, true));
    }

    // ---- views of the seed and the state

    private JSONObject album(String id) throws Fail {
        JSONObject a = albums.get(id);
        if (a == null) throw new Fail(3, "专辑不存在");
        return a;
    }

    private JSONObject albumView(JSONObject a) {
        JSONObject v = (JSONObject) a.clone();
        for (String k : new String[]{"playsource", "around", "descri", "updateNotification"}) v.remove(k);
        String id = a.getString("id");
        int count = a.getJSONArray("playsource").getJSONObject(0).getJSONArray("videos").size();
        return v.fluentPut("verPic", IMG + "ver/" + id + ".png").fluentPut("horPic", IMG + "hor/" + id + ".png")
                .fluentPut("picBanner", IMG + "banner/" + id + ".png").fluentPut("totalset", count).fluentPut("updateset", count)
                .fluentPut("bottomLabel", updateInfo(a));
    }

    private List<JSONObject> albumViews(List<Object> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (Object id : ids) list.add(albumView(albums.get(id)));
        return list;
    }

    private static String updateInfo(JSONObject a) {
        JSONArray videos = a.getJSONArray("playsource").getJSONObject(0).getJSONArray("videos");
        JSONObject last = videos.getJSONObject(videos.size() - 1);
        if (last.containsKey("period")) return "更新至" + last.getString("period");
        return videos.size() == 1 ? "正片" : "更新至" + videos.size() + "集";
    }

    private List<JSONObject> episodes(JSONObject a, JSONObject source) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : source.getJSONArray("videos")) {
            JSONObject v = (JSONObject) ((JSONObject) o).clone();
            String id = a.getString("id") + "-" + source.getString("soucecode") + "-" + v.getString("videoorder");
            if (!v.containsKey("opentype")) v.put("opentype", source.getString("opentype"));
            list.add(v.fluentPut("id", id).fluentPut("subTitle", a.getString("title")).fluentPut("contenttype", "1")
                    .fluentPut("horPic", IMG + "ep/" + id + ".png").fluentPut("verPic", IMG + "ver/" + a.getString("id") + ".png")
                    .fluentPut("coverpic", IMG + "ep/" + id + ".png"));
        }
        return list;
    }

    private JSONObject shortVideoView(JSONObject s) {
        JSONObject v = (JSONObject) s.clone();
        v.remove("tab");
        String id = s.getString("id");
        int count = 0;
        for (JSONObject c : comments.values()) count += c.getString("albumid").equals(id) ? 1 : 0;
        return v.fluentPut("coverpic", IMG + "sv/" + id + ".png").fluentPut("clickuri", "dcdvideoapp://shortvideo?albumid=" + id)
                .fluentPut("commentcount", count + "").fluentPut("cancomment", 1).fluentPut("cancollect", 0).fluentPut("hascollect", 0)
                .fluentPut("shareData", share(s.getString("title"), s.getString("title"), IMG + "sv/" + id + ".png", WEB + "sv/" + id + ".html"));
    }

    private JSONObject circleView(JSONObject c) {
        Set<String> people = new LinkedHashSet<>();
        int items = 0;
        for (JSONObject o : comments.values()) {
            if (c.getString("id").equals(o.getString("circleid"))) {
                items++;
                people.add(o.getString("userid"));
            }
        }
        return ((JSONObject) c.clone()).fluentPut("itemcount", items + "").fluentPut("concerncount", people.size() + "")
                .fluentPut("hasconcern", 0).fluentPut("hastip", 0);
    }

    private static JSONObject share(String title, String descri, String image, String url) {
        return new JSONObject().fluentPut("title", title).fluentPut("descri", descri).fluentPut("imageurl", image).fluentPut("url", url);
    }

    private JSONObject comment(String id) throws Fail {
        JSONObject c = comments.get(id);
        if (c == null) throw new Fail(3, "评论不存在");
        return c;
    }

    /** Top comments on an album or short video, newest first. */
    private List<JSONObject> threads(String albumId, JSONObject viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments.values()) {
            if (c.getString("albumid").equals(albumId) && !c.containsKey("threadid")) list.add(0, commentView(c, viewer, true));
        }
        return list;
    }

    private List<JSONObject> repliesOf(JSONObject c) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : comments.values()) {
            if (c.getString("commentid").equals(r.getString("threadid"))) list.add(r);
        }
        return list;
    }

    private JSONObject commentView(JSONObject c, JSONObject viewer, boolean withReplies) {
        String me = viewer == null ? null : viewer.getString("id");
        JSONArray pics = new JSONArray(), agreeList = new JSONArray();
        for (Object name : c.getJSONArray("pics")) {
            String url = objectUrl((String) name);
            pics.add(new JSONObject().fluentPut("url", url).fluentPut("smallurl", url));
        }
        JSONArray agrees = c.getJSONArray("agrees");
        for (Object u : agrees) agreeList.add(userInfo((String) u));
        List<JSONObject> replies = repliesOf(c);
        JSONObject v = new JSONObject().fluentPut("commentid", c.get("commentid")).fluentPut("comment", c.get("comment"))
                .fluentPut("commenttime", time(c.getLongValue("time"))).fluentPut("commentUserInfo", userInfo(c.getString("userid")))
                .fluentPut("pics", pics).fluentPut("location", c.get("location")).fluentPut("candel", c.getString("userid").equals(me) ? 1 : 0)
                .fluentPut("agreecount", agrees.size()).fluentPut("hasagree", agrees.contains(me) ? 1 : 0).fluentPut("agreeList", agreeList)
                .fluentPut("ishot", agrees.size() >= 3 ? 1 : 0).fluentPut("replynum", replies.size());
        if (withReplies) {
            JSONArray first = new JSONArray();
            for (JSONObject r : replies.subList(0, Math.min(2, replies.size()))) first.add(commentView(r, viewer, false));
            v.fluentPut("replyList", first).fluentPut("hasmorereply", replies.size() > 2 ? 1 : 0);
        }
        JSONObject parent = comments.get(c.getString("parentid"));
        if (parent != null && !parent.getString("commentid").equals(c.getString("threadid"))) {
            v.put("parentuserinfo", userInfo(parent.getString("userid")));
        }
        String on = c.getString("albumid");
        JSONObject a = albums.get(on), s = shortVideos.get(on);
        if (a != null) {
            v.put("relateVideoInfo", new JSONObject().fluentPut("pic", IMG + "hor/" + on + ".png").fluentPut("title", a.get("title"))
                    .fluentPut("clickuri", a.get("clickuri")));
        } else if (s != null) {
            v.put("relateVideoInfo", new JSONObject().fluentPut("pic", IMG + "sv/" + on + ".png").fluentPut("title", s.get("title"))
                    .fluentPut("clickuri", "dcdvideoapp://shortvideo?albumid=" + on));
        }
        if (circles.containsKey(c.getString("circleid"))) v.put("circleInfo", circleView(circles.get(c.getString("circleid"))));
        String name = users.get(c.getString("userid")).getString("name");
        return v.fluentPut("shareData", share(name + "的评论", c.getString("comment"), users.get(c.getString("userid")).getString("icon"),
                WEB + "comment/" + c.get("commentid") + ".html"));
    }

    private JSONObject userInfo(String id) {
        JSONObject u = users.get(id);
        return new JSONObject().fluentPut("userid", id).fluentPut("nickName", u.get("name")).fluentPut("headimg", u.get("icon"));
    }

    /** Tells a comment's writer that someone else answered or liked it. */
    private void message(JSONObject about, String from, String what) {
        if (about.getString("userid").equals(from)) return;
        String title = users.get(from).getString("name") + what;
        String thread = about.containsKey("threadid") ? about.getString("threadid") : about.getString("commentid");
        messages.add(new JSONObject().fluentPut("userid", about.getString("userid")).fluentPut("type", "comment").fluentPut("title", title)
                .fluentPut("time", System.currentTimeMillis()).fluentPut("messagetime", time(System.currentTimeMillis()))
                .fluentPut("clickuri", "dcdvideoapp://commentdetail?commentid=" + thread));
    }

    /** The seed's notices for everyone and the user's own messages, newest first. */
    private List<JSONObject> messagesOf(JSONObject u, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject m = (JSONObject) ((JSONObject) o).clone();
            try {
                list.add(m.fluentPut("type", "system").fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(m.getString("messagetime")).getTime()));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        for (JSONObject m : messages) {
            if (u != null && m.getString("userid").equals(u.getString("id"))) list.add(m);
        }
        list.removeIf(m -> !empty(type) && !type.equals(m.getString("type")));
        Collections.sort(list, (x, y) -> Long.compare(y.getLongValue("time"), x.getLongValue("time")));
        return list;
    }

    /** The URL of an object put through the OSS SDK under this name, or null. */
    private String objectUrl(String name) {
        for (String key : objects.keySet()) {
            if (key.endsWith("/" + name)) return "http://" + key;
        }
        return null;
    }

    // ---- users, paging, small helpers

    private JSONObject optUser(Map<String, String> p) {
        JSONObject u = users.get(p.get("appUserid"));
        return u != null && !empty(p.get("token")) && p.get("token").equals(u.getString("token")) ? u : null;
    }

    private JSONObject user(Map<String, String> p) throws Fail {
        JSONObject u = optUser(p);
        if (u == null) throw new Fail(2, "请先登录");
        return u;
    }

    private <T> List<T> page(List<T> all, int pageNo) {
        return page(all, pageNo, pageSize);
    }

    private static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = (Math.max(pageNo, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private int more(List<?> all, int pageNo) {
        return Math.max(pageNo, 1) * pageSize < all.size() ? 1 : 0;
    }

    private List<JSONObject> list(String kind) {
        List<JSONObject> list = stored.get(kind);
        if (list == null) stored.put(kind, list = new ArrayList<>());
        return list;
    }

    /** Stores a record of the named parameters (all of them when none are named), with the user and the time. */
    private JSONObject keep(String kind, Map<String, String> p, String... keys) {
        JSONObject r = new JSONObject();
        if (keys.length == 0) r.putAll(p);
        for (String k : keys) r.put(k, p.get(k));
        JSONObject u = optUser(p);
        r.fluentPut("userid", u == null ? null : u.getString("id")).fluentPut("time", System.currentTimeMillis());
        list(kind).add(r);
        return r;
    }

    private static <V> Map<String, V> of(Map<String, Map<String, V>> byUser, String userId) {
        Map<String, V> m = byUser.get(userId);
        if (m == null) byUser.put(userId, m = new LinkedHashMap<>());
        return m;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) {
            if (!empty(o.getString(k))) return o.getString(k);
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ms);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP

    /** An API call: the form body is checked for its sign (md5 of reqtime + appUserid + token), then answered. */
    private void answer(HttpExchange ex, Api api) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String form = (q == null ? "" : q + "&") + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        JSONObject reply = new JSONObject();
        synchronized (this) {
            JSONObject r = new JSONObject();
            r.putAll(p);
            list("request").add(r.fluentPut("path", ex.getRequestURI().getPath()).fluentPut("https", ex instanceof HttpsExchange));
            try {
                String signed = p.getOrDefault("reqtime", "") + p.getOrDefault("appUserid", "") + p.getOrDefault("token", "");
                if (!md5(signed.getBytes(StandardCharsets.UTF_8)).equals(p.get("sign"))) throw new Fail(1, "签名错误");
                Object data = api.call(p);
                reply.fluentPut("retcode", 0).fluentPut("message", "成功").fluentPut("data", data);
            } catch (Fail f) {
                reply.fluentPut("retcode", f.code).fluentPut("message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.fluentPut("retcode", 500).fluentPut("message", "服务器错误");
            }
        }
        byte[] json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json;charset=UTF-8", json);
    }

    /** Everything that is not an API path: OSS puts, stored objects, the update file and placeholder pictures. */
    private void other(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        if ("PUT".equals(method)) {
            byte[] body = readAll(ex.getRequestBody());
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            JSONObject key;
            synchronized (this) {
                // Only the access key id before the last colon is looked up, and the signature
                // after it is never checked, unlike the OSS service, which recomputes it and
                // rejects a mismatch with SignatureDoesNotMatch.
                key = auth.startsWith("OSS ") && auth.contains(":") ? ossKeys.get(auth.substring(4, auth.lastIndexOf(':'))) : null;
                if (key != null && key.getLongValue("expires") > System.currentTimeMillis()
                        && key.getString("securityToken").equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                    // Any host is accepted as the bucket, and the object is filed under host plus
                    // path, whereas the OSS service rejects a bucket it does not have.
                    objects.put(host + path, body);
                } else {
                    key = null;
                }
            }
            ex.getResponseHeaders().add("x-oss-request-id", random());
            if (key == null) {
                send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                        + "<Message>The OSS Access Key Id you provided does not exist in our records.</Message>"
                        + "<RequestId>0</RequestId><HostId>" + host + "</HostId></Error>").getBytes(StandardCharsets.UTF_8));
            } else {
                ex.getResponseHeaders().add("ETag", "\"" + md5(body).toUpperCase() + "\"");
                send(ex, 200, null, new byte[0]);
            }
        } else if (!"GET".equals(method) && !"HEAD".equals(method)) {
            // DELETE, POST and every other method get 405 here, unlike the OSS service, which
            // supports deleting objects among other calls.
            send(ex, 405, "text/plain", new byte[0]);
        } else {
            byte[] object;
            synchronized (this) {
                object = objects.get(host + path);
            }
            if (object != null) {
                // The content type is guessed from the extension, whereas the OSS service returns
                // the Content-Type the object was put with.
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", object);
            } else if (path.endsWith(".apk")) {
                byte[] file = new byte[seed.getJSONObject("version").getIntValue("filesize")];
                for (int i = 0; i < file.length; i++) file[i] = (byte) i;
                send(ex, 200, "application/vnd.android.package-archive", file);
            } else {
                // An object that was never put comes back as the placeholder PNG with status 200,
                // where the OSS service answers 404 NoSuchKey.
                send(ex, 200, "image/png", placeholder());
            }
        }
    }

    private synchronized byte[] placeholder() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 90; y++) image.setRGB(x, y, 0x90A4AE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (!head) out.write(body);
        out.close();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
