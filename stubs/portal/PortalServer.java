/*
 * Portal stand-in (stub): a small working replacement for the news portal's /service/<Name>.ashx services,
 * which can't be had here. Content is seeded from stubs/portal/seed.json (system property portal.seed);
 * users, comments, favourites, SMS codes and the channel order are kept in memory.
 *
 * The app's URLs name literal hosts, so the stand-in is reached as an HTTP proxy: set http.proxyHost=127.0.0.1
 * and http.proxyPort=<port>. Every host is served: /service/<Name>.ashx answers JSON
 * (Content-Type: application/json; charset=utf-8); any other GET answers a placeholder PNG, or a tiny HTML
 * page for web pages (.html, .htm, .aspx, ... or a path ending in "/").
 * Standalone: java -cp <classes>:<gson.jar> portal.PortalServer [port]   (default 8089; prints the port)
 *
 * Parameters are form fields (application/x-www-form-urlencoded, UTF-8). Every reply carries "status"
 * (1 = success, 0 = failure) and "msg". A "token" is DES/ECB/PKCS5Padding of a JSON text, key = first 8 bytes
 * of MyData.DES_KEY, Base64 (the app's DESUtil.encryptDES). Paged lists take "page" (from 1) and "size"
 * (default 10); newest first.
 *
 * The four services whose app callers are the profile screens:
 *   PostChangePassword  token = DES({"code":phone,"pwd":newPwd,"yzm":smsCode}); yzm must be the last code
 *                       CheckMobile sent to that phone (used once).
 *                       -> {"status":1,"msg":"修改成功"} | status 0 "用户不存在" / "验证码错误" / "令牌无效"
 *   PostUserInfo        token = DES({"uid":uid,"nick":newNick})
 *                       -> {"status":1,"msg":"修改成功"} | status 0 "用户不存在" / "修改失败" / "令牌无效"
 *   PostUserFace        token = DES({"uid":uid}) (as GetUserInfo), face = Base64 of the image file (PNG/JPEG)
 *                       -> {"status":1,"msg":"上传成功","data":{"face":"<new avatar URL>"}}
 *                          | status 0 "用户不存在" / "上传失败" / "令牌无效"; GetUserInfo then answers the new face
 *   GetUserCommentList  uid, page -> {"status":1,"msg":"成功","data":{"commentlist":[{"id","cid","tip","title",
 *                       "content","time":"yyyy-MM-dd HH:mm:ss","upcount":"<n>"}]}}  (an empty page is still status 1)
 * Other tokens: GetUserInfo {"uid"}; PostUserLogin {"code":phone,"pwd"}; PostRegUser {"op","code","pwd","nick",
 * "face"} (op 1 phone, 2-4 third-party keyed by op and code = platform user id); CheckMobile token = DES(mobile|code).
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import telririo.com.data.MyData;

public class PortalServer {

    private static final Gson GSON = new Gson();
    private static final Pattern SERVICE = Pattern.compile("/service/(\\w+)\\.ashx");
    private static final Pattern WEB_PAGE = Pattern.compile(".*(/|\\.html?|\\.shtml|\\.aspx?|\\.jsp|\\.php)$");
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final String IMAGE_HOST = "http://img.news.example";

    /** A channel (tab): state 1 shown, 2 hidden; key is the search word its list offers. */
    public static class Channel {
        public int cid;
        public String title;
        public int state;
        public String key;
    }

    /** A user: op "1" phone (code = phone number), "2"-"4" third-party (code = platform user id). */
    public static class User {
        public String uid;
        public String op;
        public String code;
        public String pwd;
        public String nick = "";
        public String face = "";
    }

    public static class Comment {
        public String uid;
        public int cid;
        public long id;
        public String content;
        public String time;
        public int upcount;
    }

    public static class Fav {
        public String uid;
        public int cid;
        public long id;
        public String time;
    }

    private static class Item {
        long id;
        int cid;
        int tip;
        int sign;
        int top;
        int area;
        String groupid;
        String title;
        String date;
        String thum1 = "";
        String thum2 = "";
        String thum3 = "";
        String link = "";
        String isover = "0";
        String from = "";
        String categories = "";
        String content;
        String adimage = "";
        String adlink = "";
        Map<String, String> video;
        List<Map<String, String>> pics = new ArrayList<>();
        int zbid;
        String user = "";
        String summary = "";
        List<Map<String, String>> live = new ArrayList<>();
        Topic topic;
    }

    private static class Topic {
        String ratio;
        String stbanner;
        String stsummary;
        int[] color;
        long[] spinner;
        List<Group> groups;
    }

    private static class Group {
        String name;
        long[] items;
    }

    private static class Seed {
        List<Channel> channels = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        Map<String, List<Map<String, String>>> areagroups = new HashMap<>();
        List<Long> pushes = new ArrayList<>();
        List<Map<String, String>> ads = new ArrayList<>();
        Map<String, Map<String, String>> versions = new HashMap<>();
        List<User> users = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    private final HttpServer server;
    private final Seed seed;
    private final Map<Long, Item> byId = new HashMap<>();
    private final List<Fav> favourites = new ArrayList<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextUid = 100001;

    private PortalServer(int port, Seed seed) throws IOException {
        this.seed = seed;
        for (Item item : seed.items) {
            byId.put(item.id, item);
        }
        for (User user : seed.users) {
            nextUid = Math.max(nextUid, Integer.parseInt(user.uid) + 1);
        }
        // Binds only to the loopback address, so unlike the public portal hosts it accepts
        // connections from the same machine alone; the app must run there or reach it through a
        // local proxy setting.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PortalServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            String json = new String(Files.readAllBytes(Paths.get(System.getProperty("portal.seed", "stubs/portal/seed.json"))),
                    StandardCharsets.UTF_8);
            return new PortalServer(port, GSON.fromJson(json, Seed.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        PortalServer portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(portal.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Channel> channels() {
        return new ArrayList<>(seed.channels);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(seed.users);
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(seed.comments);
    }

    public synchronized List<Fav> favourites() {
        return new ArrayList<>(favourites);
    }

    /** The last SMS code CheckMobile sent to each phone number. */
    public synchronized Map<String, String> smsCodes() {
        return new LinkedHashMap<>(smsCodes);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher service = SERVICE.matcher(path);
            if (service.matches()) {
                Map<String, String> params = params(exchange);
                JsonObject reply;
                synchronized (this) {
                    reply = service(service.group(1), params);
                }
                send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
                        (reply == null ? fail("无此服务") : reply).toString().getBytes(StandardCharsets.UTF_8));
            } else if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain; charset=utf-8", new byte[0]);
            } else if (WEB_PAGE.matcher(path).matches()) {
                String page = "<html><head><meta charset=\"utf-8\"><title>页面</title></head><body><p>"
                        + exchange.getRequestURI().getHost() + exchange.getRequestURI().getRawPath() + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] upload;
                synchronized (this) {
                    upload = uploads.get(path);
                }
                if (upload != null) {
                    send(exchange, 200, upload[0] == (byte) 0x89 ? "image/png" : "image/jpeg", upload);
                } else {
                    send(exchange, 200, "image/png", placeholder(path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    fail("服务器异常").toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject service(String name, Map<String, String> p) {
        switch (name) {
            case "GetChannelList":
                return channelList(p.get("cids"));
            case "GetContentList":
                return contentList(p);
            case "GetContent":
                return content(p);
            case "GetCommentList":
                return commentList(p);
            case "PostComment":
                return postComment(p);
            case "PostFavorites":
                return postFavorites(p);
            case "PostUnFavorites":
                return favourites.remove(findFav(str(p, "uid"), numLong(p, "id", -1))) ? ok("取消成功") : fail("未收藏");
            case "CheckUserFav":
                return findFav(str(p, "uid"), numLong(p, "id", -1)) != null ? ok("已收藏") : fail("未收藏");
            case "GetUserFavorites":
                return userFavorites(p);
            case "GetLiveList":
                return liveList(p);
            case "GetLiveRefresh":
                return liveRefresh(p);
            case "GetPushList":
                return pushList(p);
            case "GetVersion":
                Map<String, String> version = seed.versions.get(p.containsKey("type") ? p.get("type") : "android");
                return version == null ? fail("暂无版本") : ok("成功", GSON.toJsonTree(version));
            case "GetAD":
                for (Map<String, String> ad : seed.ads) {
                    if (String.valueOf(ad.get("id")).equals(str(p, "id"))) {
                        JsonObject data = new JsonObject();
                        data.addProperty("imgurl", ad.get("imgurl"));
                        data.addProperty("link", ad.get("link"));
                        return ok("成功", data);
                    }
                }
                return fail("暂无广告");
            case "CheckMobile":
                return checkMobile(p);
            case "PostRegUser":
                return register(token(p));
            case "PostUserLogin":
                return login(token(p));
            case "GetUserInfo":
                return userInfo(token(p));
            case "PostChangePassword":
                return changePassword(token(p));
            case "PostUserInfo":
                return updateUserInfo(token(p));
            case "PostUserFace":
                return updateUserFace(token(p), str(p, "face"));
            case "GetUserCommentList":
                return userCommentList(p);
            default:
                return null;
        }
    }

    // ---- channels and content ----

    /** cids = "top|down", each side comma-joined channel ids (the city channel by its name): stores order and state. */
    private JsonObject channelList(String cids) {
        if (cids != null && cids.contains("|")) {
            String[] sides = cids.split("\\|", -1);
            List<Channel> order = new ArrayList<>();
            for (int side = 0; side < 2; side++) {
                for (String element : sides[side].split(",")) {
                    Channel channel = channelFor(element.trim());
                    if (channel != null && !order.contains(channel)) {
                        channel.state = side + 1;
                        if (channel.cid == 0 && !element.trim().matches("\\d{1,9}")) {
                            channel.title = element.trim();
                        }
                        order.add(channel);
                    }
                }
            }
            for (Channel channel : seed.channels) {
                if (!order.contains(channel)) {
                    order.add(channel);
                }
            }
            seed.channels.clear();
            seed.channels.addAll(order);
        }
        JsonArray data = new JsonArray();
        for (Channel channel : seed.channels) {
            JsonObject row = new JsonObject();
            row.addProperty("cid", channel.cid);
            row.addProperty("title", channel.title);
            row.addProperty("state", channel.state);
            data.add(row);
        }
        return ok("成功", data);
    }

    /** A channel id, or a name for the city channel (id 0). */
    private Channel channelFor(String element) {
        return element.isEmpty() ? null : channel(element.matches("\\d{1,9}") ? Integer.parseInt(element) : 0);
    }

    private Channel channel(int cid) {
        for (Channel channel : seed.channels) {
            if (channel.cid == cid) {
                return channel;
            }
        }
        return null;
    }

    /** key: title search; else area (+ groupid): the city channel; else cid. Items with top 1 form the carousel. */
    private JsonObject contentList(Map<String, String> p) {
        String key = str(p, "key");
        String area = str(p, "area");
        String groupid = str(p, "groupid");
        int cid = num(p, "cid", -1);
        List<Item> matches = new ArrayList<>();
        for (Item item : seed.items) {
            boolean in = !key.isEmpty() ? item.title.contains(key)
                    : !area.isEmpty() ? String.valueOf(item.area).equals(area) && (groupid.isEmpty() || groupid.equals(item.groupid))
                    : item.cid == cid;
            if (in) {
                matches.add(item);
            }
        }
        matches.sort((a, b) -> b.date.compareTo(a.date));
        JsonArray spinner = new JsonArray();
        List<Item> news = new ArrayList<>();
        for (Item item : matches) {
            if (item.top == 1) {
                spinner.add(row(item));
            } else {
                news.add(item);
            }
        }
        List<Item> page = page(news, p);
        if (page.isEmpty() && num(p, "page", 1) > 1) {
            return fail("已无数据");
        }
        JsonObject data = new JsonObject();
        Channel channel = key.isEmpty() && area.isEmpty() ? channel(cid) : null;
        data.addProperty("key", channel != null && channel.key != null ? channel.key : "");
        data.add("NewsList", rows(page));
        data.add("spinnerList", spinner);
        List<Map<String, String>> groups = seed.areagroups.get(area);
        data.add("areagroup", GSON.toJsonTree(groups != null ? groups : Collections.emptyList()));
        return ok("成功", data);
    }

    private JsonObject content(Map<String, String> p) {
        Item item = byId.get(numLong(p, "id", -1));
        if (item == null || num(p, "tip", item.tip) != item.tip) {
            return fail("无此内容");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", item.title);
        switch (item.tip) {
            case 1:
                data.addProperty("from", item.from);
                data.addProperty("time", item.date);
                data.addProperty("categories", item.categories);
                data.addProperty("content", item.content != null ? item.content : "<p class=\"txt\">" + item.title + "</p>");
                data.addProperty("adimage", item.adimage);
                data.addProperty("adlink", item.adlink);
                data.add("RecommendedList", recommended(item));
                data.add("videoContent", GSON.toJsonTree(item.video != null ? item.video : Collections.emptyMap()));
                break;
            case 2:
                data.addProperty("piccount", String.valueOf(item.pics.size()));
                JsonArray pics = new JsonArray();
                for (int i = 0; i < item.pics.size(); i++) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("summary", item.pics.get(i).get("summary"));
                    pic.addProperty("index", String.valueOf(i + 1));
                    pic.addProperty("imgurl", item.pics.get(i).get("imgurl"));
                    pics.add(pic);
                }
                data.add("piclist", pics);
                data.add("RecommendedList", recommended(item));
                break;
            case 3:
                data.addProperty("summary", item.summary);
                data.addProperty("user", item.user);
                data.addProperty("isover", Integer.parseInt(item.isover));
                data.addProperty("zbid", item.zbid);
                data.addProperty("maxid", item.live.size());
                break;
            case 4:
                Topic topic = item.topic;
                data.addProperty("ratio", topic.ratio);
                data.addProperty("stbanner", topic.stbanner);
                data.addProperty("stsummary", topic.stsummary);
                data.addProperty("colorR", String.valueOf(topic.color[0]));
                data.addProperty("colorG", String.valueOf(topic.color[1]));
                data.addProperty("colorB", String.valueOf(topic.color[2]));
                data.add("spinnerList", rows(itemsOf(topic.spinner)));
                JsonArray groups = new JsonArray();
                for (Group group : topic.groups) {
                    JsonObject column = new JsonObject();
                    column.addProperty("name", group.name);
                    column.add("list", rows(itemsOf(group.items)));
                    groups.add(column);
                }
                data.add("list", groups);
                break;
            default:
                data.addProperty("link", item.link);
                data.addProperty("time", item.date);
                break;
        }
        return ok("成功", data);
    }

    /** Up to five other items: of the same channel (and area) for an article, other galleries for a gallery. */
    private JsonArray recommended(Item item) {
        List<Item> others = new ArrayList<>();
        for (Item other : seed.items) {
            boolean alike = item.tip == 2 ? other.tip == 2 : other.cid == item.cid && other.area == item.area;
            if (other != item && alike && others.size() < 5) {
                others.add(other);
            }
        }
        return rows(others);
    }

    private List<Item> itemsOf(long[] ids) {
        List<Item> list = new ArrayList<>();
        for (long id : ids) {
            if (byId.containsKey(id)) {
                list.add(byId.get(id));
            }
        }
        return list;
    }

    private static JsonArray rows(List<Item> items) {
        JsonArray array = new JsonArray();
        for (Item item : items) {
            array.add(row(item));
        }
        return array;
    }

    /** The list-row shape (ContentEntity). */
    private static JsonObject row(Item item) {
        JsonObject row = new JsonObject();
        row.addProperty("title", item.title);
        row.addProperty("id", item.id);
        row.addProperty("sign", item.sign);
        row.addProperty("tip", item.tip);
        row.addProperty("thum1", item.thum1);
        row.addProperty("thum2", item.thum2);
        row.addProperty("thum3", item.thum3);
        row.addProperty("link", item.link);
        row.addProperty("date", item.date);
        row.addProperty("cid", item.cid);
        row.addProperty("isover", item.isover);
        return row;
    }

    private JsonObject pushList(Map<String, String> p) {
        List<Item> page = page(itemsOf(seed.pushes.stream().mapToLong(Long::longValue).toArray()), p);
        if (page.isEmpty() && num(p, "page", 1) > 1) {
            return fail("已无数据");
        }
        JsonObject data = new JsonObject();
        data.add("pushlist", rows(page));
        return ok("成功", data);
    }

    // ---- live rooms: entry ids run 1.. in time order; lists are newest first ----

    private Item room(Map<String, String> p) {
        for (Item item : seed.items) {
            if (item.tip == 3 && String.valueOf(item.zbid).equals(str(p, "zbid"))) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject live(Map<String, String> entry, int id) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("nick", entry.get("nick"));
        row.addProperty("time", entry.get("time"));
        row.addProperty("content", entry.get("content"));
        return row;
    }

    /** zbid, maxid (0 = no limit), page: the entries up to maxid. */
    private JsonObject liveList(Map<String, String> p) {
        Item room = room(p);
        if (room == null) {
            return fail("暂无数据");
        }
        int maxid = num(p, "maxid", 0);
        List<JsonObject> entries = new ArrayList<>();
        for (int i = room.live.size(); i >= 1; i--) {
            if (maxid <= 0 || i <= maxid) {
                entries.add(live(room.live.get(i - 1), i));
            }
        }
        List<JsonObject> page = page(entries, p);
        if (page.isEmpty() && num(p, "page", 1) > 1) {
            return fail("已无数据");
        }
        JsonObject data = new JsonObject();
        data.add("livelist", GSON.toJsonTree(page));
        return ok("成功", data);
    }

    /** zbid, refid (epoch seconds): the entries later than refid, and the newest entry's time as the next refid. */
    private JsonObject liveRefresh(Map<String, String> p) {
        Item room = room(p);
        if (room == null) {
            return fail("暂无数据");
        }
        long refid = numLong(p, "refid", 0);
        long newest = refid;
        JsonArray entries = new JsonArray();
        for (int i = room.live.size(); i >= 1; i--) {
            long time = LocalDateTime.parse(room.live.get(i - 1).get("time"), DateTimeFormatter.ofPattern(TIME_FORMAT))
                    .atZone(ZONE).toEpochSecond();
            if (time > refid) {
                entries.add(live(room.live.get(i - 1), i));
                newest = Math.max(newest, time);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("refid", newest);
        data.add("livelist", entries);
        return ok("成功", data);
    }

    // ---- comments and favourites ----

    private JsonObject commentList(Map<String, String> p) {
        long id = numLong(p, "id", -1);
        List<JsonObject> list = new ArrayList<>();
        for (int i = seed.comments.size() - 1; i >= 0; i--) {
            Comment comment = seed.comments.get(i);
            if (comment.id == id) {
                User user = user(comment.uid);
                JsonObject row = new JsonObject();
                row.addProperty("face", user != null ? user.face : "");
                row.addProperty("nickname", user == null ? "网友" : user.nick.isEmpty() ? user.code : user.nick);
                row.addProperty("time", comment.time);
                row.addProperty("upcount", String.valueOf(comment.upcount));
                row.addProperty("content", comment.content);
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("commentlist", GSON.toJsonTree(page(list, p)));
        return ok("成功", data);
    }

    private JsonObject postComment(Map<String, String> p) {
        Item item = byId.get(numLong(p, "id", -1));
        if (user(str(p, "uid")) == null || item == null || str(p, "content").trim().isEmpty()) {
            return fail("评论失败");
        }
        Comment comment = new Comment();
        comment.uid = str(p, "uid");
        comment.cid = num(p, "cid", item.cid);
        comment.id = item.id;
        comment.content = str(p, "content");
        comment.time = now();
        seed.comments.add(comment);
        return ok("评论成功");
    }

    private JsonObject userCommentList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = seed.comments.size() - 1; i >= 0; i--) {
            Comment comment = seed.comments.get(i);
            Item item = byId.get(comment.id);
            if (comment.uid.equals(str(p, "uid")) && item != null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", comment.id);
                row.addProperty("cid", comment.cid);
                row.addProperty("tip", item.tip);
                row.addProperty("title", item.title);
                row.addProperty("content", comment.content);
                row.addProperty("time", comment.time);
                row.addProperty("upcount", String.valueOf(comment.upcount));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("commentlist", GSON.toJsonTree(page(list, p)));
        return ok("成功", data);
    }

    private Fav findFav(String uid, long id) {
        for (Fav fav : favourites) {
            if (fav.uid.equals(uid) && fav.id == id) {
                return fav;
            }
        }
        return null;
    }

    private JsonObject postFavorites(Map<String, String> p) {
        Item item = byId.get(numLong(p, "id", -1));
        if (user(str(p, "uid")) == null || item == null) {
            return fail("收藏失败");
        }
        if (findFav(str(p, "uid"), item.id) == null) {
            Fav fav = new Fav();
            fav.uid = str(p, "uid");
            fav.cid = num(p, "cid", item.cid);
            fav.id = item.id;
            fav.time = now();
            favourites.add(fav);
        }
        return ok("收藏成功");
    }

    private JsonObject userFavorites(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = favourites.size() - 1; i >= 0; i--) {
            Fav fav = favourites.get(i);
            Item item = byId.get(fav.id);
            if (fav.uid.equals(str(p, "uid")) && item != null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", fav.id);
                row.addProperty("cid", fav.cid);
                row.addProperty("tip", item.tip);
                row.addProperty("sign", item.sign);
                row.addProperty("title", item.title);
                row.addProperty("time", fav.time);
                row.addProperty("thum1", item.thum1);
                row.addProperty("thum2", item.thum2);
                row.addProperty("thum3", item.thum3);
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("favlist", GSON.toJsonTree(page(list, p)));
        return ok("成功", data);
    }

    // ---- users ----

    private JsonObject checkMobile(Map<String, String> p) {
        String mobile = str(p, "mobile");
        String code = str(p, "code");
        if (mobile.isEmpty() || code.isEmpty() || !(mobile + "|" + code).equals(decrypt(str(p, "token")))) {
            return fail("验证失败");
        }
        smsCodes.put(mobile, code);
        // No text message is sent, unlike a real SMS code service. The code is only stored and
        // printed here, so a tester reads it from standard output to complete PostChangePassword.
        System.out.println("CheckMobile: SMS code " + code + " to " + mobile);
        return ok("发送成功");
    }

    private JsonObject register(JsonObject token) {
        if (token == null) {
            return fail("令牌无效");
        }
        String op = get(token, "op");
        String code = get(token, "code");
        if (!Arrays.asList("1", "2", "3", "4").contains(op) || code.isEmpty() || op.equals("1") && get(token, "pwd").isEmpty()) {
            return fail("注册失败");
        }
        User user = null;
        for (User each : seed.users) {
            if (each.op.equals(op) && each.code.equals(code)) {
                user = each;
            }
        }
        if (user != null && op.equals("1")) {
            return fail("用户已存在");
        }
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(nextUid++);
            user.op = op;
            user.code = code;
            user.pwd = get(token, "pwd");
            user.nick = get(token, "nick");
            user.face = get(token, "face");
            seed.users.add(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        return ok("注册成功", data);
    }

    private JsonObject login(JsonObject token) {
        if (token == null) {
            return fail("令牌无效");
        }
        User user = phoneUser(get(token, "code"));
        if (user == null || !user.pwd.equals(get(token, "pwd"))) {
            return fail("用户名或密码错误");
        }
        return ok("成功", profile(user));
    }

    private JsonObject userInfo(JsonObject token) {
        if (token == null) {
            return fail("令牌无效");
        }
        User user = user(get(token, "uid"));
        return user == null ? fail("用户不存在") : ok("获取成功", profile(user));
    }

    private JsonObject changePassword(JsonObject token) {
        if (token == null) {
            return fail("令牌无效");
        }
        String phone = get(token, "code");
        User user = phoneUser(phone);
        if (user == null) {
            return fail("用户不存在");
        }
        if (!get(token, "yzm").equals(smsCodes.get(phone)) || get(token, "pwd").isEmpty()) {
            return fail("验证码错误");
        }
        smsCodes.remove(phone);
        user.pwd = get(token, "pwd");
        return ok("修改成功");
    }

    private JsonObject updateUserInfo(JsonObject token) {
        if (token == null) {
            return fail("令牌无效");
        }
        User user = user(get(token, "uid"));
        if (user == null) {
            return fail("用户不存在");
        }
        if (get(token, "nick").trim().isEmpty()) {
            return fail("修改失败");
        }
        user.nick = get(token, "nick").trim();
        return ok("修改成功");
    }

    private JsonObject updateUserFace(JsonObject token, String face) {
        if (token == null) {
            return fail("令牌无效");
        }
        User user = user(get(token, "uid"));
        if (user == null) {
            return fail("用户不存在");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(face);
            if (bytes.length == 0 || ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
                return fail("上传失败");
            }
        } catch (IllegalArgumentException | IOException e) {
            return fail("上传失败");
        }
        String path = "/face/" + user.uid + "-" + (uploads.size() + 1) + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        uploads.put(path, bytes);
        user.face = IMAGE_HOST + path;
        JsonObject data = new JsonObject();
        data.addProperty("face", user.face);
        return ok("上传成功", data);
    }

    private User user(String uid) {
        for (User user : seed.users) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private User phoneUser(String phone) {
        for (User user : seed.users) {
            if (user.op.equals("1") && user.code.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The UserInfo shape. */
    private static JsonObject profile(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("username", user.code);
        data.addProperty("nick", user.nick);
        data.addProperty("face", user.face);
        return data;
    }

    // ---- plumbing ----

    private static JsonObject token(Map<String, String> p) {
        String plain = decrypt(str(p, "token"));
        try {
            return plain == null ? null : GSON.fromJson(plain, JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The inverse of the app's DESUtil.encryptDES with MyData.DES_KEY; null when the token does not decrypt. */
    private static String decrypt(String token) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(MyData.DES_KEY.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String get(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String str(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static int num(Map<String, String> p, String name, int fallback) {
        return (int) numLong(p, name, fallback);
    }

    private static long numLong(Map<String, String> p, String name, long fallback) {
        try {
            return Long.parseLong(str(p, name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        long size = Math.max(1, num(p, "size", 10));
        long from = Math.min(all.size(), (Math.max(1, num(p, "page", 1)) - 1) * size);
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
        return format.format(new Date());
    }

    private static JsonObject ok(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = ok(msg);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String form : new String[]{exchange.getRequestURI().getRawQuery(), new String(body.toByteArray(), StandardCharsets.UTF_8)}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** One solid colour per path, so different pictures look different. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.4f, 0.8f));
        graphics.fillRect(0, 0, 160, 120);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
