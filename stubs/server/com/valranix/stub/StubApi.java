// 服务器替身的动作与数据：应用的真实服务器在此处无法获得，本类代替它处理参数 a 所指的每个动作。
// 账号、验证码、资料、关注、上传的图片都只存在内存里；文章、测试、运势与占卜的文字读自
// 类路径上的 stub-content.json。
package com.valranix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class StubApi {

    static final String IMG = "http://www.astro-api.example/img/";
    static final String PIC = "http://www.astro-api.example/pic/";
    static final String ARCHIVES = "http://content.example/archives/";
    /** 星座，顺序同 LuckActivity.contellationArr：ys 的 id 即下标 */
    static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /** 下标为月份：该月开始的星座从这一天起 */
    private static final int[] START = {0, 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] PROFILE = {"user_login", "user_name", "sex", "birthday", "address", "birth", "pic"};

    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Map<String, byte[]> pics = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    private static final JsonObject DATA;
    private static final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private static final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> categories = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> articles = new LinkedHashMap<>();
    private static final Map<String, JsonObject> tests = new LinkedHashMap<>();
    private static final List<String> opinions = new ArrayList<>();
    private static int picCount;

    static {
        DATA = JsonParser.parseReader(new InputStreamReader(
                StubApi.class.getResourceAsStream("/stub-content.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : DATA.getAsJsonArray("users")) {
            Map<String, String> u = new LinkedHashMap<>();
            for (String key : e.getAsJsonObject().keySet()) {
                u.put(key, e.getAsJsonObject().get(key).getAsString());
            }
            addUser(u);
        }
        LocalDate base = LocalDate.of(2024, 6, 1);
        for (String cat : DATA.getAsJsonObject("news").keySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            JsonArray entries = DATA.getAsJsonObject("news").getAsJsonArray(cat);
            for (int i = 0; i < entries.size(); i++) {
                JsonObject e = entries.get(i).getAsJsonObject();
                String id = cat + "0" + (i + 1);
                String title = e.get("title").getAsString();
                String text = e.has("text") ? e.get("text").getAsString() : e.get("titledata").getAsString();
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", id);
                a.put("title", title);
                a.put("the_post_thumbnail", IMG + "news-" + id + ".png");
                a.put("date", base.minusDays(i * 3L).toString());
                a.put("like", (i * 7 + 3) % 20);
                a.put("look", 100 + i * 37);
                // 视频给出页面地址，其余给出 HTML 正文
                a.put("weixin", cat.equals("5") ? ARCHIVES + id : "<h3>" + title + "</h3><p>" + text + "</p>");
                a.put("text", text);
                list.add(a);
                articles.put(id, a);
                if (cat.equals("7")) {
                    tests.put(id, e);
                }
            }
            categories.put(cat, list);
        }
    }

    private static void addUser(Map<String, String> u) {
        String uid = String.valueOf(users.size() + 1);
        u.put("ID", uid);
        for (String key : PROFILE) {
            u.putIfAbsent(key, "");
        }
        users.put(uid, u);
    }

    static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        return m;
    }

    static Map<String, Object> err(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static synchronized Object handle(Map<String, String> p, Map<String, byte[]> files) {
        String a = p.getOrDefault("a", "");
        Map<String, String> user = users.get(p.getOrDefault("uid", ""));
        // 需要登录的动作：uid 与最近一次登录的 sign 一致
        boolean signed = user != null && user.containsKey("sign") && user.get("sign").equals(p.get("sign"));
        Map<String, Object> r = ok();
        switch (a) {
            case "check_code": {
                String phone = p.getOrDefault("phone", "");
                if (phone.isEmpty()) {
                    return err(-1, "请输入手机号");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[stub server] SMS code for " + phone + ": " + code);
                return r;
            }
            case "register": {
                String login = p.getOrDefault("user_login", "");
                if (login.isEmpty()) {
                    return err(-1, "请输入手机号");
                } else if (p.getOrDefault("user_pass", "").isEmpty()) {
                    return err(-2, "请输入密码");
                } else if (!codeMatches(login, p.get("code"))) {
                    return err(-3, "验证码错误");
                } else if (findLogin(login) != null) {
                    return err(-4, "该手机号已注册");
                }
                Map<String, String> u = new LinkedHashMap<>();
                u.put("user_login", login);
                u.put("user_pass", p.get("user_pass"));
                addUser(u);
                r.put("uid", u.get("ID"));
                return r;
            }
            case "login": {
                String login = p.getOrDefault("user_login", "");
                Map<String, String> u = findLogin(login);
                if (login.isEmpty()) {
                    return err(-1, "请输入用户名");
                } else if (p.getOrDefault("user_pass", "").isEmpty()) {
                    return err(-2, "请输入密码");
                } else if (u == null) {
                    return err(-4, "无效的用户名");
                } else if (!u.get("user_pass").equals(p.get("user_pass"))) {
                    return err(-3, "密码错误");
                }
                u.put("sign", UUID.randomUUID().toString().replace("-", ""));
                r.put("uid", u.get("ID"));
                r.put("sign", u.get("sign"));
                return r;
            }
            case "updateuserpass1": {
                Map<String, String> u = findLogin(p.getOrDefault("phone", ""));
                if (u == null) {
                    return err(-4, "无效的手机号");
                } else if (!codeMatches(u.get("user_login"), p.get("code"))) {
                    return err(-3, "验证码错误");
                } else if (p.getOrDefault("user_pass", "").isEmpty()) {
                    return err(-2, "请输入密码");
                }
                u.put("user_pass", p.get("user_pass"));
                return r;
            }
            case "news":
                return news(p);
            case "cs": {
                JsonObject t = tests.get(p.getOrDefault("id", ""));
                if (t == null) {
                    return err(-1, "没有这个测试");
                }
                for (String key : new String[]{"title", "titledata", "datapm", "dataaw"}) {
                    r.put(key, t.get(key).getAsString());
                }
                return r;
            }
            case "show": {
                Map<String, Object> article = articles.get(p.getOrDefault("id", ""));
                if (article == null) {
                    return err(-1, "没有这篇文章");
                }
                r.putAll(article);
                r.remove("text");
                return r;
            }
            case "ys":
                return luck(p);
            case "xingpan":
                return astrolabe(p);
            case "yuanfen": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, String> u : users.values()) {
                    if (u != user) {
                        list.add(lot(u, p.get("uid")));
                    }
                }
                r.remove("code");
                r.put("total", String.valueOf(list.size()));
                r.put("yuanfen", list);
                return r;
            }
            case "getfollows": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String fid : follows.getOrDefault(p.getOrDefault("uid", ""), Set.of())) {
                    list.add(lot(users.get(fid), p.get("uid")));
                }
                r.put("follows", list);
                return r;
            }
            case "follow": {
                String fid = p.getOrDefault("fid", "");
                if (user == null || !users.containsKey(fid) || fid.equals(user.get("ID"))) {
                    return err(-1, "关注失败");
                }
                follows.computeIfAbsent(user.get("ID"), k -> new LinkedHashSet<>()).add(fid);
                return r;
            }
            case "zhanbu": {
                JsonArray answers = DATA.getAsJsonArray("zhanbu");
                r.put("content", answers.get(RANDOM.nextInt(answers.size())).getAsString());
                return r;
            }
            default:
                break;
        }
        // 以下动作需要有效的 uid 与 sign
        if (!List.of("user", "updateuser", "opinion", "updateuserphone", "updateuserpic").contains(a)) {
            return err(-100, "未知的动作 " + a);
        } else if (!signed) {
            return err(-10, "sign 无效");
        }
        switch (a) {
            case "user":
                for (String key : PROFILE) {
                    r.put(key, user.get(key));
                }
                return r;
            case "updateuser":
                for (String key : new String[]{"user_name", "sex", "birthday", "address", "birth"}) {
                    if (p.containsKey(key)) {
                        user.put(key, p.get(key));
                    }
                }
                return r;
            case "opinion":
                if (p.getOrDefault("opinion", "").isEmpty()) {
                    return err(-1, "请输入内容");
                }
                opinions.add(user.get("ID") + ": " + p.get("opinion"));
                return r;
            case "updateuserphone": {
                String phone = p.getOrDefault("phone", "");
                Map<String, String> other = findLogin(phone);
                if (!codeMatches(phone, p.get("code"))) {
                    return err(-3, "验证码错误");
                } else if (other != null && other != user) {
                    return err(-4, "该手机号已被使用");
                }
                // 手机号即登录名
                user.put("user_login", phone);
                return r;
            }
            default: // updateuserpic
                if (files.isEmpty()) {
                    return err(-1, "没有图片");
                }
                String key = user.get("ID") + "-" + (++picCount);
                pics.put(key, files.values().iterator().next());
                user.put("pic", PIC + key);
                r.put("pic", PIC + key);
                return r;
        }
    }

    private static boolean codeMatches(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone));
    }

    private static Map<String, String> findLogin(String login) {
        for (Map<String, String> u : users.values()) {
            if (!login.isEmpty() && u.get("user_login").equals(login)) {
                return u;
            }
        }
        return null;
    }

    /** yuanfen 与 getfollows 的一项；viewer 是发起请求的 uid */
    private static Map<String, Object> lot(Map<String, String> u, String viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", u.get("ID"));
        m.put("user_nicename", u.get("user_name").isEmpty() ? u.get("user_login") : u.get("user_name"));
        m.put("pic", u.get("pic").isEmpty() ? IMG + "avatar-" + u.get("ID") + ".png" : u.get("pic"));
        m.put("sex", u.get("sex"));
        m.put("birthday", u.get("birthday"));
        m.put("xingzuo", signOf(u.get("birthday")));
        m.put("is_follow", follows.getOrDefault(viewer == null ? "" : viewer, Set.of()).contains(u.get("ID")) ? "1" : "0");
        return m;
    }

    private static Object news(Map<String, String> p) {
        if ("1".equals(p.get("type"))) {
            Map<String, Object> banner = new LinkedHashMap<>();
            JsonArray list = DATA.getAsJsonArray("banner");
            for (int i = 0; i < list.size(); i++) {
                JsonObject b = list.get(i).getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("img", IMG + "banner-" + (i + 1) + ".png");
                m.put("url", b.get("url").getAsString());
                m.put("title", b.get("title").getAsString());
                banner.put(String.valueOf(i + 1), m);
            }
            return banner;
        }
        List<Map<String, Object>> all = categories.get(p.getOrDefault("catid", ""));
        if (!"2".equals(p.get("type")) || all == null) {
            return err(-1, "没有这个分类");
        }
        int limit = intOr(p.get("limit"), 5);
        int paging = intOr(p.get("paging"), 1);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(0, (paging - 1) * limit); i < all.size() && i < paging * limit; i++) {
            Map<String, Object> m = new LinkedHashMap<>(all.get(i));
            m.remove("text");
            page.add(m);
        }
        return page;
    }

    private static int intOr(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** ys：由星座、时段与日期挑出运势文字、幸运数字与颜色 */
    private static Object luck(Map<String, String> p) {
        int id = intOr(p.get("id"), -1);
        String t = p.getOrDefault("t", "");
        LocalDate today = LocalDate.now();
        String label;
        String period;
        if (t.equals("today")) {
            label = "今日";
            period = today.toString();
        } else if (t.equals("tomorrow")) {
            label = "明日";
            period = today.plusDays(1).toString();
        } else if (t.equals("week")) {
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            label = "本周";
            period = monday + "至" + monday.plusDays(6);
        } else {
            return err(-1, "t 应为 today、tomorrow 或 week");
        }
        if (id < 0 || id >= SIGNS.length) {
            return err(-1, "id 应为 0 到 11");
        }
        int h = Math.floorMod(Objects.hash(id, t, period), 1000003);
        JsonArray texts = DATA.getAsJsonArray("ys");
        JsonArray colors = DATA.getAsJsonArray("colors");
        Map<String, Object> r = ok();
        r.put("ys", SIGNS[id] + label + "运势（" + period + "）：" + texts.get(h % texts.size()).getAsString()
                + "幸运数字：" + (h % 9 + 1) + "，幸运颜色：" + colors.get(h / 9 % colors.size()).getAsString() + "。");
        return r;
    }

    /** xingpan：出生时间与太阳星座，图为按日期时间生成的星盘占位图 */
    private static Object astrolabe(Map<String, String> p) {
        int y = intOr(p.get("year"), -1);
        int mon = intOr(p.get("mon"), -1);
        int d = intOr(p.get("d"), -1);
        int h = intOr(p.get("h"), -1);
        int i = intOr(p.get("i"), -1);
        try {
            LocalDate.of(y, mon, d);
            LocalTime.of(h, i);
        } catch (RuntimeException e) {
            return err(-1, "出生日期或时间无效");
        }
        int sign = signIndex(mon, d);
        Map<String, Object> r = ok();
        r.put("img", IMG + "chart-" + y + "-" + mon + "-" + d + "-" + h + "-" + i + ".png");
        r.put("text", "出生时间：" + y + "年" + mon + "月" + d + "日 " + h + "时" + i + "分\n太阳星座："
                + SIGNS[sign] + "\n" + DATA.getAsJsonArray("traits").get(sign).getAsString());
        return r;
    }

    static int signIndex(int month, int day) {
        return day >= START[month] ? (month + 9) % 12 : (month + 8) % 12;
    }

    /** 生日（如 1990-3-7）的星座名，生日为空或无效时为空串 */
    static String signOf(String birthday) {
        String[] parts = birthday.split("-");
        try {
            return SIGNS[signIndex(Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()))];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** content.example/archives/ 下的页面：636 为十二星座列表，其余为文章 */
    static String page(String id) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (id.equals("636")) {
            sb.append("<h3>十二星座</h3><ul>");
            for (int k = 0; k < SIGNS.length; k++) {
                int m = (k + 2) % 12 + 1;
                int next = m % 12 + 1;
                LocalDate end = LocalDate.of(2001, next, START[next]).minusDays(1);
                sb.append("<li>").append(SIGNS[k]).append("：").append(m).append("月").append(START[m])
                        .append("日 - ").append(end.getMonthValue()).append("月").append(end.getDayOfMonth())
                        .append("日</li>");
            }
            sb.append("</ul>");
        } else {
            Map<String, Object> a = articles.get(id);
            if (a == null) {
                return null;
            }
            sb.append("<h3>").append(a.get("title")).append("</h3><img src=\"")
                    .append(a.get("the_post_thumbnail")).append("\"><p>").append(a.get("text")).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }
}
