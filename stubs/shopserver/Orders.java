/*
 * Part of the stand-in shop server (see ShopServer): orders.ashx (new order with the totals it computes,
 * a member's orders and their lines, the addresses of those orders, paying from credit, custom wallet
 * payments) and the shipping methods with their delivery time spans. Orders and payments live in memory;
 * placing an order takes its lines off the stock.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.*;

final class Orders {

    private static final String[] ADDRESS = {"Address", "Tel", "Tel2", "PostCode", "Province", "City", "Reciver"};

    private final ShopServer server;
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> payments = new ArrayList<>();

    Orders(ShopServer server) {
        this.server = server;
    }

    private List<JsonObject> data(String key) {
        return objects(server.data.getAsJsonArray(key));
    }

    private JsonObject byId(String key, String id) {
        for (JsonObject o : data(key)) {
            if (id != null && str(o, "id").equals(id.trim())) {
                return o;
            }
        }
        return null;
    }

    private JsonObject order(String orderId) {
        int id = orderId == null ? 0 : toInt(orderId.replaceAll("^(\\d*).*$", "$1"), 0);
        for (JsonObject o : orders) {
            if (num(o, "ordID") == id) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------------
    // Shipping methods and their time spans (capacity left = capacity less the orders booked on it)

    JsonArray shippingMethods() {
        JsonArray out = new JsonArray();
        for (JsonObject m : data("shippingMethods")) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"id", "title", "desc", "image", "price", "freeAbove"}) {
                o.add(key, m.get(key));
            }
            o.add("times", times(m));
            out.add(o);
        }
        return out;
    }

    private JsonArray times(JsonObject method) {
        JsonArray out = new JsonArray();
        for (JsonElement day : arr(method, "timeDays")) {
            int i = 0;
            for (JsonObject span : objects(arr(method, "timeSpans"))) {
                int id = num(method, "id") * 1000 + day.getAsInt() * 10 + i++;
                int booked = 0;
                for (JsonObject o : orders) {
                    booked += num(o, "timeId") == id && num(o, "status") != 7 ? 1 : 0;
                }
                JsonObject t = new JsonObject();
                t.addProperty("id", id);
                t.addProperty("day", day.getAsInt());
                t.addProperty("from", num(span, "from"));
                t.addProperty("to", num(span, "to"));
                t.addProperty("capacity", Math.max(num(span, "capacity") - booked, 0));
                t.addProperty("selected", false);
                out.add(t);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------------
    // Totals (FaktorModel)

    private JsonObject faktor(JsonObject order) {
        int sum = 0;
        for (JsonObject line : objects(arr(order, "items"))) {
            sum += (int) Math.round(num(line, "oPrice") * line.get("oCount").getAsDouble());
        }
        JsonObject ship = byId("shippingMethods", str(order, "shippingId"));
        int shipping = ship == null || (num(ship, "freeAbove") > 0 && sum >= num(ship, "freeAbove")) ? 0 : num(ship, "price");
        JsonObject pay = byId("paymentMethods", str(order, "paymentId"));
        JsonObject f = new JsonObject();
        f.addProperty("sumBasket", sum);
        f.addProperty("ersalPrice", shipping);
        f.addProperty("packagePrice", 0); // the app chooses no packaging and sends no discount code
        f.addProperty("karmozdePrdakht", pay == null ? 0 : num(pay, "extraCost"));
        f.addProperty("totalDiscount", 0);
        f.addProperty("totalPrice", sum + shipping + num(f, "karmozdePrdakht"));
        order.add("faktor", f);
        return f;
    }

    /** OrderModel, as the order list shows it. */
    private JsonObject orderModel(JsonObject o) {
        JsonObject m = new JsonObject();
        m.addProperty("ordID", num(o, "ordID"));
        m.addProperty("sSalt", num(o, "sSalt"));
        m.addProperty("cost", num(o.getAsJsonObject("faktor"), "sumBasket"));
        m.addProperty("total", num(o.getAsJsonObject("faktor"), "totalPrice"));
        m.addProperty("status", num(o, "status"));
        m.addProperty("date", str(o, "date"));
        int state = 0, city = 0;
        for (JsonObject p : data("provinces")) {
            if (str(p, "Name").equals(str(o, "Province"))) {
                state = num(p, "ID");
                for (JsonObject c : objects(arr(p, "Citites"))) {
                    city = str(c, "Name").equals(str(o, "City")) ? num(c, "ID") : city;
                }
            }
        }
        m.addProperty("sState", state);
        m.addProperty("sCity", city);
        m.addProperty("sReceiver", str(o, "Reciver"));
        m.addProperty("address", str(o, "Address"));
        m.addProperty("paymethod", str(o, "paymethod"));
        m.addProperty("codeRahgiri", num(o, "codeRahgiri"));
        return m;
    }

    // ---------------------------------------------------------------------------------------------------
    // orders.ashx

    JsonElement handle(Req r, String d) {
        String membershipId = r.param("membershipId", "MembershipId");
        JsonObject user = server.accounts.member(membershipId);
        boolean knownOrGuest = user != null || membershipId == null || membershipId.isEmpty();
        switch (d) {
            case "neworder":
                return knownOrGuest ? newOrder(r, membershipId) : error(NO_USER, "کاربر یافت نشد");
            case "userorders": {
                if (user == null) {
                    return envelope(NO_USER, "کاربر یافت نشد", null, null);
                }
                List<JsonObject> mine = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    if (str(orders.get(i), "membershipId").equalsIgnoreCase(membershipId)) {
                        mine.add(orderModel(orders.get(i)));
                    }
                }
                return list(array(page(mine, r, 10)));
            }
            case "orderdetails": {
                JsonObject o = order(r.q("oid", "orderid"));
                if (o == null) {
                    return error(NO_DATA, "سفارش یافت نشد");
                }
                return envelope(OK, "", o.getAsJsonObject("faktor"), arr(o, "items"));
            }
            case "addresses": { // the distinct addresses of the member's orders
                if (user == null) {
                    return error(NO_USER, "کاربر یافت نشد");
                }
                Map<String, JsonObject> mine = new LinkedHashMap<>();
                for (JsonObject o : orders) {
                    if (str(o, "membershipId").equalsIgnoreCase(membershipId) && !str(o, "Address").trim().isEmpty()) {
                        JsonObject a = new JsonObject();
                        for (String key : ADDRESS) {
                            a.addProperty(key, str(o, key));
                        }
                        a.addProperty("lat", o.get("lat").getAsDouble());
                        a.addProperty("lon", o.get("lon").getAsDouble());
                        a.addProperty("is_selected", false);
                        mine.put(str(o, "Province") + "|" + str(o, "City") + "|" + str(o, "Address"), a);
                    }
                }
                return envelope(OK, "", null, array(new ArrayList<>(mine.values())));
            }
            case "credit": { // pay an order from the member's credit
                JsonObject o = order(r.q("orderid"));
                if (o == null) {
                    return error(NO_DATA, "سفارش یافت نشد");
                }
                JsonObject u = user != null ? user : server.accounts.member(str(o, "membershipId"));
                if (u == null) {
                    return error(NO_USER, "کاربر یافت نشد");
                }
                if (flag(o, "paid")) {
                    return error(ERROR, "این سفارش پرداخت شده است");
                }
                o.addProperty("paymentId", "19");
                int total = num(faktor(o), "totalPrice");
                if (num(u, "credit") == -1 || num(u, "debt") - total < -num(u, "credit")) {
                    return error(ERROR, "اعتبار شما کافی نیست");
                }
                u.addProperty("debt", num(u, "debt") - total);
                pay(o);
                JsonObject c = new JsonObject();
                c.addProperty("credit", num(u, "credit"));
                c.addProperty("debt", num(u, "debt"));
                return envelope(OK, "سفارش از اعتبار شما پرداخت شد", c, null);
            }
            case "custompay": {
                if (user == null) {
                    return error(NO_USER, "کاربر یافت نشد");
                }
                JsonObject body = r.jsonObject();
                int amount = toInt(field(body, "amount"), 0);
                if (amount < 100) {
                    return error(ERROR, "مبلغ نامعتبر است");
                }
                JsonObject p = new JsonObject();
                p.addProperty("id", 5001 + payments.size());
                p.addProperty("amount", amount);
                p.addProperty("description", decode(String.valueOf(field(body, "description"))));
                p.addProperty("membershipId", membershipId);
                p.addProperty("paid", false);
                payments.add(p);
                JsonObject v = new JsonObject();
                v.addProperty("id", num(p, "id"));
                return ok(v);
            }
            default:
                return error(ERROR, "unknown request: " + d);
        }
    }

    private static double toDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double count(JsonObject line) {
        String c = field(line, "count");
        return c == null ? 1 : toDouble(c);
    }

    /** {product, variant or null} of a cart line (Id + materialid / sizeid / colorid), or null. */
    private JsonObject[] item(JsonObject line) {
        for (String key : new String[]{"materialid", "sizeid", "colorid", "modelId"}) {
            int id = toInt(field(line, key), 0);
            if (id != 0 && server.catalog.model(id) != null) {
                return server.catalog.model(id);
            }
        }
        JsonObject p = server.catalog.product(toInt(field(line, "Id", "productId", "kalaId"), 0));
        return p == null ? null : new JsonObject[]{p, null};
    }

    /** Shipping, time span and payment chosen in the query or the body. */
    private void choose(Req r, JsonObject order) {
        String[][] keys = {{"shippingId", "shippingid", "shippingmethod", "shippingMethodId", "sendmethod"}, {"timeId", "timeid", "timespan"},
                {"paymentId", "paymentid", "paymethod", "paymentMethodId"}};
        for (String[] k : keys) {
            String v = r.param(k);
            if (v != null && !v.isEmpty()) {
                order.addProperty(k[0], v);
            }
        }
        JsonObject pay = byId("paymentMethods", str(order, "paymentId"));
        order.addProperty("paymethod", pay == null ? "" : str(pay, "name"));
    }

    private void pay(JsonObject o) {
        o.addProperty("paid", true);
        o.addProperty("status", 2);
    }

    // ---------------------------------------------------------------------------------------------------
    // neworder: body = the cart lines (ShoppingCartSendModel list), or an object holding them

    private JsonElement newOrder(Req r, String membershipId) {
        JsonElement body = r.json();
        JsonArray lines = new JsonArray();
        if (body != null && body.isJsonArray()) {
            lines = body.getAsJsonArray();
        } else if (body != null && body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                lines = e.getValue().isJsonArray() && lines.size() == 0 ? e.getValue().getAsJsonArray() : lines;
            }
        }
        if (lines.size() == 0) {
            return error(ERROR, "سبد خرید خالی است");
        }
        JsonObject first = lines.get(0).getAsJsonObject();
        JsonObject order = new JsonObject();
        order.addProperty("ordID", 1001 + orders.size());
        order.addProperty("sSalt", 10 + server.random.nextInt(90));
        order.addProperty("membershipId", membershipId == null ? "" : membershipId);
        for (String key : ADDRESS) {
            String v = r.param(key);
            order.addProperty(key, v != null ? v : field(first, key) == null ? "" : field(first, key));
        }
        order.addProperty("lat", toDouble(field(first, "lat")));
        order.addProperty("lon", toDouble(field(first, "lon")));
        String description = field(first, "Description");
        order.addProperty("Description", description == null ? "" : description);
        choose(r, order);
        boolean unlimited = flag(r.shop, "unlimitedCart");
        JsonArray items = new JsonArray();
        List<Runnable> takes = new ArrayList<>();
        for (JsonObject line : objects(lines)) {
            JsonObject[] item = item(line);
            double count = count(line);
            if (item == null || count <= 0) {
                return error(ERROR, "کالای سبد خرید یافت نشد");
            }
            JsonObject p = item[0], v = item[1];
            JsonObject node = v == null ? p : v;
            String title = str(p, "title");
            if (flag(p, "callForPrice") || num(p, "availability") != 0) {
                return error(ERROR, "این کالا قابل سفارش نیست: " + title);
            }
            if (!unlimited && count > Catalog.stock(node)) {
                return error(ERROR, "موجودی کافی نیست: " + title);
            }
            takes.add(() -> Catalog.take(node, (int) Math.ceil(count)));
            JsonObject[] color = null, size = null, material = null;
            for (String key : new String[]{"colorid", "sizeid", "materialid"}) {
                JsonObject[] m = server.catalog.model(toInt(field(line, key), 0));
                color = key.equals("colorid") ? m : color;
                size = key.equals("sizeid") ? m : size;
                material = key.equals("materialid") ? m : material;
            }
            JsonObject o = new JsonObject();
            o.addProperty("productId", num(p, "id"));
            o.addProperty("kName", title);
            o.addProperty("kAksAdd", v != null && !str(v, "picture").isEmpty() ? str(v, "picture") : str(p, "image"));
            o.addProperty("oPrice", Catalog.price(p, v));
            o.addProperty("oCount", count == Math.rint(count) ? (Number) (long) count : count);
            String lineDescription = field(line, "Description");
            o.addProperty("oDescription", lineDescription == null ? "" : lineDescription);
            o.addProperty("tColor", color != null ? str(color[1], "colorName") : "");
            o.addProperty("tSize", size != null ? str(size[1], "title") : "");
            o.addProperty("tmaterial", material != null ? str(material[1], "title") : "");
            items.add(o);
        }
        order.add("items", items);
        JsonObject f = faktor(order);
        int min = num(r.shop.getAsJsonObject("settings"), "minOrderPrice");
        if (num(f, "sumBasket") < min) {
            return error(ERROR, "حداقل مبلغ سفارش " + min + " ریال است");
        }
        if (order.has("timeId")) {
            JsonObject ship = byId("shippingMethods", str(order, "shippingId"));
            boolean free = false;
            for (JsonObject t : objects(ship == null ? new JsonArray() : times(ship))) {
                free |= str(t, "id").equals(str(order, "timeId")) && num(t, "capacity") > 0;
            }
            if (!free) {
                return error(ERROR, "ظرفیت این بازه زمانی تکمیل است");
            }
        }
        takes.forEach(Runnable::run);
        order.addProperty("status", 1);
        order.addProperty("date", now());
        order.addProperty("codeRahgiri", 0);
        order.addProperty("paid", false);
        orders.add(order);
        String tracking = num(order, "ordID") + "/" + num(order, "sSalt");
        JsonObject v = new JsonObject();
        v.addProperty("orderId", num(order, "ordID"));
        v.addProperty("trackingCode", tracking);
        v.addProperty("totalPrice", num(f, "totalPrice"));
        v.addProperty("paymentUrl", "/payment.aspx?orderid=" + tracking + "&method=" + str(order, "paymentId") + "&ordertype=1");
        return envelope(OK, "سفارش شما ثبت شد", v, null);
    }
}
