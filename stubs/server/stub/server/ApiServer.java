/*
 * STAND-IN for the SDK's game server (a game's server is not rebuilt here). A small HTTP server on a
 * loopback port that answers the paths the SDK posts to, apiURL + shortName + "/" + path + "/" +
 * platformKey, in the reply format SHttpEntityBase parses: {"code":0,"title":"","message":"","data":{}}
 * (code 0 is success). It checks stoken the way SHttpUtils makes it, computes its answers from what it
 * is sent and keeps every request it gets. Its settings (stubs/server.properties, read again on every
 * request, or set()) choose the init flags and the codes and fields of the login and order answers.
 * It also answers the public-IP lookup of the network report at ip/json.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {

    /** One request the server got: its path (init, login, ...) and its form params. */
    public static final class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final HttpServer server;
    private final File settingsFile;
    private final Properties settings = new Properties();
    private final List<Received> received = new ArrayList<Received>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicInteger orderSeq = new AtomicInteger();
    private final Map<String, Integer> realNameStatus = new ConcurrentHashMap<String, Integer>();
    private final Set<String> activated = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    /** settingsFile may be null: then only the defaults and set() apply. */
    public ApiServer(File settingsFile) throws IOException {
        this.settingsFile = settingsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void set(String key, String value) {
        settings.setProperty(key, value);
    }

    /** Requests got since the last call. */
    public synchronized List<Received> takeRequests() {
        List<Received> list = new ArrayList<Received>(received);
        received.clear();
        return list;
    }

    public int inFlight() {
        return inFlight.get();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String setting(String key, String fallback) {
        if (settingsFile != null && settingsFile.isFile()) {
            Properties file = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
                file.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + settingsFile, e);
            }
            String value = settings.getProperty(key, file.getProperty(key));
            return value != null ? value.trim() : fallback;
        }
        return settings.getProperty(key, fallback);
    }

    private int intSetting(String key, int fallback) {
        return Integer.parseInt(setting(key, "" + fallback));
    }

    private void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
            if (parts.length >= 2 && parts[parts.length - 2].equals("files")) {
                // files a job downloads, such as the update package
                send(exchange, 200, ("stand-in package " + parts[parts.length - 1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (parts.length == 2 && parts[0].equals("ip")) {
                // the public-IP lookup LDNetIP asks: the address the request came from, its place from the settings
                JSONObject ip = new JSONObject().put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                for (String key : new String[] { "country", "region_name", "city", "asn_org" }) {
                    ip.put(key, setting("ip." + key, ""));
                }
                send(exchange, 200, ip.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = form(readAll(exchange.getRequestBody()));
            if (exchange.getRequestURI().getRawQuery() != null) {
                params.putAll(form(exchange.getRequestURI().getRawQuery()));
            }
            if (parts.length < 3) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String shortName = parts[parts.length - 3];
            String path = parts[parts.length - 2];
            synchronized (this) {
                received.add(new Received(path, params));
            }
            if ("1".equals(setting("fail." + path, "0"))) {
                send(exchange, 500, "stand-in failure".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            if (!stoken(shortName, params).equals(params.get("stoken"))) {
                reply = reply(10001, "签名错误", new JSONObject());
            } else {
                reply = answer(path, shortName, parts[parts.length - 1], params);
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private JSONObject answer(String path, String shortName, String platformKey, Map<String, String> params)
            throws JSONException {
        switch (path) {
            case "init":
                JSONObject init = new JSONObject();
                for (String flag : new String[] { "network_report_enable", "use_spare_url", "clean_history_request" }) {
                    init.put(flag, intSetting("init." + flag, 0));
                }
                init.put("user_protocol_url", setting("init.user_protocol_url", ""));
                init.put("privacy_url", setting("init.privacy_url", ""));
                return reply(0, "", init);
            case "login":
                return login(shortName, platformKey, params);
            case "activate":
                String uid = userId(shortName, params.get("puid"));
                if (setting("activate.code", "SY2026").equals(params.get("cardno"))) {
                    activated.add(uid);
                    return reply(0, "", new JSONObject());
                }
                return reply(1, "激活码无效", new JSONObject());
            case "order":
                return order(params);
            case "idcardadd":
                int status = realNameStatus(params.get("idcard"));
                if (status < 0) {
                    return reply(1, "身份证号码无效", new JSONObject());
                }
                realNameStatus.put(params.get("uid"), status);
                return reply(0, "", new JSONObject().put("real_name_status", "" + status));
            case "role":
            case "gamelevelchange":
            case "rolenamechange":
            case "clientevent":
            case "clientevent2":
                return reply(0, "", new JSONObject());
            default:
                return reply(404, "未知接口：" + path, new JSONObject());
        }
    }

    private JSONObject login(String shortName, String platformKey, Map<String, String> params) throws JSONException {
        String puid = params.get("puid");
        if (puid == null || params.get("token") == null) {
            return reply(30003, "缺少平台用户", new JSONObject());
        }
        String uid = userId(shortName, puid);
        JSONObject data = new JSONObject();
        data.put("user", new JSONObject().put("uid", uid).put("puid", puid).put("pfid", platformKey)
                .put("token", randomHex()).put("ac_token", randomHex()));
        data.put("is_holiday", intSetting("login.is_holiday", 0));
        data.put("anti_addiction", intSetting("login.anti_addiction", 1));
        data.put("real_name_status", realNameStatus.getOrDefault(uid, 0));
        data.put("show_certification", intSetting("login.show_certification", 1));
        if ("1".equals(setting("login.activate", "0")) && !activated.contains(uid)) {
            data.put("activate", new JSONObject().put("status", 1).put("title", "帐号激活").put("message", "请输入激活码")
                    .put("url", setting("activate.url", url() + "activate")).put("confirm_title", "激活")
                    .put("cancel_title", "取消"));
        }
        data.put("platform_protect", new JSONObject()
                .put("show_message_box", intSetting("login.protect_show_message_box", 1))
                .put("cancel_action", intSetting("login.protect_cancel_action", 0))
                .put("download_url", url() + "files/platform.apk"));
        data.put("update", new JSONObject().put("url", url() + "files/update.apk")
                .put("is_force", intSetting("login.update_force", 0))
                .put("update_by_self", intSetting("login.update_by_self", 1))
                .put("open_type", intSetting("login.open_type", 1)));
        int code = intSetting("login.code", 0);
        String message;
        switch (code) {
            case 30000: message = "登录已超时，请重新登录"; break;
            case 30001: message = "该帐号已被封禁"; break;
            case 30002: message = "发现新版本，请更新后进入游戏"; break;
            case 30003: message = "服务器维护中"; break;
            case 40000: message = "请使用官方平台登录"; break;
            default: message = ""; break;
        }
        return reply(code, message, data);
    }

    private JSONObject order(Map<String, String> params) throws JSONException {
        String orderId = "o" + System.currentTimeMillis() + "_" + orderSeq.incrementAndGet();
        JSONObject data = new JSONObject();
        data.put("order_id", orderId);
        data.put("amount", params.get("amount"));
        data.put("is_free_pay", intSetting("order.free_pay", 0));
        data.put("free_pay_count", setting("order.free_pay_count", "-1"));
        data.put("is_web_pay", intSetting("order.web_pay", 0));
        data.put("web_pay_url", url() + "webpay?order_id=" + orderId);
        int code = intSetting("order.code", 0);
        String message = code == 0 ? "" : code == 30010 ? "充值暂未开放" : code == 30104 ? "未成年人充值受限" : "下单失败";
        return reply(code, message, data);
    }

    /** Real-name status from an ID number: 2 adult, 1 minor, -1 not a valid number. */
    static int realNameStatus(String idcard) {
        String birth;
        if (idcard != null && idcard.matches("\\d{17}[\\dX]")) {
            int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idcard.charAt(i) - '0') * weights[i];
            }
            if ("10X98765432".charAt(sum % 11) != idcard.charAt(17)) {
                return -1;
            }
            birth = idcard.substring(6, 14);
        } else if (idcard != null && idcard.matches("\\d{15}")) {
            birth = "19" + idcard.substring(6, 12);
        } else {
            return -1;
        }
        try {
            LocalDate date = LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE);
            if (date.isAfter(LocalDate.now())) {
                return -1;
            }
            return Period.between(date, LocalDate.now()).getYears() >= 18 ? 2 : 1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String userId(String shortName, String puid) {
        return "u" + md5(shortName + ":" + puid).substring(0, 10);
    }

    /** stoken = md5(sorted "k=v&..." of the params but stoken, values %-decoded + md5(shortName + stime)) */
    private static String stoken(String shortName, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!e.getKey().equals("stoken")) {
                query.append(query.length() > 0 ? "&" : "").append(e.getKey()).append("=").append(percentDecode(e.getValue()));
            }
        }
        return md5(query + md5(shortName + params.get("stime")));
    }

    /**
     * Decodes %XX sequences only, as the client's Uri.decode does: '+' stays, and a broken sequence such
     * as the "% " of "0% packet loss" gives U+FFFD, then the byte read so far, and goes on after it.
     */
    private static String percentDecode(String value) {
        StringBuilder out = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i++);
            if (c != '%') {
                out.append(bytes.toString(StandardCharsets.UTF_8)).append(c);
                bytes.reset();
                continue;
            }
            int b = 0;
            for (int j = 0; j < 2; j++) {
                if (i == value.length()) {
                    return out.append(bytes.toString(StandardCharsets.UTF_8)).append('\ufffd').toString();
                }
                int digit = "0123456789abcdef".indexOf(Character.toLowerCase(value.charAt(i++)));
                if (digit < 0) {
                    out.append(bytes.toString(StandardCharsets.UTF_8)).append('\ufffd');
                    bytes.reset();
                    break;
                }
                b = b * 16 + digit;
            }
            bytes.write(b);
        }
        return out.append(bytes.toString(StandardCharsets.UTF_8)).toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex() {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject reply(int code, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("title", code == 0 ? "" : "提示").put("message", message).put("data", data);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new TreeMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
