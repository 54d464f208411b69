/*
 * Stand-in for the shop's web server: the ASP.NET handlers under /api/*.ashx that the app calls
 * (../shared/gaps/api.md). That server can't be had, so this small JDK HttpServer answers the same calls
 * from its own data (shopserver/shop-data.json on the classpath) and keeps users, devices, orders,
 * payments and SMS codes in memory, per instance. It is the SMS gateway's stand-in too:
 * each code is printed to System.out ("SMS code for <phone>: <code>") and can be read with smsCode(phone).
 *
 * Shops and keys: a request names its shop by `apikey` (a wrong key gets status 0). The root shop
 * FM7f3c9a21d84e4b60 (the app's FIRST_API_KEY, IV Fm2q8Lx4Rt6Vb1Nz) has two branches: FMb1a7d05e9c3f2841
 * (its login is forced) and FMb2c4e61f0a9d7352 (a supermarket with an `appAddressRange` delivery polygon); a branch
 * key has no branches. Every branch points back at this server (its `url` is this server's own address)
 * and shares its catalogue; settings, password key and IV are each shop's own. getbranch on the root key
 * lists the branches only after branches(true): by default the app goes on to settings and Main (the
 * no-branch case); a test of the branch case calls server().branches(true) first and branches(false) after.
 *
 * Start: java -cp <classes>:<gson.jar> shopserver.ShopServer [port] [branches]  (port 8080 by default,
 * binds 127.0.0.1; "branches" lists the root shop's branches).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShopServer {

    // the status values the app branches on
    static final int OK = 1, ERROR = 0, NO_SPECS = 2, NO_DATA = 11, NO_USER = 25, DUPLICATE = 411;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final JsonObject data;
    final Map<String, JsonObject> shops = new HashMap<>();
    final Random random = new Random();
    final Catalog catalog;
    final Accounts accounts;
    final Orders orders;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final HttpServer http;
    private boolean branches;

    private ShopServer(int port) throws IOException {
        InputStream in = ShopServer.class.getClassLoader().getResourceAsStream("shopserver/shop-data.json");
        if (in == null) {
            throw new IOException("shopserver/shop-data.json is not on the classpath");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement shop : data.getAsJsonArray("shops")) {
            shops.put(shop.getAsJsonObject().get("apiKey").getAsString().toLowerCase(Locale.ROOT), shop.getAsJsonObject());
        }
        catalog = new Catalog(this);
        accounts = new Accounts(this);
        orders = new Orders(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in shop server failed to start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether getbranch on the root shop lists its branches (off by default). */
    public synchronized void branches(boolean on) {
        branches = on;
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.branches(args.length > 1 && args[1].equals("branches"));
        System.out.println("Stand-in shop server on http://127.0.0.1:" + server.port());
    }

    // ---------------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            Req r = new Req(ex, "http://127.0.0.1:" + port());
            synchronized (this) {
                out = route(r);
            }
            if (out == null) {
                code = 404;
                out = error(ERROR, "not found: " + ex.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = error(ERROR, "server error: " + e);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement route(Req r) {
        String path = r.path.toLowerCase(Locale.ROOT);
        if (!path.startsWith("/api/")) {
            return null;
        }
        String handler = path.substring(5).replace(".ashx", "");
        String key = r.q("apikey");
        r.shop = key == null ? null : shops.get(key.toLowerCase(Locale.ROOT));
        if (r.shop == null) {
            return handler.equals("galleries") ? new JsonArray() : error(ERROR, "کلید API نامعتبر است");
        }
        String d = r.q("do") == null ? "" : r.q("do").toLowerCase(Locale.ROOT);
        switch (handler) {
            case "shop": return shop(r, d);
            case "groups": return groups(r, d);
            case "products": return catalog.handle(r, d);
            case "orders": return orders.handle(r, d);
            case "authentication": return accounts.authentication(r, d);
            case "users": return accounts.users(r, d);
            case "documents": return content(r, "articles", "documentId", "/api/documents.ashx?id=");
            case "news": return content(r, "news", "id", "/api/news.ashx?id=");
            case "pages": return content(r, "pages", "id", "/api/pages.ashx?id=");
            case "galleries": return gallery(r);
            case "notifications": return notifications();
            default: return null;
        }
    }

    /** One request: its path, case-insensitive query, body and the shop its api key names. */
    static final class Req {
        final String path, method, body, base;
        final Map<String, String> query = new HashMap<>();
        JsonObject shop;

        Req(HttpExchange ex, String base) throws IOException {
            this.base = base;
            path = ex.getRequestURI().getPath();
            method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String part : raw.split("&")) {
                    int i = part.indexOf('=');
                    if (!part.isEmpty()) {
                        query.put(decode(i < 0 ? part : part.substring(0, i)).toLowerCase(Locale.ROOT), i < 0 ? "" : decode(part.substring(i + 1)));
                    }
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        /** The first of the named query values present. */
        String q(String... names) {
            for (String name : names) {
                String v = query.get(name.toLowerCase(Locale.ROOT));
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        int qi(String name, int def) {
            return toInt(q(name), def);
        }

        JsonElement json() {
            try {
                return body.trim().isEmpty() ? null : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                return null;
            }
        }

        JsonObject jsonObject() {
            JsonElement e = json();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A value from the query, else from the body object (keys case-insensitive). */
        String param(String... names) {
            String v = q(names);
            return v != null ? v : field(jsonObject(), names);
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // Envelopes (FeedBackModel: status, message, value, valueList)

    static JsonObject envelope(int status, String message, JsonElement value, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (value != null) {
            o.add("value", value);
        }
        o.add("valueList", list == null ? new JsonArray() : list);
        return o;
    }

    static JsonObject ok(JsonElement value) {
        return envelope(OK, "", value, null);
    }

    static JsonObject list(JsonArray list) {
        return envelope(list.size() == 0 ? NO_DATA : OK, list.size() == 0 ? "موردی یافت نشد" : "", null, list);
    }

    static JsonObject error(int status, String message) {
        return envelope(status, message, null, null);
    }

    /** count/skip (or page) paging of a list. */
    static <T> List<T> page(List<T> all, Req r, int defaultCount) {
        int count = Math.max(r.qi("count", defaultCount), 0);
        int skip = r.q("skip") != null ? r.qi("skip", 0) : (r.qi("page", 1) - 1) * count;
        skip = Math.max(skip, 0);
        return all.subList(Math.min(skip, all.size()), Math.min(skip + count, all.size()));
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    // ---------------------------------------------------------------------------------------------------
    // Small JSON and text helpers

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The first named member present in o (names case-insensitive) as a string, or null. */
    static String field(JsonObject o, String... names) {
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) {
                    return e.getValue().getAsString();
                }
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
    }

    static Date parseDate(String s) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse(s);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    /** Data dates ("yyyy/MM/dd HH:mm:ss") in the form the app's lists parse: "d/M/yyyy h:mm:ss AM". */
    static String listDate(String s) {
        return s.isEmpty() ? "" : new SimpleDateFormat("d/M/yyyy h:mm:ss a", Locale.US).format(parseDate(s));
    }

    // ---------------------------------------------------------------------------------------------------
    // Passwords: CryptLib's AES-256-CBC, key = first 32 hex chars of SHA-256(apikey.toLowerCase()),
    // iv = secretKey.toLowerCase(), plaintext = iv + password, Base64.

    /** The password a request sends (URL-encoded once more inside JSON bodies), or null if it doesn't decrypt. */
    String decrypt(JsonObject shop, String sent) {
        if (sent == null) {
            return null;
        }
        try {
            String b64 = (sent.contains("%") ? decode(sent) : sent).replace(' ', '+').replaceAll("\\s", "");
            String iv = str(shop, "secretKey").toLowerCase(Locale.ROOT);
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : sha.digest(str(shop, "apiKey").toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            byte[] ivBytes = new byte[16];
            byte[] ivText = iv.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(ivText, 0, ivBytes, 0, Math.min(16, ivText.length));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(ivBytes));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
            return plain.startsWith(iv) ? plain.substring(iv.length()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Makes an SMS code for the phone and "sends" it (prints it to the log). */
    String sendSms(String phone) {
        String code = String.valueOf(100 + random.nextInt(900)); // SmsReciver reads 3 characters
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    // ---------------------------------------------------------------------------------------------------
    // shop.ashx

    private JsonElement shop(Req r, String d) {
        switch (d) {
            case "getbranch": {
                JsonArray list = new JsonArray();
                if (branches) {
                    for (JsonElement key : arr(r.shop, "branches")) {
                        JsonObject b = shops.get(key.getAsString().toLowerCase(Locale.ROOT));
                        JsonObject o = new JsonObject();
                        o.addProperty("name", str(b, "name"));
                        o.addProperty("subDomain", str(b, "subDomain"));
                        o.addProperty("url", r.base);
                        o.addProperty("apiKey", str(b, "apiKey"));
                        o.addProperty("secretKey", str(b, "secretKey"));
                        o.addProperty("image", r.base + str(b, "image"));
                        list.add(o);
                    }
                }
                return list(list);
            }
            case "getsettingapp":
                return ok(r.shop.get("settings"));
            case "settings": // "False": the cart may not hold more than the stock
                return envelope(OK, flag(r.shop, "unlimitedCart") ? "True" : "False", null, null);
            case "paymentmethods": {
                JsonArray list = new JsonArray();
                String order = r.q("orderid") == null ? "" : r.q("orderid");
                for (JsonObject m : objects(data.getAsJsonArray("paymentMethods"))) {
                    JsonObject o = m.deepCopy();
                    o.addProperty("url", "/payment.aspx?orderid=" + order + "&method=" + str(m, "id") + "&ordertype=1");
                    o.addProperty("selected", false);
                    list.add(o);
                }
                return list(list);
            }
            case "shippingmethodtimes":
                return list(orders.shippingMethods());
            default:
                return error(ERROR, "unknown request: " + d);
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // groups.ashx

    JsonObject groupModel(JsonObject g) {
        JsonObject o = new JsonObject();
        int id = num(g, "id");
        o.addProperty("id", id);
        o.addProperty("title", str(g, "title"));
        o.addProperty("parentId", num(g, "parentId"));
        o.addProperty("desc", str(g, "desc"));
        o.addProperty("image", str(g, "image"));
        o.addProperty("link", "/api/products.ashx?groupid=" + id);
        o.addProperty("kalaCount", catalog.inGroup(id).size());
        JsonArray tags = new JsonArray();
        for (JsonObject child : groups()) {
            if (num(child, "parentId") == id) {
                JsonObject tag = new JsonObject();
                tag.addProperty("name", str(child, "title"));
                tags.add(tag);
            }
        }
        o.add("tags", tags);
        o.addProperty("tumbnail", str(g, "image"));
        o.addProperty("hasSlider", flag(g, "hasSlider"));
        return o;
    }

    List<JsonObject> groups() {
        return objects(data.getAsJsonArray("groups"));
    }

    private JsonElement groups(Req r, String d) {
        switch (d) {
            case "get":
            case "lists": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject g : groups()) {
                    if (d.equals("get") || flag(g, "homeList")) {
                        list.add(groupModel(g));
                    }
                }
                boolean desc = "desc".equalsIgnoreCase(r.q("order"));
                list.sort((a, b) -> desc ? num(b, "id") - num(a, "id") : num(a, "id") - num(b, "id"));
                return list(array(page(list, r, 200)));
            }
            case "slides": {
                int slider = r.qi("groupId", 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : objects(data.getAsJsonArray("slides"))) {
                    if (num(s, "slider") == slider) {
                        JsonObject o = s.deepCopy();
                        o.remove("slider");
                        list.add(o);
                    }
                }
                return list(array(page(list, r, 12)));
            }
            default:
                return error(ERROR, "unknown request: " + d);
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // documents.ashx, news.ashx, pages.ashx, galleries.ashx, notifications.ashx

    private JsonElement content(Req r, String kind, String idKey, String link) {
        String id = r.q("id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : objects(data.getAsJsonArray(kind))) {
            if (id != null && !String.valueOf(num(item, idKey)).equals(id)) {
                continue;
            }
            if (id != null && item.has("views")) {
                item.addProperty("views", num(item, "views") + 1);
            }
            JsonObject o = item.deepCopy();
            o.addProperty("link", link + num(item, idKey));
            o.addProperty("shareLink", link.replace("/api/", "/").replace(".ashx", ".aspx") + num(item, idKey));
            if (id == null && kind.equals("pages")) {
                o.remove("content");
            }
            items.add(o);
        }
        if (id != null) {
            return items.isEmpty() ? error(NO_DATA, "موردی یافت نشد") : ok(items.get(0));
        }
        String sort = r.q("sortby") == null ? "" : r.q("sortby");
        if (sort.equals("5") || sort.equals("SortBy-1")) {
            items.sort((a, b) -> num(b, "views") - num(a, "views"));
        } else if (!kind.equals("pages")) {
            items.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        }
        return list(array(page(items, r, 100)));
    }

    private JsonElement gallery(Req r) {
        String group = r.q("group") == null ? "" : r.q("group").replaceAll("^(\\d*).*$", "$1");
        JsonArray out = new JsonArray();
        JsonObject galleries = data.getAsJsonObject("galleries");
        if (galleries.has(group)) {
            List<JsonElement> images = new ArrayList<>();
            galleries.getAsJsonArray(group).forEach(images::add);
            if (!"asc".equalsIgnoreCase(r.q("order"))) {
                java.util.Collections.reverse(images);
            }
            for (JsonElement image : page(images, r, 10)) {
                JsonObject o = new JsonObject();
                o.add("image", image);
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement notifications() {
        return list(data.getAsJsonArray("notifications").deepCopy());
    }
}
