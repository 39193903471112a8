package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the game's server (a game server is not rebuilt here): an HTTPS server on this
 * machine's loopback that answers every request the SDK sends. Players, sessions, game data, bound
 * accounts, orders and redeemed codes live in memory; campaigns, gift packs and redeem codes come
 * from campaigns.json beside this file. Its self-signed key store (localhost.p12, for localhost and
 * 127.0.0.1) becomes the JVM's trusted default when it starts.
 */
public final class GameServerStandIn {
    public static final int PORT = 18443;
    private static final String BASE = "https://localhost:" + PORT;

    private static HttpsServer server;
    private static JSONObject data;
    private static int serial = 0;

    private static final class User {
        String userId, uuid, token, deviceId, gameData = "";
        long registered = System.currentTimeMillis();
        double payTotal;
        final Set<String> accountTypes = new HashSet<>();
        final Set<String> redeemed = new HashSet<>();
    }

    private static final class Order {
        String serialId, userId, productId, rechargeId;
        double amount;
        boolean paid, verified, consumed;
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> byToken = new HashMap<>();
    private static final Map<String, User> byDevice = new HashMap<>();
    private static final Map<String, User> byAccount = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String> variants = new HashMap<>();

    /** Starts the server once in this JVM and trusts its key store. */
    public static synchronized void start() {
        if (server != null) return;
        try (InputStream keys = GameServerStandIn.class.getResourceAsStream("localhost.p12");
             InputStream campaigns = GameServerStandIn.class.getResourceAsStream("campaigns.json")) {
            data = JSON.parseObject(new String(campaigns.readAllBytes(), StandardCharsets.UTF_8));
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(keys, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "standin".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SSLContext.setDefault(ssl);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", GameServerStandIn::handle);
            server.start();
            System.out.println("game server stand-in listening on " + BASE);
        } catch (Exception e) {
            throw new IllegalStateException("game server stand-in did not start", e);
        }
    }

    /** The payment service reporting a web order paid; only tests call it. */
    public static synchronized void markPaid(String serialId) {
        Order order = orders.get(serialId);
        if (order != null) order.paid = true;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject in = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        User session = byToken.get(exchange.getRequestHeaders().getFirst("X-WRE-TOKEN"));
        String reply;
        String type = "application/json";
        if (path.startsWith("/pay/")) {
            type = "text/html";
            reply = payPage(path.substring("/pay/".length()));
        } else if (path.equals("/dynamic")) {
            JSONObject urls = new JSONObject();
            urls.put("loginUrl", BASE + "/login");
            urls.put("newLoginUrl", BASE + "/newLogin");
            urls.put("bindAccountUrl", BASE + "/bindAccount");
            urls.put("apiUrl", BASE + "/api/");
            reply = ok(urls);
        } else if (path.equals("/login")) {
            reply = login(in).toJSONString();
        } else if (path.equals("/newLogin")) {
            reply = newLogin(in).toJSONString();
        } else if (path.equals("/bindAccount")) {
            reply = bind(in).toJSONString();
        } else if (path.startsWith("/api/")) {
            reply = api(path.substring("/api/".length()), in, session);
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String api(String api, JSONObject in, User user) {
        switch (api) {
            case "countryCode": {
                String country = Locale.forLanguageTag(in.getString("locale")).getCountry();
                return country.isEmpty() ? fail(1001, "no region in locale") : ok(country);
            }
            case "activity/list":
                return ok(campaigns(in));
            case "giftPack/list": {
                JSONObject campaign = campaign(in.getString("activityId"));
                if (campaign == null) return fail(2001, "unknown campaign");
                JSONArray packs = campaign.getJSONArray("giftPacks");
                return ok(packs == null ? new JSONArray() : packs);
            }
            case "abTest": {
                String key = in.getString("userId") + "|" + in.getString("experimentKey");
                String label = variants.get(key);
                if (label == null) {
                    String asked = in.getString("variantLabel");
                    label = asked != null && !asked.isEmpty() ? asked : (key.hashCode() & 1) == 0 ? "A" : "B";
                    variants.put(key, label);
                }
                JSONObject answer = (JSONObject) in.clone();
                answer.put("variantLabel", label);
                return ok(answer);
            }
            default:
                break;
        }
        if (user == null) return fail(1002, "not logged in");
        switch (api) {
            case "gameData/upload":
                user.gameData = in.getString("gameData");
                return ok(null);
            case "gameData/get":
                return ok(user.gameData);
            case "gameData/delete":
                user.gameData = "";
                return ok(null);
            case "redeemCode/use": {
                String code = in.getString("code");
                JSONArray items = data.getJSONObject("redeemCodes").getJSONArray(code);
                if (items == null) return fail(3001, "unknown code");
                if (!user.redeemed.add(code)) return fail(3002, "code already used");
                return ok(items);
            }
            case "priLabel": {
                JSONObject label = new JSONObject();
                label.put("userId", user.userId);
                label.put("payTotal", user.payTotal);
                label.put("tag", user.payTotal > 0 ? "payer" : "non_payer");
                label.put("registerDays", (System.currentTimeMillis() - user.registered) / 86400000L);
                return ok(label);
            }
            case "purchase/createOrder":
            case "purchaseSystem/createOrder": {
                Order order = new Order();
                order.serialId = (api.startsWith("purchase/") ? "G" : "P") + (++serial);
                order.userId = user.userId;
                order.productId = in.getString("productId");
                order.amount = in.getDoubleValue("amount");
                order.rechargeId = in.getString("rechargeId");
                orders.put(order.serialId, order);
                JSONObject created = new JSONObject();
                created.put("serialId", order.serialId);
                created.put("amount", order.amount);
                created.put(api.startsWith("purchase/") ? "channel" : "payUrl", BASE + "/pay/" + order.serialId);
                return ok(created);
            }
            case "purchase/verifyOrder":
            case "purchaseSystem/verifyOrder": {
                Order order = orders.get(in.getString("serialId"));
                if (order == null) return fail(4001, "unknown order");
                String receipt = in.getString("dataJson");
                if (receipt != null && !receipt.isEmpty()) {
                    JSONObject play = JSON.parseObject(receipt);
                    order.paid = play.getIntValue("purchaseState") == 0
                            && order.productId.equals(play.getString("productId"))
                            && order.serialId.equals(play.getString("obfuscatedProfileId"));
                }
                if (!order.paid) return fail(4002, "order not paid");
                Order game = order.rechargeId == null ? order : orders.get(order.rechargeId);
                if (!order.verified) user.payTotal += order.amount;
                order.verified = true;
                if (game != null) game.verified = true;
                return ok(null);
            }
            case "purchase/costOrder": {
                Order order = orders.get(in.getString("serialId"));
                if (order == null || !order.verified || order.consumed) return fail(4003, "order cannot be consumed");
                order.consumed = true;
                JSONObject cost = new JSONObject();
                cost.put("productId", order.productId);
                cost.put("orderId", order.serialId);
                return ok(cost);
            }
            default:
                return fail(404, "unknown api " + api);
        }
    }

    private static JSONArray campaigns(JSONObject in) {
        String ids = in.getString("actNameIDs");
        Set<String> wanted = new HashSet<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.trim().isEmpty()) wanted.add(id.trim());
        }
        JSONArray matching = new JSONArray();
        for (Object item : data.getJSONArray("campaigns")) {
            JSONObject campaign = (JSONObject) item;
            JSONArray countries = campaign.getJSONArray("countries");
            String minVersion = campaign.getString("minVersion");
            if ((wanted.isEmpty() || wanted.contains(campaign.getString("code")))
                    && (countries == null || countries.contains(in.getString("country")))
                    && (minVersion == null || compareVersions(in.getString("appVersion"), minVersion) >= 0)) {
                JSONObject record = (JSONObject) campaign.clone();
                record.remove("countries");
                record.remove("minVersion");
                record.remove("giftPacks");
                matching.add(record);
            }
        }
        return matching;
    }

    private static JSONObject campaign(String code) {
        for (Object item : data.getJSONArray("campaigns")) {
            if (((JSONObject) item).getString("code").equals(code)) return (JSONObject) item;
        }
        return null;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Old login: a tourist by device, or a third-party account (bound to the device's player at first). */
    private static JSONObject login(JSONObject in) {
        String type = in.getString("loginType");
        String deviceId = in.getString("deviceId");
        if (type == null || type.isEmpty()) return session(deviceUser(deviceId), false);
        String account = type + ":" + in.getString("accountId");
        User user = byAccount.get(account);
        if (user == null) user = bindTo(deviceUser(deviceId), type, account);
        return session(user, false);
    }

    /** New login: the cached player id when the server knows it, else the device's player. */
    private static JSONObject newLogin(JSONObject in) {
        User user = users.get(in.getString("userId"));
        return session(user != null ? user : deviceUser(in.getString("deviceId")), false);
    }

    /** Binds an account to the player; an account bound before hands back its own player. */
    private static JSONObject bind(JSONObject in) {
        String type = in.getString("thirdAccountType");
        String account = type + ":" + in.getString("thirdAccountId");
        User user = byAccount.get(account);
        if (user == null) {
            user = users.get(in.getString("userId"));
            user = bindTo(user != null ? user : deviceUser(in.getString("deviceId")), type, account);
        }
        return session(user, true);
    }

    private static User bindTo(User user, String type, String account) {
        user.accountTypes.add(type);
        byAccount.put(account, user);
        return user;
    }

    private static User deviceUser(String deviceId) {
        User user = byDevice.get(deviceId);
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(100000 + users.size() + 1);
            user.deviceId = deviceId;
            users.put(user.userId, user);
            byDevice.put(deviceId, user);
        }
        return user;
    }

    private static JSONObject session(User user, boolean withGameData) {
        byToken.remove(user.token);
        user.uuid = UUID.randomUUID().toString();
        user.token = UUID.randomUUID().toString();
        byToken.put(user.token, user);
        JSONObject reply = new JSONObject();
        reply.put("uuid", user.uuid);
        reply.put("token", user.token);
        reply.put("userId", user.userId);
        reply.put("loginTime", String.valueOf(System.currentTimeMillis() / 1000));
        reply.put("points", 0);
        reply.put("aghanimPoints", 0);
        reply.put("payTotal", String.valueOf(user.payTotal));
        reply.put("googleBind", user.accountTypes.contains("google_bind") ? "1" : "0");
        reply.put("facebookBind", user.accountTypes.contains("facebook_bind") ? "1" : "0");
        reply.put("vkBind", user.accountTypes.contains("vk_bind") ? "1" : "0");
        if (withGameData) reply.put("gameData", user.gameData);
        return reply;
    }

    private static String payPage(String serialId) {
        Order order = orders.get(serialId);
        String product = order == null ? "unknown order" : order.productId + " " + order.amount;
        return "<html><body><h1>Order " + serialId + "</h1><p>" + product + "</p>"
                + "<a href=\"warrior://enjoypay.return?serialId=" + serialId + "\">Back to the game</a></body></html>";
    }

    private static String ok(Object payload) {
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("data", payload);
        return reply.toJSONString();
    }

    private static String fail(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply.toJSONString();
    }
}
