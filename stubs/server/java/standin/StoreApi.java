/* Stand-in for the Shopify-style store API: /admin/<path>.json with Basic auth. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.blank;
import static standin.StandInServer.money;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;

class StoreApi {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PATH = Pattern.compile("(\\w+)(?:/(\\d+))?(?:/(\\w+))?\\.json");

    private final StandInServer s;

    StoreApi(StandInServer server) {
        this.s = server;
    }

    static JsonObject errors(String message) {
        return obj("errors", message);
    }

    private static JsonObject fieldError(String field, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        return obj("errors", obj(field, list));
    }

    private StandInServer.Response answer(int status, String key, JsonElement value) {
        return s.json(status, obj(key, value));
    }

    private StandInServer.Response notFound() {
        return s.json(404, errors("Not Found"));
    }

    StandInServer.Response handle(String method, String path, Map<String, String> q, JsonObject body) {
        Matcher m = PATH.matcher(path);
        if (!m.matches()) return notFound();
        String kind = m.group(1);
        String id = m.group(2);
        String sub = m.group(3);
        String route = method + " " + kind + (id == null ? "" : "/{id}") + (sub == null ? "" : "/" + sub);
        switch (route) {
            case "GET shop": return answer(200, "shop", s.db.get("shop"));
            case "GET products": return answer(200, "products", products(q));
            case "GET smart_collections/{id}": return collection("smart_collection", id);
            case "GET custom_collections/{id}": return collection("custom_collection", id);
            case "POST customers": return createCustomer(body);
            case "GET customers/{id}": {
                JsonObject c = s.find("store_customers", "id", id);
                return c == null ? notFound() : answer(200, "customer", customerView(c));
            }
            case "PUT customers/{id}": return updateCustomer(id, body);
            case "GET customers/{id}/orders": return customerOrders(id, q);
            case "POST orders": return createOrder(body);
            case "POST orders/{id}/transactions": return createTransaction(id, body);
            case "PUT orders/{id}": return updateOrder(id, body);
            default: return notFound();
        }
    }

    // ---- products and collections ----

    private JsonArray products(Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        String collectionId = filter(q, "collection_id");
        if (collectionId != null) {
            JsonObject c = s.find("collections", "id", collectionId);
            if (c != null) {
                for (JsonElement pid : c.getAsJsonArray("product_ids")) found.add(s.find("products", "id", pid.getAsString()));
            }
        } else {
            for (JsonElement e : s.list("products")) found.add(e.getAsJsonObject());
        }
        String type = filter(q, "product_type");
        String vendor = filter(q, "vendor");
        String tag = filter(q, "tags");
        String title = filter(q, "title");
        String ids = filter(q, "ids");
        String published = filter(q, "published_status");
        found.removeIf(p -> (type != null && !type.equalsIgnoreCase(str(p, "product_type")))
                || (vendor != null && !vendor.equalsIgnoreCase(str(p, "vendor")))
                || (tag != null && !hasTag(p, tag))
                || (title != null && !str(p, "title").toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT)))
                || (ids != null && !Arrays.asList(ids.replace(" ", "").split(",")).contains(str(p, "id")))
                || ("published".equals(published) && str(p, "published_at") == null)
                || ("unpublished".equals(published) && str(p, "published_at") != null));
        String order = filter(q, "order");
        if (order != null) {
            String[] parts = order.trim().split("\\s+");
            Comparator<JsonObject> by = (a, b) -> compare(str(a, parts[0]), str(b, parts[0]));
            found.sort(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? by.reversed() : by);
        }
        int limit = Math.min(250, Math.max(1, num(q.get("limit"), 50)));
        int from = (Math.max(1, num(q.get("page"), 1)) - 1) * limit;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + limit); i++) out.add(found.get(i));
        return out;
    }

    /** A query value, or null when it is absent, empty or the literal "null". */
    private static String filter(Map<String, String> q, String key) {
        String v = q.get(key);
        return blank(v) || v.trim().equals("null") ? null : v.trim();
    }

    private static boolean hasTag(JsonObject product, String tag) {
        for (String t : str(product, "tags").split(",")) {
            if (t.trim().equalsIgnoreCase(tag)) return true;
        }
        return false;
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private StandInServer.Response collection(String key, String id) {
        JsonObject c = s.find("collections", "id", id);
        if (c == null) return notFound();
        JsonObject out = c.deepCopy();
        out.remove("product_ids");
        out.addProperty("products_count", c.getAsJsonArray("product_ids").size());
        return answer(200, key, out);
    }

    // ---- customers ----

    static JsonObject newCustomer(StandInServer s, String firstName, String lastName, String email, String phone) {
        JsonObject c = obj("id", s.nextId("store_customers", "id"), "first_name", firstName, "last_name", lastName,
                "email", email, "phone", phone, "verified_email", false, "total_spent", "0.00", "orders_count", 0,
                "created_at", StandInServer.nowIso(), "addresses", new JsonArray());
        s.list("store_customers").add(c);
        return c;
    }

    private JsonObject customerView(JsonObject c) {
        JsonObject out = c.deepCopy();
        JsonElement def = JsonNull.INSTANCE;
        for (JsonElement a : c.getAsJsonArray("addresses")) {
            if (def.isJsonNull() || a.getAsJsonObject().get("default").getAsBoolean()) def = a;
            if (a.getAsJsonObject().get("default").getAsBoolean()) break;
        }
        out.add("default_address", def);
        return out;
    }

    /** Shopify-style checks of the email and phone given for customer id (null when creating). */
    private JsonObject checkContact(String id, String email, String phone) {
        if (!blank(email)) {
            if (!EMAIL.matcher(email.trim()).matches()) return fieldError("email", "is invalid");
            JsonObject other = s.find("store_customers", "email", email.trim());
            if (other != null && !str(other, "id").equals(id)) return fieldError("email", "has already been taken");
        }
        if (!blank(phone)) {
            JsonObject other = s.find("store_customers", "phone", phone.trim());
            if (other != null && !str(other, "id").equals(id)) return fieldError("phone", "has already been taken");
        }
        return null;
    }

    private StandInServer.Response createCustomer(JsonObject body) {
        JsonObject in = body == null ? null : body.getAsJsonObject("customer");
        if (in == null) return s.json(422, fieldError("customer", "is required"));
        String email = str(in, "email") == null ? "" : str(in, "email").trim();
        String phone = str(in, "phone") == null ? "" : str(in, "phone").trim();
        if (blank(email) && blank(phone)) return s.json(422, fieldError("phone", "can't be blank"));
        JsonObject error = checkContact(null, email, phone);
        if (error != null) return s.json(422, error);
        JsonObject c = newCustomer(s, str(in, "first_name"), str(in, "last_name"), email, phone);
        return answer(201, "customer", customerView(c));
    }

    private StandInServer.Response updateCustomer(String id, JsonObject body) {
        JsonObject c = s.find("store_customers", "id", id);
        if (c == null) return notFound();
        JsonObject in = body == null ? null : body.getAsJsonObject("customer");
        if (in == null) return s.json(422, fieldError("customer", "is required"));
        JsonObject error = checkContact(id, str(in, "email"), str(in, "phone"));
        if (error != null) return s.json(422, error);
        for (String key : new String[]{"first_name", "last_name", "email", "phone"}) {
            if (in.has(key)) c.add(key, in.get(key));
        }
        // One person in both APIs: the linked shop customer takes the new names and email.
        JsonObject shop = s.find("customers", "shopify_id", id);
        if (shop != null) {
            if (in.has("first_name") || in.has("last_name")) {
                shop.addProperty("name", ((str(c, "first_name") == null ? "" : str(c, "first_name")) + " "
                        + (str(c, "last_name") == null ? "" : str(c, "last_name"))).trim());
            }
            if (in.has("email")) shop.add("email", c.get("email"));
        }
        if (in.has("addresses")) {
            JsonArray addresses = c.getAsJsonArray("addresses");
            for (JsonElement e : in.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("id", s.nextId());
                a.add("customer_id", c.get("id"));
                if (!a.has("name")) {
                    a.addProperty("name", ((str(a, "first_name") == null ? "" : str(a, "first_name")) + " "
                            + (str(a, "last_name") == null ? "" : str(a, "last_name"))).trim());
                }
                a.addProperty("default", addresses.size() == 0);
                addresses.add(a);
            }
        }
        return answer(200, "customer", customerView(c));
    }

    // ---- orders ----

    private StandInServer.Response customerOrders(String id, Map<String, String> q) {
        if (s.find("store_customers", "id", id) == null) return notFound();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.list("orders")) {
            if (id.equals(str(e.getAsJsonObject().getAsJsonObject("customer"), "id"))) mine.add(e.getAsJsonObject());
        }
        mine.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        int limit = Math.min(250, Math.max(1, num(q.get("limit"), 50)));
        int from = (Math.max(1, num(q.get("page"), 1)) - 1) * limit;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(mine.size(), from + limit); i++) out.add(mine.get(i));
        return answer(200, "orders", out);
    }

    /** Prices come from the variants; the discount code is looked up in the shop's codes; stock goes down. */
    private StandInServer.Response createOrder(JsonObject body) {
        JsonObject in = body == null ? null : body.getAsJsonObject("order");
        if (in == null || !in.has("line_items") || in.getAsJsonArray("line_items").size() == 0) {
            return s.json(422, fieldError("line_items", "must have at least one item"));
        }
        JsonArray lines = new JsonArray();
        List<JsonObject> variants = new ArrayList<>();
        BigDecimal subtotal = BigDecimal.ZERO;
        for (JsonElement e : in.getAsJsonArray("line_items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject variant = null;
            JsonObject product = null;
            for (JsonElement p : s.list("products")) {
                variant = s.find(p.getAsJsonObject().getAsJsonArray("variants"), "id", str(item, "variant_id"));
                if (variant != null) {
                    product = p.getAsJsonObject();
                    break;
                }
            }
            int quantity = num(str(item, "quantity"), 0);
            if (variant == null) return s.json(422, fieldError("line_items", "variant " + str(item, "variant_id") + " not found"));
            if (quantity <= 0) return s.json(422, fieldError("line_items", "quantity must be greater than 0"));
            lines.add(obj("id", s.nextId(), "variant_id", variant.get("id"), "product_id", product.get("id"),
                    "title", product.get("title"), "variant_title", variant.get("title"), "quantity", quantity,
                    "price", variant.get("price")));
            variants.add(variant);
            subtotal = subtotal.add(money(str(variant, "price")).multiply(BigDecimal.valueOf(quantity)));
        }
        JsonArray codes = new JsonArray();
        BigDecimal discount = BigDecimal.ZERO;
        if (in.has("discount_codes") && in.getAsJsonArray("discount_codes").size() > 0) {
            String code = str(in.getAsJsonArray("discount_codes").get(0).getAsJsonObject(), "code");
            JsonObject known = s.find("discount_codes", "code", code);
            if (known == null) return s.json(422, fieldError("discount_code", "is invalid"));
            if (subtotal.compareTo(money(str(known, "min_amount"))) < 0) {
                return s.json(422, fieldError("discount_code", "needs a minimum purchase of " + str(known, "min_amount")));
            }
            discount = "percentage".equals(str(known, "type"))
                    ? subtotal.multiply(money(str(known, "amount"))).divide(BigDecimal.valueOf(100)) : money(str(known, "amount"));
            discount = discount.min(subtotal);
            codes.add(obj("code", known.get("code"), "amount", money(discount), "type", known.get("type")));
        }
        // Stock always goes down here by each line's quantity, and an inventory_behaviour in the
        // request is ignored; the real store API by default ("bypass") leaves inventory unchanged
        // when an order is created.
        for (int i = 0; i < variants.size(); i++) {
            JsonObject v = variants.get(i);
            v.addProperty("inventory_quantity", v.get("inventory_quantity").getAsInt() - lines.get(i).getAsJsonObject().get("quantity").getAsInt());
        }
        BigDecimal total = subtotal.subtract(discount);
        long number = 1001;
        for (JsonElement e : s.list("orders")) number = Math.max(number, e.getAsJsonObject().get("order_number").getAsLong() + 1);
        JsonObject order = obj("id", s.nextId("orders", "id"), "name", "#" + number, "order_number", number,
                "created_at", StandInServer.nowIso(), "currency", s.currency(), "subtotal_price", money(subtotal),
                "total_price", money(total), "total_tax", "0.00", "total_discounts", money(discount),
                "financial_status", blank(str(in, "financial_status")) ? "pending" : str(in, "financial_status"),
                "fulfillment_status", null, "tags", str(in, "tags"), "note", str(in, "note") == null ? "" : str(in, "note"),
                "discount_codes", codes, "line_items", lines);
        // A customer sent without the id of a known store customer is not created here, and the
        // order then gets an empty customer object; the real store API creates or links a customer
        // from the details given in the order.
        JsonObject customer = s.find("store_customers", "id", str(in.getAsJsonObject("customer"), "id"));
        JsonObject link = new JsonObject();
        if (customer != null) {
            link = obj("id", customer.get("id"), "first_name", customer.get("first_name"), "last_name", customer.get("last_name"));
            // An email sent in the order request is ignored here, so the order only gets the
            // linked customer's email; the real store API keeps the email the request sends.
            order.add("email", customer.get("email"));
            customer.addProperty("total_spent", money(money(str(customer, "total_spent")).add(total)));
            customer.addProperty("orders_count", customer.get("orders_count").getAsInt() + 1);
        }
        order.add("customer", link);
        for (String key : new String[]{"billing_address", "shipping_address"}) {
            if (in.has(key)) order.add(key, in.get(key));
        }
        s.list("orders").add(order);
        return answer(201, "order", order);
    }

    private StandInServer.Response createTransaction(String orderId, JsonObject body) {
        JsonObject order = s.find("orders", "id", orderId);
        if (order == null) return notFound();
        JsonObject in = body == null || body.getAsJsonObject("transaction") == null ? new JsonObject() : body.getAsJsonObject("transaction");
        JsonObject t = obj("id", s.nextId(), "order_id", order.get("id"),
                "kind", blank(str(in, "kind")) ? "sale" : str(in, "kind"),
                "status", blank(str(in, "status")) ? "success" : str(in, "status"),
                "amount", money(money(blank(str(in, "amount")) ? str(order, "total_price") : str(in, "amount"))),
                "currency", blank(str(in, "currency")) ? str(order, "currency") : str(in, "currency"),
                "gateway", blank(str(in, "gateway")) ? "manual" : str(in, "gateway"),
                "source", blank(str(in, "source")) ? "external" : str(in, "source"), "created_at", StandInServer.nowIso());
        s.list("transactions").add(t);
        if ("sale".equals(str(t, "kind")) && "success".equals(str(t, "status"))) order.addProperty("financial_status", "paid");
        return answer(201, "transaction", t);
    }

    private StandInServer.Response updateOrder(String id, JsonObject body) {
        JsonObject order = s.find("orders", "id", id);
        if (order == null) return notFound();
        JsonObject in = body == null ? null : body.getAsJsonObject("order");
        if (in == null) return s.json(422, fieldError("order", "is required"));
        for (String key : new String[]{"shipping_address", "billing_address", "note", "tags", "email"}) {
            if (in.has(key)) order.add(key, in.get(key));
        }
        return answer(200, "order", order);
    }
}
