// Stand-in for the EPG/CMS server (the N1 ... N301 interfaces) the app talks to; test scope only.
// A small HTTP server on 127.0.0.1 answering every function the app calls from the catalogue in
// epg-data.xml: it hands out its own URLs, pages and filters lists, builds programme bills around its
// own clock, keeps users, SMS codes and each user's favourites / followed series / play records in memory.
// Its clock is the real one (java.time), not Robolectric's SystemClock.
package com.dalnorix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EpgServer {

    private static final String DATA = "com/dalnorix/host/epg-data.xml";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HHmmss");
    private static final String[] N1_URLS = {"n2_a", "n3_a", "n3_a_2", "n3_a_3", "n7_a", "n8_a", "n12_a", "n20_a",
            "n21_a", "n200_a", "n201_a", "n100_a", "n24_a", "n260_a", "n300_a", "n301_a", "n302_a", "n250_a"};
    private static final String[] N3_URLS = {"n3_a_a", "n3_a_b", "n3_a_c", "n3_a_d", "n3_a_e", "n3_a_g", "n3_a_h", "n3_a_i"};
    private static final String EMPTY_NODE = "必填节点有空值!";

    private static HttpServer server;
    private static String base;
    private static Element root;
    private static final List<Map<String, String>> channels = new ArrayList<>(), vods = new ArrayList<>();
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> code, id, module, expiry
    private static final SecureRandom random = new SecureRandom();
    private static int nextId = 1;

    private static class User {
        String phone, name, password, token;
        final List<Map<String, String>> records = new ArrayList<>(); // type 1 collect, 2 play, 3 catch
    }

    /** Starts the server once (127.0.0.1, ephemeral port) and returns the N1 URL on it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                root = load();
                for (Element e : children(root, "channel")) channels.add(attrs(e));
                for (Element e : children(root, "vod")) vods.add(attrs(e));
                for (Element e : children(root, "user")) {
                    User u = new User();
                    u.phone = e.getAttribute("phone");
                    u.name = e.getAttribute("name");
                    u.password = e.getAttribute("password");
                    users.put(u.phone, u);
                }
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", EpgServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "EpgServer");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                base = "http://127.0.0.1:" + s.getAddress().getPort();
                server = s;
                log("listening on " + base);
            } catch (Exception e) {
                throw new IllegalStateException("EPG stand-in failed to start", e);
            }
        }
        return base + "/n1_a.php";
    }

    /** The last SMS code sent to this phone number (null if none). */
    public static String lastSmsCode(String phone) {
        synchronized (smsCodes) {
            String[] s = smsCodes.get(phone);
            return s == null ? null : s[0];
        }
    }

    private static Element load() throws Exception {
        InputStream in = EpgServer.class.getClassLoader().getResourceAsStream(DATA);
        try (InputStream i = in) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(i).getDocumentElement();
        }
    }

    private static void log(String s) {
        System.out.println("[EpgServer] " + s);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        log(ex.getRequestMethod() + " " + ex.getRequestURI());
        if ("POST".equals(ex.getRequestMethod()))
            log("feedback: " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        String type = "text/xml; charset=utf-8";
        byte[] out;
        try {
            if (path.startsWith("/img/")) {
                type = "image/png";
                out = png(path);
            } else if (path.startsWith("/web/")) {
                type = "text/html; charset=utf-8";
                out = html(path).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/media/")) {
                type = path.endsWith(".ts") ? "video/mp2t" : "application/vnd.apple.mpegurl";
                out = media(path);
            } else {
                X x = new X();
                synchronized (EpgServer.class) {
                    api(path, q.getOrDefault("nns_func", ""), q, x);
                }
                out = x.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            status = e instanceof NotFound ? 404 : 500;
            out = new X().el("result", "state", 1, "reason", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            String v = kv.substring(i + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // kept as sent
            }
            m.put(kv.substring(0, i), "null".equals(v) ? "" : v);
        }
        return m;
    }

    // ---------------------------------------------------------------- API

    /** Refusal of a request for something the server does not have: HTTP 404 with the reason. */
    private static class NotFound extends RuntimeException {
        NotFound(String reason) {
            super(reason);
        }
    }

    private static void api(String path, String func, Map<String, String> q, X x) {
        if (path.startsWith("/n1_a")) {
            x.open("n1_a");
            for (String n : N1_URLS) x.el(n, "url", base + "/" + n + ".php");
            x.raw("<parameter><key>phone_app_start_ad</key><value>1</value></parameter>").close();
            return;
        }
        if (path.startsWith("/n300_a")) { // feedback (N300): taken and logged
            x.el("result", "state", 0, "reason", "");
            return;
        }
        if (path.startsWith("/n3_a_3") && func.isEmpty()) {
            epg(x);
            return;
        }
        switch (func) {
            case "sync_time" -> x.el("sync_time", "time", ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmssZ")));
            case "get_media_assets_info" -> assetInfo(q.get("nns_media_assets_id"), x);
            case "get_media_assets_item_list", "get_media_assets_item_list_by_label" -> itemList(q, x);
            case "get_video_info" -> videoInfo(q, x);
            case "get_video_cp_list" -> cpList(q.get("nns_video_id"), q.get("nns_cp_id"), x);
            case "get_playbill" -> playBill(q, x);
            case "search_playbill" -> searchPlayBill(q, x);
            case "get_play_url" -> playUrl(q, x);
            case "check_authorize_by_video_id" -> {
                boolean known = find(q.get("nns_video_id")) != null;
                x.el("authorize", "state", known ? 0 : 1, "reason", known ? "" : "影片不存在", "boss_url", "", "bank_url", "");
            }
            case "get_media_assets_label_type_list" -> labelTypes(q.get("nns_media_assets_id"), x);
            case "get_media_assets_bind_labels" -> labels(q, x);
            case "get_ad_info_by_ad_pos" -> adByPos(q.get("nns_ad_pos_id"), x);
            case "get_ad_info_by_video_id" -> {
                x.open("ad_pos_list");
                for (Element e : children(root, "adpos")) x.el("ad_pos", flat(attrs(e)));
                x.close();
            }
            case "hot_word_list" -> hotWords(q, x);
            case "add_collect" -> addRecord(q, x);
            case "get_collect_list" -> listRecords(q, x);
            case "delete_collect" -> deleteRecord(q, x);
            case "get_sms_code", "user_registe", "check_mobile_user_v2", "modify_user_passwd", "reset_user_passwd",
                    "modify_user_info" -> user(func, q, x);
            default -> throw new NotFound("unknown function " + func);
        }
    }

    /** N3_A_3: the interface URLs (each ending in "?") and the EPG groups of the data file. */
    private static void epg(X x) {
        x.open("epg");
        for (String n : N3_URLS) x.el(n, "url", base + "/" + n + ".php?");
        for (Element g : children(root, "group")) {
            x.open("group", "id", g.getAttribute("id"), "name", g.getAttribute("name"));
            for (Element p : children(g, "page")) {
                x.open("page", "page", p.getAttribute("page"));
                for (Element it : children(p, "item")) {
                    Map<String, String> a = attrs(it);
                    for (Map.Entry<String, String> e : a.entrySet())
                        if (e.getValue().startsWith("/")) e.setValue(base + e.getValue());
                    String off = a.remove("day_offset");
                    if (off != null) a.put("nns_day", LocalDate.now().plusDays(Integer.parseInt(off)).format(DAY));
                    x.el("item", flat(a));
                }
                x.close();
            }
            x.close();
        }
        x.close();
    }

    private static void assetInfo(String assetId, X x) {
        Element a = asset(assetId);
        if (a == null) throw new NotFound("媒资包不存在");
        x.open("media_assets", "id", a.getAttribute("id"), "name", a.getAttribute("name"),
                "img", base + a.getAttribute("img"), "img1", "", "img2", "");
        for (Element c : children(a, "category")) {
            if (c.hasAttribute("parent"))
                x.el("category", "id", c.getAttribute("id"), "name", c.getAttribute("name"),
                        "parent", c.getAttribute("parent"), "ui_style", "0", "virtual", "0");
            else
                x.el("category", "id", c.getAttribute("id"), "name", c.getAttribute("name"));
        }
        x.close();
    }

    /** Items of a package in a category, optionally by labels ("3|7": all of them) and cp, paged. */
    private static void itemList(Map<String, String> q, X x) {
        String assetId = q.getOrDefault("nns_media_assets_id", ""), cat = q.getOrDefault("nns_category_id", "");
        String cp = q.getOrDefault("nns_cp_id", "");
        List<String> labelIds = words(q.getOrDefault("nns_label_id", "").replace('|', ' '));
        boolean all = !"0".equals(q.get("nns_label_match")), bill = "1".equals(q.get("nns_include_playbill"));
        List<Map<String, String>> hits = new ArrayList<>();
        for (List<Map<String, String>> src : Arrays.asList(channels, vods)) {
            for (Map<String, String> it : src) {
                if (!it.get("asset").equals(assetId) || !inCategory(it, assetId, cat)) continue;
                if (!cp.isEmpty() && !words(it.get("cps")).contains(cp)) continue;
                List<String> has = new ArrayList<>(words(it.get("labels")));
                if (!labelIds.isEmpty() && (all ? !has.containsAll(labelIds) : !has.removeAll(labelIds))) continue;
                hits.add(it);
            }
        }
        int size = intOf(q.get("nns_page_size"), hits.size()), index = intOf(q.get("nns_page_index"), 0);
        if (size <= 0) size = Math.max(1, hits.size());
        int pages = (hits.size() + size - 1) / size;
        x.open("item_list", "count_num", hits.size(), "count_pages", pages, "page_index", index, "page_size", size);
        for (int i = index * size; i >= 0 && i < Math.min(hits.size(), (index + 1) * size); i++) {
            Map<String, String> it = hits.get(i);
            String id = it.get("id");
            boolean live = it.containsKey("mode");
            String[] now = live && bill ? nowPlaying(it) : null;
            x.el("item", "media_assets_id", it.get("asset"), "category_id", or(cat, first(it.get("cats"))), "id", id,
                    "name", it.get("name"), "img_big", img(id, "b"), "img_normal", img(id, "n"), "img_small", img(id, "s"),
                    "img_h", img(id, "h"), "img_v", img(id, "v"), "img_s", img(id, "s"),
                    "new_index", live ? 0 : Integer.parseInt(it.get("new")) - 1, "index_count", live ? 0 : it.get("episodes"),
                    "desc", live ? "" : it.get("desc"), "video_id", id, "playbill_name", now == null ? "" : now[0],
                    "video_type", live ? 1 : 0, "play_count", 100 + i, "view_len", live ? 0 : Integer.parseInt(it.get("len")) * 60,
                    "user_score", live ? "0" : it.get("point"), "point", live ? "0" : it.get("point"),
                    "channel_mode_value", live ? it.get("mode") : "");
        }
        x.close();
    }

    /** No category, the package's root category or one marked all="1" hold every item of the package. */
    private static boolean inCategory(Map<String, String> it, String assetId, String cat) {
        for (Element c : children(asset(assetId), "category"))
            if (c.getAttribute("id").equals(cat) && (!c.hasAttribute("parent") || "1".equals(c.getAttribute("all"))))
                return true;
        return cat.isEmpty() || words(it.get("cats")).contains(cat);
    }

    private static void videoInfo(Map<String, String> q, X x) {
        String id = q.get("nns_video_id");
        Map<String, String> it = find(id);
        if (it == null) throw new NotFound("影片不存在");
        boolean live = it.containsKey("mode");
        int count = live ? 1 : Integer.parseInt(it.get("episodes")), released = live ? 1 : Integer.parseInt(it.get("new"));
        x.open("video", "id", id, "name", it.get("name"), "video_type", live ? 1 : 0, "media_assets_id", it.get("asset"),
                "category_id", first(it.get("cats")),
                "index_count", count, "new_index", released - 1, "time_len", live ? 0 : Integer.parseInt(it.get("len")) * 60,
                "area", live ? "" : it.get("area"), "actor", live ? "" : it.get("actor"),
                "director", live ? "" : it.get("director"), "show_time", live ? "" : it.get("year"),
                "kind", live ? "直播" : it.get("kind"), "point", live ? "0" : it.get("point"),
                "desc", live ? it.get("name") : it.get("desc"), "play_count", 100,
                "img_big", img(id, "b"), "img_normal", img(id, "n"), "img_small", img(id, "s"),
                "img_h", img(id, "h"), "img_v", img(id, "v"), "img_s", img(id, "s"), "live_type", live ? "live" : "");
        int size = intOf(q.get("nns_page_size"), released), first = intOf(q.get("nns_page_index"), 0) * size;
        for (int i = Math.max(0, first); i < Math.min(released, first + size); i++) {
            x.open("index", "index", i, "name", count > 1 ? it.get("name") + " 第" + (i + 1) + "集" : it.get("name"));
            for (String quality : qualities(it)) x.el("media", "type", quality, "id", id + "_" + i + "_" + quality);
            x.close();
        }
        x.close();
    }

    private static List<String> qualities(Map<String, String> it) {
        return it.containsKey("mode") ? Arrays.asList("HD", "STD") : Arrays.asList("HD", "STD", "LOW");
    }

    private static void cpList(String id, String cpId, X x) {
        Map<String, String> it = find(id);
        x.open("video_list");
        if (it != null && it.containsKey("cps")) {
            for (String cp : words(it.get("cps"))) {
                if (cpId != null && !cpId.isEmpty() && !cpId.equals(cp)) continue;
                x.el("video", "video_id", id, "video_type", 0, "cp_name", cpName(cp), "cp_id", cp,
                        "cp_img_h", base + "/img/" + cp + "_h.png", "cp_img_s", base + "/img/" + cp + "_s.png",
                        "cp_img_v", base + "/img/" + cp + "_v.png");
            }
        }
        x.close();
    }

    private static String cpName(String cp) {
        for (Element e : children(root, "cp")) if (e.getAttribute("id").equals(cp)) return e.getAttribute("name");
        return cp;
    }

    // ---------------------------------------------------------------- programme bills

    /** One day's programmes of a channel: {name, day, begin, time_len, can_play} (1 past, 2 on air, 0 to come). */
    private static List<String[]> bill(Map<String, String> ch, LocalDate day) {
        List<String[]> out = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        int chIndex = channels.indexOf(ch);
        List<Map<String, String>> series = new ArrayList<>();
        for (Map<String, String> v : vods) if (v.get("asset").equals("vod_tv")) series.add(v);
        for (Element s : children(root, "schedule")) {
            if (!s.getAttribute("mode").equals(ch.get("mode"))) continue;
            int slot = 0;
            for (Element p : children(s, "p")) {
                Map<String, String> show = series.get((chIndex + slot++) % series.size());
                long ep = day.toEpochDay() % Integer.parseInt(show.get("episodes")) + 1;
                String name = p.getAttribute("name").replace("{series}", show.get("name")).replace("{ep}", String.valueOf(ep));
                LocalDateTime begin = day.atTime(java.time.LocalTime.parse(p.getAttribute("begin"), HMS));
                int len = Integer.parseInt(p.getAttribute("len"));
                int canPlay = !begin.plusSeconds(len).isAfter(now) ? 1 : begin.isAfter(now) ? 0 : 2;
                out.add(new String[]{name, day.format(DAY), p.getAttribute("begin"), String.valueOf(len), String.valueOf(canPlay)});
            }
        }
        return out;
    }

    private static String[] nowPlaying(Map<String, String> ch) {
        for (String[] p : bill(ch, LocalDate.now())) if (p[4].equals("2")) return p;
        return null;
    }

    /** get_playbill: the days from today - back to today + ahead, one day element each (none for a VOD title). */
    private static void playBill(Map<String, String> q, X x) {
        Map<String, String> ch = find(q.get("nns_video_id"));
        if (ch == null) throw new NotFound("频道不存在");
        int back = intOf(q.get("nns_day_before"), 6), ahead = intOf(q.get("nns_day_after"), 0);
        x.open("playbill", "video_id", ch.get("id"));
        for (int d = -back; d <= ahead && ch.containsKey("mode"); d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            x.open("day", "day", day.format(DAY), "ts_limit_min", 0, "ts_limit_max", 7200, "ts_default_pos", 0);
            for (String[] p : bill(ch, day))
                x.el("item", "text", p[0], "begin", p[2], "time_len", p[3], "can_play", p[4],
                        "img_big", img(ch.get("id"), "b"), "img_normal", img(ch.get("id"), "n"),
                        "img_small", img(ch.get("id"), "s"), "summary", ch.get("name") + " " + p[0]);
            x.close();
        }
        x.close();
    }

    /** search_playbill: programmes whose name contains the key, within the days asked (of the 7 days kept), paged. */
    private static void searchPlayBill(Map<String, String> q, X x) {
        String key = q.getOrDefault("nns_search_key", "").trim(), only = q.getOrDefault("nns_video_id", "");
        LocalDate today = LocalDate.now(), from = dayOf(q.get("nns_day_begin"), today.minusDays(6));
        LocalDate to = dayOf(q.get("nns_day_end"), today);
        if (from.isBefore(today.minusDays(6))) from = today.minusDays(6);
        if (to.isAfter(today)) to = today;
        List<String[]> hits = new ArrayList<>();
        for (Map<String, String> ch : channels) {
            if (!only.isEmpty() && !only.equals(ch.get("id"))) continue;
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
                for (String[] p : bill(ch, d))
                    if (!key.isEmpty() && p[0].contains(key))
                        hits.add(new String[]{p[0], ch.get("id"), p[1], p[2], p[3], p[4], ch.get("name")});
        }
        int size = intOf(q.get("nns_page_size"), 10), index = intOf(q.get("nns_page_index"), 0);
        x.open("item_list", "count_num", hits.size(), "timezone", "8");
        for (int i = index * size; i >= 0 && i < Math.min(hits.size(), (index + 1) * size); i++) {
            String[] h = hits.get(i);
            x.el("item", "text", h[0], "video_id", h[1], "video_type", 1, "day", h[2], "begin", h[3],
                    "time_len", h[4], "can_play", h[5], "video_name", h[6]);
        }
        x.close();
    }

    private static LocalDate dayOf(String s, LocalDate def) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (Exception e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- play, ads, labels, hot words

    /** Play URL on this server: /media/<video_id>_<index>_<quality>.m3u8 (catch-up adds ?begin=..&len=..). */
    private static void playUrl(Map<String, String> q, X x) {
        Map<String, String> it = find(q.get("nns_video_id"));
        String day = q.getOrDefault("nns_day", ""), begin = q.getOrDefault("nns_begin", "");
        if (it == null) {
            x.el("play_info", "state", 1, "reason", "影片不存在", "url", "", "type", "");
            return;
        }
        boolean live = it.containsKey("mode");
        int index = live ? 0 : intOf(q.get("nns_video_index"), 0);
        if (!live && (index < 0 || index >= Integer.parseInt(it.get("new")))) {
            x.el("play_info", "state", 2, "reason", "该集尚未上线", "url", "", "type", "");
            return;
        }
        String quality = q.getOrDefault("nns_quality", "");
        if (!qualities(it).contains(quality)) quality = "STD";
        String url = base + "/media/" + it.get("id") + "_" + index + "_" + quality + ".m3u8";
        int len = intOf(q.get("nns_time_len"), 0);
        if (live && !day.isEmpty() && !begin.isEmpty() && len > 0) {
            LocalDateTime start = LocalDateTime.parse(day + begin, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            if (start.isAfter(LocalDateTime.now())) {
                x.el("play_info", "state", 3, "reason", "节目尚未开始", "url", "", "type", quality);
                return;
            }
            url += "?begin=" + day + begin + "&len=" + len;
        }
        x.el("play_info", "state", 0, "reason", "", "url", url, "type", quality, "file_type", "m3u8",
                "begin_time", live ? begin : "", "time_len", live ? len : Integer.parseInt(it.get("len")) * 60);
    }

    private static void adByPos(String pos, X x) {
        x.open("ad_info", "id", pos);
        for (Element a : children(root, "ad")) {
            if (!a.getAttribute("pos").equals(pos)) continue;
            if (a.hasAttribute("video")) {
                x.open("video_list").el("video", "video_id", a.getAttribute("video")).close();
            }
            x.open("image_list", "action", a.hasAttribute("action") ? a.getAttribute("action") : "static",
                    "interval", a.hasAttribute("interval") ? a.getAttribute("interval") : "3", "alpha", 0, "scale", 0);
            for (String u : words(a.getAttribute("images"))) x.el("image", "url", base + u);
            x.close();
        }
        x.close();
    }

    /** Label types of a VOD package (live packages have none). */
    private static void labelTypes(String assetId, X x) {
        x.open("label_type_list");
        boolean vod = false;
        for (Map<String, String> v : vods) vod |= v.get("asset").equals(assetId);
        for (Element t : vod ? children(root, "labeltype") : new ArrayList<Element>())
            x.el("label_type", "id", t.getAttribute("id"), "name", t.getAttribute("name"),
                    "count", children(t, "label").size());
        x.close();
    }

    private static void labels(Map<String, String> q, X x) {
        String typeId = q.get("nns_label_type_id");
        x.open("label_list");
        for (Element t : children(root, "labeltype")) {
            if (!t.getAttribute("id").equals(typeId)) continue;
            List<Element> all = children(t, "label");
            int size = intOf(q.get("nns_page_size"), all.size()), first = intOf(q.get("nns_page_index"), 0) * size;
            for (Element l : all.subList(Math.min(all.size(), Math.max(0, first)), Math.min(all.size(), Math.max(0, first + size)))) {
                int uses = 0;
                for (Map<String, String> v : vods) if (words(v.get("labels")).contains(l.getAttribute("id"))) uses++;
                x.el("label", "id", l.getAttribute("id"), "name", l.getAttribute("name"), "click_count", uses,
                        "source", "", "type", typeId);
            }
        }
        x.close();
    }

    private static void hotWords(Map<String, String> q, X x) {
        List<Element> all = children(root, "hotword");
        int size = intOf(q.get("nns_page_size"), all.size()), index = intOf(q.get("nns_page_index"), 0);
        x.open("hot_word_list", "count", all.size());
        for (int i = index * size; i >= 0 && i < Math.min(all.size(), (index + 1) * size); i++)
            x.el("hot_word", "id", "hw" + i, "name", all.get(i).getAttribute("name"), "pinyin", "", "count", 1000 - i * 37);
        x.close();
    }

    // ---------------------------------------------------------------- favourites, followed series, play records

    private static User userOf(Map<String, String> q) {
        return users.get(q.getOrDefault("nns_user_id", ""));
    }

    private static void addRecord(Map<String, String> q, X x) {
        User u = userOf(q);
        String type = q.getOrDefault("nns_type", "1"), videoId = q.getOrDefault("nns_video_id", "");
        Map<String, String> it = find(videoId);
        if (u == null || it == null) {
            x.el("collect", "state", 2, "reason", u == null ? "用户未登录" : "影片不存在", "id", "");
            return;
        }
        Map<String, String> old = null;
        for (Map<String, String> r : u.records)
            if (r.get("type").equals(type) && r.get("video_id").equals(videoId)) old = r;
        if (old != null && !type.equals("2")) {
            x.el("collect", "state", 1, "reason", "已存在", "id", old.get("id"));
            return;
        }
        Map<String, String> r = old != null ? old : new LinkedHashMap<>();
        if (old == null) r.put("id", "r" + nextId++);
        u.records.remove(r);
        u.records.add(0, r);
        boolean live = it.containsKey("mode");
        r.put("type", type);
        r.put("video_id", videoId);
        r.put("video_type", live ? "1" : "0");
        r.put("video_name", or(q.get("nns_video_name"), it.get("name")));
        r.put("media_assets_id", or(q.get("nns_media_assets_id"), it.get("asset")));
        r.put("category_id", or(q.get("nns_category_id"), first(it.get("cats"))));
        r.put("video_index", String.valueOf(intOf(q.get("nns_video_index"), 0)));
        r.put("played_time", String.valueOf(intOf(q.get("nns_played_time"), 0)));
        int len = intOf(q.get("nns_time_len"), 0);
        r.put("time_len", String.valueOf(len > 0 || live ? len : Integer.parseInt(it.get("len")) * 60));
        r.put("add_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.put("video_img_v", img(videoId, "v"));
        r.put("video_img_h", img(videoId, "h"));
        r.put("video_img_s", img(videoId, "s"));
        String cp = first(it.get("cps"));
        r.put("cp_id", cp);
        r.put("cp_name", cp.isEmpty() ? "" : cpName(cp));
        r.put("new_index", live ? "0" : String.valueOf(Integer.parseInt(it.get("new")) - 1));
        r.put("index_count", live ? "0" : it.get("episodes"));
        r.put("video_score", live ? "0" : it.get("point"));
        r.put("channel_mode_value", live ? it.get("mode") : "");
        x.el("collect", "state", 0, "reason", "", "id", r.get("id"));
    }

    private static void listRecords(Map<String, String> q, X x) {
        User u = userOf(q);
        String type = q.getOrDefault("nns_type", "1");
        List<Map<String, String>> mine = new ArrayList<>();
        if (u != null) for (Map<String, String> r : u.records) if (r.get("type").equals(type)) mine.add(r);
        x.open("collect_list", "type", type, "count", mine.size());
        for (Map<String, String> r : mine) x.el("item", flat(r));
        x.close();
    }

    private static void deleteRecord(Map<String, String> q, X x) {
        User u = userOf(q);
        String id = q.getOrDefault("nns_collect_id", "");
        boolean gone = u != null && u.records.removeIf(r -> r.get("id").equals(id));
        x.el("result", "state", gone ? 0 : 1, "reason", gone ? "" : "记录不存在");
    }

    // ---------------------------------------------------------------- users (N301)

    private static void user(String func, Map<String, String> q, X x) {
        String phone = q.getOrDefault("nns_phone_number", "");
        User u = users.get(phone);
        String err = null;
        switch (func) {
            case "get_sms_code": {
                String module = q.getOrDefault("nns_module_name", "");
                if (phone.isEmpty() || module.isEmpty()) err = EMPTY_NODE;
                else if (!phone.matches("1\\d{10}")) err = "手机号码格式不正确";
                else if (module.equals("user_registe") && u != null) err = "该手机号已注册";
                else if (!module.equals("user_registe") && u == null) err = "该手机号未注册";
                if (err != null) break;
                String code = String.format("%06d", random.nextInt(1000000)), id = "sms" + nextId++;
                synchronized (smsCodes) {
                    smsCodes.put(phone, new String[]{code, id, module, String.valueOf(Instant.now().toEpochMilli() + 600000)});
                }
                log("SMS to " + phone + ": verification code " + code + " (" + module + ", sms_code_id " + id + ")");
                x.el("result", "state", 0, "reason", "验证码已发送", "sms_code_id", id);
                return;
            }
            case "user_registe":
                if (missing(q, "nns_phone_number", "nns_user_name", "nns_password", "nns_sms_code", "nns_sms_code_id")) err = EMPTY_NODE;
                else if (u != null) err = "该手机号已注册";
                else if ((err = checkCode(q, "user_registe")) == null && (err = checkPassword(q.get("nns_password"))) == null) {
                    u = new User();
                    u.phone = phone;
                    u.name = q.get("nns_user_name");
                    u.password = q.get("nns_password");
                    u.token = token();
                    users.put(phone, u);
                    x.el("result", "state", 0, "reason", "注册成功", "id", u.phone, "name", u.name, "token", u.token);
                    return;
                }
                break;
            case "check_mobile_user_v2":
                if (missing(q, "nns_phone_number", "nns_password")) err = EMPTY_NODE;
                else if (u == null) err = "用户不存在";
                else if (!u.password.equals(q.get("nns_password"))) err = "密码错误";
                else {
                    u.token = token();
                    x.el("result", "state", 0, "reason", "登录成功", "id", u.phone, "name", u.name, "token", u.token);
                    return;
                }
                break;
            case "modify_user_passwd":
                if (missing(q, "nns_phone_number", "nns_password_new", "nns_password_old", "nns_sms_code", "nns_sms_code_id")) err = EMPTY_NODE;
                else if (u == null) err = "用户不存在";
                else if (!u.password.equals(q.get("nns_password_old"))) err = "原密码错误";
                else if ((err = checkCode(q, "reset_user_passwd")) == null && (err = checkPassword(q.get("nns_password_new"))) == null) {
                    u.password = q.get("nns_password_new");
                    x.el("result", "state", 0, "reason", "密码修改成功");
                    return;
                }
                break;
            case "reset_user_passwd":
                if (missing(q, "nns_phone_number", "nns_password_new", "nns_sms_code", "nns_sms_code_id")) err = EMPTY_NODE;
                else if (u == null) err = "该手机号未注册";
                else if ((err = checkCode(q, "reset_user_passwd")) == null && (err = checkPassword(q.get("nns_password_new"))) == null) {
                    u.password = q.get("nns_password_new");
                    x.el("result", "state", 0, "reason", "密码重置成功");
                    return;
                }
                break;
            case "modify_user_info":
                if (missing(q, "nns_phone_number", "nns_user_name")) err = EMPTY_NODE;
                else if (u == null) err = "用户不存在";
                else {
                    u.name = q.get("nns_user_name");
                    x.el("result", "state", 0, "reason", "修改成功", "name", u.name);
                    return;
                }
                break;
        }
        x.el("result", "state", 1, "reason", err);
    }

    private static boolean missing(Map<String, String> q, String... names) {
        for (String n : names) if (q.getOrDefault(n, "").isEmpty()) return true;
        return false;
    }

    /** The code sent last to this phone, for this module (registration, or password reset/change), unexpired. */
    private static String checkCode(Map<String, String> q, String module) {
        String[] s;
        synchronized (smsCodes) {
            s = smsCodes.get(q.get("nns_phone_number"));
        }
        if (s == null || !s[1].equals(q.get("nns_sms_code_id")) || !s[2].equals(module)) return "请先获取验证码";
        if (Long.parseLong(s[3]) < Instant.now().toEpochMilli()) return "验证码已过期";
        if (!s[0].equals(q.get("nns_sms_code"))) return "验证码错误";
        return null;
    }

    private static String checkPassword(String p) {
        return p.length() < 6 || p.length() > 20 ? "密码长度不在6~20之间" : null;
    }

    private static String token() {
        return Long.toHexString(random.nextLong());
    }

    // ---------------------------------------------------------------- images, pages, media

    private static String img(String id, String kind) {
        return base + "/img/" + id + "_" + kind + ".png";
    }

    /** A plain PNG whose colour comes from its name; size from its suffix (_v portrait, _h/_b landscape...). */
    private static byte[] png(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int w = 160, h = 90;
        if (name.endsWith("_v.png")) { w = 120; h = 160; }
        else if (name.endsWith("_s.png")) { w = 64; h = 64; }
        else if (name.startsWith("ad_splash")) { w = 180; h = 320; }
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(0);
            for (int i = 0; i < w; i++) {
                rows.write(rgb >> 16);
                rows.write(rgb >> 8);
                rows.write(rgb);
            }
        }
        Deflater d = new Deflater();
        d.setInput(rows.toByteArray());
        d.finish();
        byte[] buf = new byte[rows.size() + 64];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static String html(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(name).append("</title></head><body><h1>").append(name.equals("discover") ? "发现" : "精彩活动").append("</h1><ul>");
        for (Map<String, String> v : vods)
            if (!v.get("asset").equals("ad"))
                b.append("<li><img src=\"").append(img(v.get("id"), "h")).append("\"> ").append(v.get("name")).append(" ").append(v.get("desc")).append("</li>");
        return b.append("</ul><a href=\"").append(base).append(name.equals("discover") ? "/web/activity.html" : "/web/discover.html")
                .append("\">更多</a></body></html>").toString();
    }

    /** An HLS playlist of one 10 s segment (live: no end tag), or the segment itself (TS null packets). */
    private static byte[] media(String path) {
        if (path.endsWith(".ts")) {
            byte[] ts = new byte[188 * 10];
            for (int i = 0; i < ts.length; i += 188) {
                Arrays.fill(ts, i, i + 188, (byte) 0xFF);
                ts[i] = 0x47; ts[i + 1] = 0x1F; ts[i + 2] = (byte) 0xFF; ts[i + 3] = 0x10;
            }
            return ts;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> it = find(name.substring(0, name.indexOf('_') < 0 ? 0 : name.indexOf('_')));
        if (it == null) return new byte[0];
        String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n"
                + name.replace(".m3u8", "_0.ts") + "\n" + (it.containsKey("mode") ? "" : "#EXT-X-ENDLIST\n");
        return m3u8.getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- data helpers

    private static Map<String, String> find(String id) {
        if (id == null) return null;
        for (List<Map<String, String>> src : Arrays.asList(channels, vods))
            for (Map<String, String> it : src) if (it.get("id").equals(id)) return it;
        return null;
    }

    private static Element asset(String id) {
        for (Element a : children(root, "assets")) if (a.getAttribute("id").equals(id)) return a;
        return null;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        if (parent == null) return out;
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) out.add((Element) n);
        }
        return out;
    }

    private static Map<String, String> attrs(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        NamedNodeMap a = e.getAttributes();
        for (int i = 0; i < a.getLength(); i++) m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
        return m;
    }

    private static Object[] flat(Map<String, String> m) {
        List<Object> l = new ArrayList<>();
        m.forEach((k, v) -> { l.add(k); l.add(v); });
        return l.toArray();
    }

    private static List<String> words(String s) {
        return s == null || s.trim().isEmpty() ? new ArrayList<>() : Arrays.asList(s.trim().split("\\s+"));
    }

    private static String first(String s) {
        return words(s).isEmpty() ? "" : words(s).get(0);
    }

    private static String or(String s, String def) {
        return s == null || s.isEmpty() ? def : s;
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Tiny XML writer: elements with attributes only (escaped), nested by open/close. */
    private static class X {
        private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        private final List<String> open = new ArrayList<>();

        X open(String tag, Object... kv) {
            start(tag, kv).append(">\n");
            open.add(tag);
            return this;
        }

        X el(String tag, Object... kv) {
            start(tag, kv).append("/>\n");
            return this;
        }

        X raw(String s) {
            b.append(s).append('\n');
            return this;
        }

        X close() {
            b.append("</").append(open.remove(open.size() - 1)).append(">\n");
            return this;
        }

        private StringBuilder start(String tag, Object... kv) {
            b.append('<').append(tag);
            for (int i = 0; i + 1 < kv.length; i += 2) {
                String v = String.valueOf(kv[i + 1] == null ? "" : kv[i + 1]);
                b.append(' ').append(kv[i]).append("=\"").append(v.replace("&", "&amp;").replace("<", "&lt;")
                        .replace("\"", "&quot;")).append('"');
            }
            return b;
        }

        @Override
        public String toString() {
            return b.toString();
        }
    }
}
