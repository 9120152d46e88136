// A stand-in for the game's server, which cannot be had here: a small HTTP server on 127.0.0.1
// that answers every path the SDK requests from its own state (code books, users, verify codes,
// orders, logs, files). Used by the start command and the tests.
package com.lanbero.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

@SuppressWarnings("unchecked")
public class GameServer {
    private static final String STD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final String GAME_ID = "10001";
    private static final String SECRET = "game-server-stand-in";
    // Switch ids that are on; every other id is off.
    private static final List<String> SWITCHES_ON = Arrays.asList("1", "3");

    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();
    // The latest code book issued, with the rule's keyOffset (start), keySkip (step) and swapTimes.
    private String codeBook;
    private int keyOffset, keySkip, swapTimes, books;
    private final Map<String, Map<String, Object>> users = new HashMap<>();   // login key -> user
    private final Map<String, String> codes = new HashMap<>();                // phone -> verify code
    /** Order id -> paid. Orders stay unpaid: nothing here pays one (only a test may mark one). */
    public final Map<String, Boolean> orders = Collections.synchronizedMap(new HashMap<>());
    private final List<String> logs = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastTimestamp;

    public GameServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The md5 (hex) of the file served at /files/<name>. */
    public synchronized String md5(String name) {
        return md5(file(name));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/files/") && path.length() > 7 && path.indexOf('/', 7) < 0) {
                send(ex, 200, "application/octet-stream", file(path.substring(7)));
                return;
            }
            if (path.equals("/game/index.html")) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Game " + GAME_ID
                        + "</title></head><body><h1>Game " + GAME_ID + "</h1></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/htlog/api/v1/log/comb") || path.equals("/wxlog/api/v1/log/app/promptly")) {
                logs.add(body);
                System.out.println("[GameServer] log " + path + ": " + body);
                answer(ex, ok(logs.size()));
                return;
            }
            Map<String, Object> p = query(ex.getRequestURI().getRawQuery());
            if (!body.trim().isEmpty()) {
                Map<String, Object> b = readBody(body.trim());
                if (b == null) {
                    answer(ex, err(40001, "请求内容无法解析"));
                    return;
                }
                p.putAll(b);
            }
            Map<String, Object> reply = route(path, p);
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", mapper.writeValueAsBytes(err(40400, "未知路径: " + path)));
            } else {
                answer(ex, reply);
            }
        } catch (Exception e) {
            answer(ex, err(50000, "服务器错误: " + e));
        }
    }

    private Map<String, Object> route(String path, Map<String, Object> p) {
        switch (path) {
            case "/comb-game-server/api/v1/codebook": return codeBook(p);
            case "/comb-login-server/api/v1/login": return login(p);
            case "/comb-login-server/api/v1/login/check": return checkLogin(p);
            case "/ucenter-app-server/api/v1/login/verify/code": return sendCode(p);
            case "/anti_addiction-server/api/v1/comb/upload/login": return reportLogin(p);
            case "/comb-login-server/api/v1/login/config":
                return ok(Arrays.asList("app-one-key-mobile", "app-we", "app-qq", "app-mobile", "app-visitor"));
            case "/comb-pay-server/api/v1/pay/config": return ok(Arrays.asList("wxPay", "aliPay"));
            case "/comb-share/server/v1/scheme": return shareScheme(p);
            case "/comb-ad-server/api/v1/combAd": return ads(p);
            case "/comb-game-server/api/v1/notice": return notice(p);
            case "/comb-game-server/api/v1/switches": return switches(p);
            case "/comb-pay-server/api/v1/order/create": return createOrder(p);
            case "/comb-pay-server/api/v1/order/status": return orderStatus(p);
            default: return null;
        }
    }

    private Map<String, Object> codeBook(Map<String, Object> p) {
        List<Character> chars = new ArrayList<>();
        for (char c : STD.toCharArray()) {
            chars.add(c);
        }
        Collections.shuffle(chars, random);
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            sb.append(c);
        }
        codeBook = sb.toString();
        keyOffset = random.nextInt(16);
        keySkip = 1 + random.nextInt(16);
        swapTimes = 1 + random.nextInt(3);
        String gameId = str(p, "gameId", GAME_ID);
        String gameTp = str(p, "gameTp", "app");
        Map<String, Object> rule = map("id", String.valueOf(++books), "gameId", gameId, "gameTp", gameTp,
                "system", "android", "version", "1", "deviceUniqueId", str(p, "deviceId", null),
                "codeBook", codeBook, "codeBookLen", 64, "swapTimes", swapTimes, "keySkip", keySkip, "keyOffset", keyOffset);
        return ok(map("cryptRule", rule, "subGameId", gameId, "combGameId", gameId, "gameTp", gameTp,
                "appGameUrl", url() + "/game/index.html", "appVersion", "1.0.0"));
    }

    private Map<String, Object> login(Map<String, Object> p) {
        String tp = str(p, "tp", null);
        String mobile = str(p, "mobile", null);
        String key;
        String loginTp = tp;
        if (mobile != null) {
            // A login that carries a phone and its SMS code is a phone login.
            String code = str(p, "smsCode", null);
            if (code == null || !code.equals(codes.get(mobile))) {
                return err(40003, "验证码错误");
            }
            key = "mobile:" + mobile;
            loginTp = "app-mobile";
        } else if ("app-visitor".equals(tp)) {
            String device = str(p, "deviceId", null);
            if (device == null) {
                return err(40002, "缺少设备ID");
            }
            key = "visitor:" + device;
        } else if ("app-we".equals(tp) || "app-qq".equals(tp)) {
            String code = str(p, "code", str(p, "openId", str(p, "accessToken", null)));
            if (code == null) {
                return err(40002, "缺少授权码");
            }
            key = tp + ":" + md5(code.getBytes(StandardCharsets.UTF_8));
        } else if (tp == null || "app-one-key-mobile".equals(tp)) {
            String token = str(p, "token", str(p, "accessToken", null));
            if (token == null) {
                return err(40002, "缺少一键登录token");
            }
            key = "onekey:" + token;
            loginTp = "app-one-key-mobile";
        } else {
            return err(40002, "不支持的登录方式: " + tp);
        }
        Map<String, Object> user = users.get(key);
        boolean isNew = user == null;
        if (isNew) {
            user = map("uniqueId", String.valueOf(100000 + users.size() + 1));
            users.put(key, user);
        }
        // Each login gets a new timestamp, unique across users; the login check matches it.
        long ts = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        lastTimestamp = ts;
        user.put("timestamp", ts);
        String uid = (String) user.get("uniqueId");
        Map<String, Object> combUser = map("uniqueId", uid, "timestamp", ts,
                "sign", md5((uid + ts + SECRET).getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> sdkInfo = map("uniqueId", uid, "loginTp", loginTp, "isNewUser", isNew,
                "realName", false, "birthday", null, "originalChannel", str(p, "channel", null));
        return ok(map("combUser", combUser, "combSdkInfo", sdkInfo));
    }

    private Map<String, Object> checkLogin(Map<String, Object> p) {
        String ts = str(p, "timestamp", "");
        for (Map<String, Object> user : users.values()) {
            if (ts.equals(String.valueOf(user.get("timestamp")))) {
                return ok(true);
            }
        }
        return ok(false);
    }

    private Map<String, Object> sendCode(Map<String, Object> p) {
        String phone = str(p, "accountNum", str(p, "mobile", null));
        if (phone == null || !phone.matches("1\\d{10}")) {
            return err(40002, "手机号无效");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        // No SMS is sent. The code only goes into codes and to standard output, and a test reads
        // it back through lastCode.
        codes.put(phone, code);
        System.out.println("[GameServer] verify code for " + phone + ": " + code);
        return ok(null);
    }

    private Map<String, Object> reportLogin(Map<String, Object> p) {
        for (Map<String, Object> user : users.values()) {
            if (user.get("uniqueId").equals(p.get("uniqueId"))) {
                user.put("lastReport", p);
                System.out.println("[GameServer] login report: " + p);
                return ok("ok");
            }
        }
        return err(40004, "用户不存在: " + p.get("uniqueId"));
    }

    private Map<String, Object> shareScheme(Map<String, Object> p) {
        Object scenes = p.get("shareSceneTypes");
        Map<String, Object> data = new LinkedHashMap<>();
        // Every scheme here belongs to scene type 3.
        boolean scene3 = scenes == null;
        if (scenes instanceof List) {
            for (Object s : (List<Object>) scenes) {
                scene3 |= "3".equals(String.valueOf(s));
            }
        }
        if (scene3) {
            data.put("invite", Collections.singletonList(share("invite", 2, 1.0, 2.0)));
            data.put("image", Collections.singletonList(share("image", 1, 1.0, 2.0)));
            data.put("miniprogram", Collections.singletonList(share("miniprogram", 3, 1.0)));
        }
        return ok(data);
    }

    private Map<String, Object> share(String name, int way, Double... to) {
        // shareTo holds doubles: the share dialog reads the list as Double.
        return map("shareTypeNameEn", name, "shareWay", way, "shareTo", Arrays.asList(to),
                "shareTitle", "来玩游戏 " + GAME_ID, "shareDescription", "分享: " + name,
                "shareImgUrl", url() + "/files/share.png", "previewUrl", url() + "/files/preview.png",
                "thumbnailUrl", url() + "/files/thumb.png", "webpageUrl", url() + "/game/index.html",
                "shareLinkUrl", url() + "/game/index.html?from=" + name,
                "miniprogramType", 0, "disableForward", 0, "withShareTicket", 0);
    }

    private Map<String, Object> ads(Map<String, Object> p) {
        String prefix = str(p, "adTp", "ad") + "_" + str(p, "gameId", GAME_ID) + "_";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("reward", map("placementId", prefix + "reward", "adType", "rewardVideo"));
        data.put("interstitial", map("placementId", prefix + "interstitial", "adType", "interstitial"));
        data.put("banner", map("placementId", prefix + "banner", "adType", "banner"));
        return ok(data);
    }

    private Map<String, Object> notice(Map<String, Object> p) {
        int tp = Integer.parseInt(str(p, "tp", "1"));
        List<Map<String, Object>> list = new ArrayList<>();
        // Type 1 is the game's announcement; other types have none.
        if (tp == 1) {
            list.add(map("id", 1, "tp", tp, "title", "公告", "content", "欢迎来到游戏 " + GAME_ID));
            list.add(map("id", 2, "tp", tp, "title", "维护", "content", "每周二 06:00 例行维护"));
        }
        return ok(map("tp", tp, "list", list));
    }

    private Map<String, Object> switches(Map<String, Object> p) {
        Object ids = p.get("switchIdList");
        if (!(ids instanceof List)) {
            return err(40002, "缺少switchIdList");
        }
        List<Integer> states = new ArrayList<>();
        for (Object id : (List<Object>) ids) {
            states.add(SWITCHES_ON.contains(String.valueOf(id)) ? 1 : 0);
        }
        return ok(states);
    }

    private Map<String, Object> createOrder(Map<String, Object> p) {
        String platType = str(p, "platType", null);
        if (!"wxPay".equals(platType) && !"aliPay".equals(platType)) {
            return err(40002, "不支持的支付方式: " + platType);
        }
        if (str(p, "uniqueId", null) == null) {
            return err(40005, "用户未登录");
        }
        String orderId = str(p, "orderId", "order" + System.currentTimeMillis() + orders.size());
        orders.putIfAbsent(orderId, false);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Long.toHexString(random.nextLong());
        String sign = md5((orderId + ts + nonce + SECRET).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> data = map("orderId", orderId, "platType", platType);
        if (platType.equals("wxPay")) {
            // No payment provider is called. prepayId, partnerId and sign are built here from the
            // order id, a fixed number and the local SECRET, whereas in WeChat Pay the prepay id
            // comes from WeChat's own order API.
            data.put("wxPayInfo", map("app_id", "wx" + str(p, "gameId", GAME_ID), "partnerId", "1900000001",
                    "prepayId", "wx" + orderId, "nonce_str", nonce, "timestamp", ts, "packageName", "Sign=WXPay", "sign", sign));
        } else {
            // The Alipay string is likewise signed only with an md5 over SECRET. Alipay order
            // strings are instead signed with the merchant's RSA key.
            data.put("aliPayInfo", "out_trade_no=" + orderId + "&timestamp=" + ts + "&nonce=" + nonce + "&sign=" + sign);
        }
        return ok(data);
    }

    private Map<String, Object> orderStatus(Map<String, Object> p) {
        Boolean paid = orders.get(str(p, "orderId", ""));
        if (paid == null) {
            return err(40004, "订单不存在");
        }
        return ok(map("success", true, "paySuccess", paid));
    }

    /**
     * A JSON object as it is, or the encoded login body: Base64 of the rounds over the code book
     * of Base64 of the JSON. Each round maps position i back by keyOffset + i * keySkip. Null
     * when it cannot be read.
     */
    private Map<String, Object> readBody(String body) {
        try {
            if (body.startsWith("{")) {
                return mapper.readValue(body, Map.class);
            }
            if (codeBook == null) {
                return null;
            }
            char[] s = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8).toCharArray();
            for (int round = 0; round < swapTimes; round++) {
                for (int i = 0; i < s.length; i++) {
                    int c = codeBook.indexOf(s[i]);
                    if (c >= 0) {
                        s[i] = STD.charAt(Math.floorMod(c - keyOffset - i * keySkip, 64));
                    }
                }
            }
            return mapper.readValue(new String(Base64.getMimeDecoder().decode(new String(s)), StandardCharsets.UTF_8), Map.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> query(String raw) throws IOException {
        Map<String, Object> p = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    /** The file served at /files/<name>, made on first use: a small PNG for .png, else text. */
    private byte[] file(String name) {
        return files.computeIfAbsent(name, n -> n.endsWith(".png") ? png(32, n.hashCode() & 0xffffff)
                : String.join("\n", Collections.nCopies(256, "file " + n)).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Map<String, Object> p, String key, String def) {
        Object v = p.get(key);
        return v == null ? def : String.valueOf(v);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("meta", map("errCode", 0, "message", "success"), "data", data);
    }

    private static Map<String, Object> err(int code, String message) {
        return map("meta", map("errCode", code, "message", message), "data", null);
    }

    private void answer(HttpExchange ex, Map<String, Object> reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(reply));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
