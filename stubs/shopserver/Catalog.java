/*
 * Part of the stand-in shop server (see ShopServer): products.ashx (lists, detail, special offers, filters,
 * technical specifications, price tables, stock and price checks) over the products of shop-data.json.
 * Stock lives in the loaded data and goes down as orders are placed.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.*;

final class Catalog {

    private final ShopServer server;
    final List<JsonObject> products;
    private final Map<Integer, JsonObject> byId = new HashMap<>();
    /** colour, size and material ids → {product, variant} */
    private final Map<Integer, JsonObject[]> models = new HashMap<>();

    Catalog(ShopServer server) {
        this.server = server;
        products = objects(server.data.getAsJsonArray("products"));
        for (JsonObject p : products) {
            byId.put(num(p, "id"), p);
            for (JsonObject color : objects(arr(p, "colors"))) {
                models.put(num(color, "colorId"), new JsonObject[]{p, color});
                for (JsonObject size : objects(arr(color, "size"))) {
                    models.put(num(size, "id"), new JsonObject[]{p, size});
                    for (JsonObject material : objects(arr(size, "materials"))) {
                        models.put(num(material, "id"), new JsonObject[]{p, material});
                    }
                }
            }
        }
    }

    JsonObject product(int id) {
        return byId.get(id);
    }

    /** {product, variant} of a colour/size/material id, or null. */
    JsonObject[] model(int id) {
        return models.get(id);
    }

    // ---------------------------------------------------------------------------------------------------
    // Stock, price, availability

    /** Stock of a product or variant: the sum of its sub-variants, else its own count. */
    static int stock(JsonObject node) {
        for (String sub : new String[]{"colors", "size", "materials"}) {
            if (arr(node, sub).size() > 0) {
                int sum = 0;
                for (JsonObject child : objects(arr(node, sub))) {
                    sum += stock(child);
                }
                return sum;
            }
        }
        return num(node, node.has("qyt") ? "qyt" : node.has("qty") ? "qty" : "stock");
    }

    /** Takes count off the stock of a product without variants or of a last-level variant. */
    static void take(JsonObject node, int count) {
        String key = node.has("qyt") ? "qyt" : node.has("qty") ? "qty" : "stock";
        node.addProperty(key, num(node, key) - count);
    }

    static int price(JsonObject product, JsonObject variant) {
        return variant != null && num(variant, "price") > 0 ? num(variant, "price") : num(product, "price");
    }

    /** 0 available, 1 unavailable (also when out of stock), 2 coming soon, 3 out of production, 4 call me. */
    static int availability(JsonObject product, JsonObject node) {
        int a = num(product, "availability");
        return a == 0 && stock(node) <= 0 ? 1 : a;
    }

    Set<Integer> subtree(int groupId) {
        Set<Integer> ids = new HashSet<>();
        ids.add(groupId);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject g : server.groups()) {
                if (ids.contains(num(g, "parentId")) && ids.add(num(g, "id"))) {
                    grew = true;
                }
            }
        }
        return ids;
    }

    List<JsonObject> inGroup(int groupId) {
        Set<Integer> ids = subtree(groupId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products) {
            if (ids.contains(num(p, "groupId"))) {
                list.add(p);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------------
    // Models sent to the app

    private static JsonObject variant(JsonObject v, boolean color) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.entrySet()) {
            if (!e.getKey().equals("size") && !e.getKey().equals("materials")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        int qty = stock(v);
        o.addProperty("qyt", qty);
        o.addProperty("qty", qty);
        o.addProperty("picture", str(v, "picture"));
        if (color) {
            o.addProperty("colorCode", str(v, "colorCode"));
            o.addProperty("sumQty", qty);
            JsonArray sizes = new JsonArray();
            objects(arr(v, "size")).forEach(s -> sizes.add(variant(s, false)));
            o.add("size", sizes);
        } else {
            o.addProperty("priceType", num(v, "priceType"));
            if (v.has("materials")) {
                JsonArray materials = new JsonArray();
                objects(arr(v, "materials")).forEach(m -> materials.add(variant(m, false)));
                o.add("materials", materials);
            }
        }
        return o;
    }

    private JsonObject common(JsonObject p, JsonObject shop) {
        JsonObject o = new JsonObject();
        int id = num(p, "id");
        o.addProperty("id", id);
        o.addProperty("title", str(p, "title"));
        o.addProperty("price", String.valueOf(num(p, "price")));
        o.addProperty("prevPrice", String.valueOf(num(p, "prevPrice")));
        o.addProperty("englishTitle", str(p, "englishTitle"));
        o.addProperty("desc", str(p, "desc"));
        o.addProperty("showPrevPrice", flag(shop.getAsJsonObject("settings"), "showPreviusPrice") && num(p, "prevPrice") > num(p, "price"));
        o.addProperty("consumerPrice", str(p, "consumerPrice"));
        o.addProperty("callForPrice", flag(p, "callForPrice"));
        o.addProperty("availability", availability(p, p));
        o.addProperty("isSpecialOffer", offerEnd(p) != null);
        List<JsonObject> colors = objects(arr(p, "colors"));
        boolean single = colors.size() == 1 && arr(colors.get(0), "size").size() == 0;
        o.addProperty("type", colors.isEmpty() ? 1 : single ? 2 : 3);
        o.addProperty("modelId", single ? num(colors.get(0), "colorId") : 0);
        o.addProperty("modelQty", single ? stock(colors.get(0)) : 0);
        if (!colors.isEmpty()) {
            JsonArray list = new JsonArray();
            colors.forEach(c -> list.add(variant(c, true)));
            o.add("colorList", list);
        }
        return o;
    }

    /** ProductListModel */
    JsonObject listModel(JsonObject p, JsonObject shop) {
        JsonObject o = common(p, shop);
        o.addProperty("thumbnail", str(p, "image"));
        o.addProperty("link", "/api/products.ashx?productId=" + num(p, "id"));
        o.addProperty("updateDate", listDate(str(p, "updateDate")));
        o.addProperty("createDate", listDate(str(p, "createDate")));
        return o;
    }

    /** ProductModel */
    private JsonObject detail(JsonObject p, JsonObject shop) {
        JsonObject o = common(p, shop);
        int id = num(p, "id");
        o.addProperty("tumbnail", str(p, "image"));
        o.addProperty("image", str(p, "image"));
        o.add("images", arr(p, "images"));
        o.addProperty("groupId", num(p, "groupId"));
        o.addProperty("shareLink", "/shop/gi-" + num(p, "groupId") + "/pi-" + id);
        o.addProperty("techSpecLink", "/api/products.ashx?productId=" + id + "&do=technicalspecifications");
        o.addProperty("qty", stock(p));
        o.addProperty("orderCount", num(p, "orderCount"));
        o.addProperty("markName", markName(num(p, "markId")));
        o.addProperty("updateDate", listDate(str(p, "updateDate")));
        o.addProperty("views", num(p, "views"));
        for (String v : new String[]{"kVariant1", "kVariant2", "kVariant3"}) {
            o.addProperty(v, str(p, v));
        }
        if (offerEnd(p) != null) {
            o.addProperty("endDate", str(p.getAsJsonObject("specialOffer"), "endDate"));
        }
        return o;
    }

    private String markName(int markId) {
        for (JsonObject m : objects(server.data.getAsJsonArray("marks"))) {
            if (num(m, "markID") == markId) {
                return str(m, "markName");
            }
        }
        return "";
    }

    private static Date offerEnd(JsonObject p) {
        if (!p.has("specialOffer")) {
            return null;
        }
        Date end = parseDate(str(p.getAsJsonObject("specialOffer"), "endDate"));
        return end.after(new Date()) ? end : null;
    }

    /** ProductListWithTechSpecModel (price tables) */
    private JsonObject tableRow(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("kId", num(p, "id"));
        o.addProperty("kName", str(p, "title"));
        o.addProperty("kEName", str(p, "englishTitle"));
        o.addProperty("kPrice", num(p, "price"));
        o.addProperty("kAksAdd", str(p, "image"));
        o.addProperty("kMoreDesc", str(p, "desc"));
        o.addProperty("kCallForPrice", flag(p, "callForPrice"));
        o.addProperty("kAvailability", String.valueOf(availability(p, p)));
        o.addProperty("kGroup", num(p, "groupId"));
        o.addProperty("kUpdateDate", listDate(str(p, "updateDate")));
        o.addProperty("consumerPrice", str(p, "consumerPrice"));
        o.add("listInfo", arr(p, "info"));
        return o;
    }

    // ---------------------------------------------------------------------------------------------------
    // products.ashx

    JsonElement handle(Req r, String d) {
        switch (d) {
            case "":
                if (r.q("productId") != null) {
                    JsonObject p = product(r.qi("productId", 0));
                    if (p == null) {
                        return error(NO_DATA, "کالا یافت نشد");
                    }
                    p.addProperty("views", num(p, "views") + 1);
                    return ok(detail(p, r.shop));
                }
                return productList(r, query(r), null);
            case "specialoffer": {
                List<JsonObject> offers = new ArrayList<>();
                for (JsonObject p : query(r)) {
                    if (offerEnd(p) != null) {
                        offers.add(p);
                    }
                }
                return productList(r, offers, null);
            }
            case "filter":
                return filter(r);
            case "flist":
                return facets(r);
            case "technicalspecifications":
                return specs(r);
            case "getgroupkalainfo": {
                int gid = r.qi("gid", 0);
                List<JsonObject> rows = new ArrayList<>();
                inGroup(gid).forEach(p -> rows.add(tableRow(p)));
                if (rows.isEmpty()) {
                    return error(NO_DATA, "موردی یافت نشد");
                }
                return list(array(List.of(section(groupTitle(gid), rows))));
            }
            case "getsubgroup": {
                int gid = r.qi("gid", 0);
                JsonArray sections = new JsonArray();
                List<JsonObject> children = new ArrayList<>();
                for (JsonObject g : server.groups()) {
                    if (num(g, "parentId") == gid) {
                        children.add(g);
                    }
                }
                if (children.isEmpty() && groupTitle(gid) != null) {
                    children.add(groupById(gid));
                }
                for (JsonObject g : children) {
                    List<JsonObject> rows = new ArrayList<>();
                    inGroup(num(g, "id")).forEach(p -> rows.add(tableRow(p)));
                    if (!rows.isEmpty()) {
                        sections.add(section(str(g, "title"), rows));
                    }
                }
                JsonObject out = list(sections);
                out.addProperty("value", "");
                return out;
            }
            case "checkupdate":
                return checkUpdate(r);
            case "checkqty": {
                JsonArray out = new JsonArray();
                JsonElement body = r.json();
                if (body != null && body.isJsonArray()) {
                    for (JsonElement id : body.getAsJsonArray()) {
                        JsonObject[] m = model(id.getAsInt());
                        JsonObject o = new JsonObject();
                        o.addProperty("id", id.getAsInt());
                        o.addProperty("count", m == null ? 0 : stock(m[1]));
                        out.add(o);
                    }
                }
                return ok(out);
            }
            default:
                return error(ERROR, "unknown request: " + d);
        }
    }

    private JsonObject groupById(int id) {
        for (JsonObject g : server.groups()) {
            if (num(g, "id") == id) {
                return g;
            }
        }
        return null;
    }

    private String groupTitle(int id) {
        JsonObject g = groupById(id);
        return g == null ? null : str(g, "title");
    }

    private static JsonObject section(String title, List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("gName", title);
        o.add("listKala", array(rows));
        return o;
    }

    /** Products filtered by the query: group, search text, brand, kind, availability, price range. */
    private List<JsonObject> query(Req r) {
        String group = r.q("groupid", "gid");
        Set<Integer> groups = group == null ? null : subtree(toInt(group, -1));
        String search = r.q("search") == null ? null : r.q("search").trim().toLowerCase(Locale.ROOT);
        int mark = r.qi("markid", r.qi("mark", 0));
        int kind = r.qi("kindid", r.qi("kind", 0));
        boolean onlyAvailable = "true".equalsIgnoreCase(r.q("Available"));
        int min = r.qi("minprice", 0), max = r.qi("maxprice", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products) {
            if ((groups == null || groups.contains(num(p, "groupId")))
                    && (search == null || (str(p, "title") + " " + str(p, "englishTitle") + " " + str(p, "desc")).toLowerCase(Locale.ROOT).contains(search))
                    && (mark == 0 || num(p, "markId") == mark) && (kind == 0 || num(p, "kindId") == kind)
                    && (!onlyAvailable || availability(p, p) == 0)
                    && num(p, "price") >= min && (max <= 0 || num(p, "price") <= max)) {
                list.add(p);
            }
        }
        return list;
    }

    /** Sorts by sortby (or the filter's sort number) and SortDirection, pages by count/skip. */
    private JsonElement productList(Req r, List<JsonObject> list, String sortNumber) {
        String sort = sortNumber != null ? sortNumber : r.q("sortby") == null ? "" : r.q("sortby").toLowerCase(Locale.ROOT).replace("sortby-", "");
        Comparator<JsonObject> order;
        boolean desc = true;
        switch (sort) {
            case "1": order = Comparator.comparingInt(p -> num(p, "views")); break;
            case "4": order = Comparator.comparingInt(p -> num(p, "suggested")); break;
            case "5": order = Comparator.comparingInt(p -> num(p, "sales")); break;
            case "6": order = Comparator.comparingInt(p -> num(p, "price")); desc = false; break;
            case "alphabet": order = Comparator.comparing(p -> str(p, "title")); desc = false; break;
            case "": order = Comparator.comparingInt(p -> num(p, "id")); desc = false; break;
            default: order = Comparator.comparing(p -> parseDate(str(p, "createDate"))); break; // 2: newest
        }
        if (r.q("SortDirection") != null) {
            desc = r.q("SortDirection").equalsIgnoreCase("desc");
        }
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort(desc ? order.reversed() : order);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : page(sorted, r, 1000)) {
            JsonObject o = listModel(p, r.shop);
            if (offerEnd(p) != null) {
                JsonObject offer = p.getAsJsonObject("specialOffer");
                o.addProperty("offerTitle", str(offer, "title"));
                o.addProperty("endDate", str(offer, "endDate"));
                o.addProperty("endDateMS", String.valueOf(offerEnd(p).getTime()));
            }
            out.add(o);
        }
        return list(array(out));
    }

    // ---------------------------------------------------------------------------------------------------
    // Filters: facets of a group (flist) and the list the chosen facets leave (filter, body = FilterModel)

    private Map<String, Set<String>> specValues(List<JsonObject> items, JsonObject group) {
        Map<String, Set<String>> values = new LinkedHashMap<>();
        if (group == null) {
            return values;
        }
        for (JsonObject head : objects(arr(group, "specs"))) {
            for (JsonObject spec : objects(arr(head, "items"))) {
                if (!str(spec, "type").equals("-1")) {
                    Set<String> set = new java.util.TreeSet<>();
                    for (JsonObject p : items) {
                        if (p.has("specs") && p.getAsJsonObject("specs").has(str(spec, "name"))) {
                            set.add(str(p.getAsJsonObject("specs"), str(spec, "name")));
                        }
                    }
                    if (!set.isEmpty()) {
                        values.put(str(spec, "name"), set);
                    }
                }
            }
        }
        return values;
    }

    /** The group whose spec template applies to a product list: the group itself or the nearest above it. */
    private JsonObject specGroup(int groupId) {
        JsonObject g = groupById(groupId);
        while (g != null && !g.has("specs")) {
            g = groupById(num(g, "parentId"));
        }
        if (g == null) { // a parent group: the template of its first child with one
            for (JsonObject child : server.groups()) {
                if (num(child, "parentId") == groupId && child.has("specs")) {
                    return child;
                }
            }
        }
        return g;
    }

    private JsonElement facets(Req r) {
        int gid = r.qi("gid", 0);
        List<JsonObject> items = inGroup(gid);
        JsonObject f = new JsonObject();
        JsonArray kinds = new JsonArray(), marks = new JsonArray(), specs = new JsonArray();
        Set<Integer> kindIds = new HashSet<>(), markIds = new HashSet<>();
        int min = Integer.MAX_VALUE, max = 0;
        for (JsonObject p : items) {
            kindIds.add(num(p, "kindId"));
            markIds.add(num(p, "markId"));
            if (!flag(p, "callForPrice")) {
                min = Math.min(min, num(p, "price"));
                max = Math.max(max, num(p, "price"));
            }
        }
        for (JsonObject k : objects(server.data.getAsJsonArray("kinds"))) {
            if (kindIds.contains(num(k, "kId"))) {
                JsonObject o = k.deepCopy();
                o.addProperty("isSelected", false);
                kinds.add(o);
            }
        }
        for (JsonObject m : objects(server.data.getAsJsonArray("marks"))) {
            if (markIds.contains(num(m, "markID"))) {
                JsonObject o = m.deepCopy();
                o.addProperty("isSelected", false);
                marks.add(o);
            }
        }
        int itemId = 1;
        for (Map.Entry<String, Set<String>> e : specValues(items, specGroup(gid)).entrySet()) {
            JsonObject spec = new JsonObject();
            spec.addProperty("giName", e.getKey());
            JsonArray values = new JsonArray();
            for (String v : e.getValue()) {
                JsonObject item = new JsonObject();
                item.addProperty("kId", itemId++);
                item.addProperty("title", v);
                item.addProperty("isSelected", false);
                values.add(item);
            }
            spec.add("items", values);
            spec.addProperty("numberOfSelection", 0);
            specs.add(spec);
        }
        f.addProperty("sort", 0);
        f.addProperty("Available", false);
        f.addProperty("minCost", items.isEmpty() || max == 0 ? 0 : min);
        f.addProperty("maxCost", max);
        f.add("kindList", kinds);
        f.add("marklist", marks);
        f.add("specList", specs);
        return ok(f);
    }

    private static boolean chosen(JsonObject item) {
        return !(item.has("isSelected") && !flag(item, "isSelected")) && !(item.has("selected") && !flag(item, "selected"));
    }

    private JsonElement filter(Req r) {
        JsonObject f = r.jsonObject();
        Set<Integer> kinds = new HashSet<>(), marks = new HashSet<>();
        objects(arr(f, "kindList")).stream().filter(Catalog::chosen).forEach(k -> kinds.add(num(k, "kId")));
        objects(arr(f, "marklist")).stream().filter(Catalog::chosen).forEach(m -> marks.add(num(m, "markID")));
        Map<String, Set<String>> specs = new HashMap<>();
        for (JsonObject spec : objects(arr(f, "specList"))) {
            Set<String> values = new HashSet<>();
            objects(arr(spec, "items")).stream().filter(Catalog::chosen).forEach(i -> values.add(str(i, "title")));
            if (!values.isEmpty()) {
                specs.put(str(spec, "giName"), values);
            }
        }
        int min = num(f, "minCost"), max = num(f, "maxCost");
        boolean onlyAvailable = flag(f, "Available");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : query(r)) {
            boolean keep = (kinds.isEmpty() || kinds.contains(num(p, "kindId"))) && (marks.isEmpty() || marks.contains(num(p, "markId")))
                    && (!onlyAvailable || availability(p, p) == 0)
                    && (max <= 0 || (num(p, "price") >= min && num(p, "price") <= max));
            for (Map.Entry<String, Set<String>> e : specs.entrySet()) {
                JsonObject values = p.has("specs") ? p.getAsJsonObject("specs") : new JsonObject();
                keep &= e.getValue().contains(str(values, e.getKey()));
            }
            if (keep) {
                list.add(p);
            }
        }
        int sort = num(f, "sort");
        return productList(r, list, r.q("sortby") != null ? null : sort == 0 ? "" : String.valueOf(sort));
    }

    // ---------------------------------------------------------------------------------------------------
    // Technical specifications: headers (parentId "0") and their rows, from the group's spec template

    private JsonElement specs(Req r) {
        JsonObject p = product(r.qi("productId", 0));
        if (p == null) {
            return error(NO_DATA, "کالا یافت نشد");
        }
        JsonObject group = specGroup(num(p, "groupId"));
        if (group == null || !p.has("specs")) {
            return error(NO_SPECS, "مشخصات فنی ثبت نشده است");
        }
        JsonObject values = p.getAsJsonObject("specs");
        JsonArray list = new JsonArray();
        int h = 0;
        for (JsonObject head : objects(arr(group, "specs"))) {
            String headId = String.valueOf(++h * 100);
            list.add(spec(headId, "0", str(head, "title"), "0", ""));
            int i = 0;
            for (JsonObject item : objects(arr(head, "items"))) {
                list.add(spec(String.valueOf(h * 100 + ++i), headId, str(item, "name"), str(item, "type"), str(values, str(item, "name"))));
            }
        }
        return list(list);
    }

    private static JsonObject spec(String id, String parentId, String property, String type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("parentId", parentId);
        o.addProperty("property", property);
        o.addProperty("propertyType", type);
        o.addProperty("value", value);
        return o;
    }

    // ---------------------------------------------------------------------------------------------------
    // checkupdate: current price, stock and availability of each cart line (body: [{kalaId, modelId, count}])

    private JsonElement checkUpdate(Req r) {
        JsonArray out = new JsonArray();
        JsonElement body = r.json();
        if (body == null || !body.isJsonArray()) {
            return error(ERROR, "درخواست نامعتبر است");
        }
        for (JsonObject line : objects(body.getAsJsonArray())) {
            int modelId = num(line, "modelId"), kalaId = num(line, "kalaId");
            JsonObject[] m = modelId != 0 ? model(modelId) : product(kalaId) == null ? null : new JsonObject[]{product(kalaId), product(kalaId)};
            JsonObject o = new JsonObject();
            o.addProperty("id", modelId != 0 ? modelId : kalaId);
            if (m == null) {
                o.addProperty("productId", kalaId);
                o.addProperty("price", 0);
                o.addProperty("count", 0);
                o.addProperty("availibility", 3);
                o.addProperty("enable", false);
            } else {
                o.addProperty("productId", num(m[0], "id"));
                o.addProperty("price", price(m[0], m[1] == m[0] ? null : m[1]));
                o.addProperty("count", stock(m[1]));
                o.addProperty("availibility", availability(m[0], m[1]));
                o.addProperty("enable", !m[0].has("enable") || flag(m[0], "enable"));
            }
            o.addProperty("isEnable", num(o, "availibility") != 3 && flag(o, "enable"));
            out.add(o);
        }
        return ok(out);
    }
}
