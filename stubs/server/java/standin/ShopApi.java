/* Stand-in for the app's own shop API: POST /api/<path> with a JSON map of strings and an issued token. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static standin.StandInServer.blank;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;

class ShopApi {

    private final StandInServer s;

    ShopApi(StandInServer server) {
        this.s = server;
    }

    static JsonObject error(String message) {
        return obj("error", true, "message", message);
    }

    private StandInServer.Response ok(JsonElement data) {
        return s.json(200, envelope(data));
    }

    private static JsonObject envelope(JsonElement data) {
        return obj("error", false, "message", "OK", "data", data);
    }

    private StandInServer.Response fail(String message) {
        return s.json(422, error(message));
    }

    StandInServer.Response handle(String path, JsonObject p) {
        if (path.equals("get-token")) {
            if (!str(s.db, "secret_key").equals(str(p, "secret_key"))) return fail("Invalid secret key.");
            String token = UUID.randomUUID().toString().replace("-", "");
            StandInServer.TOKENS.add(token);
            return ok(obj("token", token));
        }
        String token = str(p, "token");
        if (token == null || !StandInServer.TOKENS.contains(token)) return s.json(401, error("Invalid token"));
        JsonObject customer = s.find("customers", "id", str(p, "customer_id"));
        switch (path) {
            case "list-mobile-menu": return ok(s.list("menu"));
            case "shop-info": return ok(s.db.get("shop_info"));
            case "category-list": return ok(s.list("categories"));
            case "get-in-app-purchase": return ok(s.db.get("in_app_purchase"));
            case "branch-list": return ok(s.list("branches"));
            case "customer-update-player-id": return updatePlayerId(p);
            case "customer-delete-player-id": return deletePlayerId(p);
            case "customer-login": return login(p);
            case "customer-update-password": return updatePassword(p);
            case "customer-update": return updateCustomer(p, customer);
            case "customer-request-validation-code": return requestCode(p);
            case "customer-validate-code": return validateCode(p);
            case "customer-final-register": return register(p);
            case "customer-card": return customerCards(customer);
            case "get-next-card-upgrade": return nextCardUpgrade(p, customer);
            case "customer-apply-card": return applyCard(p, customer);
            case "redemption-request": return redeem(p, customer);
            case "my-card": return myCard(p, customer);
            case "get-discount-code": return discountCodes(p);
            case "get-shop-card-detail": return shopCardDetail(p);
            case "customer-purchase-transaction": return purchases(customer);
            case "customer-purchase-transaction-detail": return purchaseDetail(p, customer);
            case "shop-notification": return notifications(p);
            case "shop-notification-detail": return notificationDetail(p);
            case "customer-feedback": return feedback(p, customer);
            case "shop-general-info": {
                String html = str(s.db.getAsJsonObject("general_info"), str(p, "type"));
                return ok(new JsonPrimitive(html == null ? "" : html));
            }
            case "get-return-policy": return ok(obj("policies", str(s.db, "return_policy")));
            default: return s.json(404, error("Not found"));
        }
    }

    // ---- customers ----

    private StandInServer.Response updatePlayerId(JsonObject p) {
        String playerId = str(p, "player_id");
        if (blank(playerId)) return fail("Player id is required.");
        removePlayer(playerId);
        JsonObject entry = obj("player_id", playerId, "customer_id", str(p, "customer_id"));
        s.list("player_ids").add(entry);
        return ok(entry);
    }

    private StandInServer.Response deletePlayerId(JsonObject p) {
        removePlayer(str(p, "player_id"));
        return ok(new JsonObject());
    }

    private void removePlayer(String playerId) {
        JsonObject old;
        while ((old = s.find("player_ids", "player_id", playerId)) != null) s.list("player_ids").remove(old);
    }

    private StandInServer.Response login(JsonObject p) {
        JsonObject c = s.find("customers", "phone", str(p, "phone"));
        if (c == null || !str(c, "password").equals(str(p, "password"))) return fail("Invalid phone number or password.");
        if (!blank(str(p, "player_id"))) {
            p.add("customer_id", c.get("id"));
            updatePlayerId(p);
        }
        return ok(obj("customer", publicCustomer(c), "my_card", obj("data", cardsOf(c))));
    }

    private StandInServer.Response updatePassword(JsonObject p) {
        JsonObject c = s.find("customers", "phone", str(p, "phone"));
        if (c == null) return fail("This phone number is not registered.");
        if (blank(str(p, "password"))) return fail("The password field is required.");
        c.addProperty("password", str(p, "password"));
        return ok(new JsonObject());
    }

    private StandInServer.Response updateCustomer(JsonObject p, JsonObject c) {
        if (c == null) c = s.find("customers", "phone", str(p, "phone"));
        if (c == null) return fail("Customer not found.");
        String dob = str(p, "date_of_birth");
        if (!blank(dob)) {
            try {
                LocalDate.parse(dob, DateTimeFormatter.ISO_LOCAL_DATE);
            } catch (DateTimeParseException e) {
                return fail("Invalid date of birth.");
            }
            c.addProperty("date_of_birth", dob);
        }
        if (p.has("gender")) c.add("gender", p.get("gender"));
        return ok(publicCustomer(c));
    }

    private StandInServer.Response requestCode(JsonObject p) {
        String phone = str(p, "phone");
        if (blank(phone)) return fail("Invalid phone number.");
        String code = String.format("%05d", s.random.nextInt(100000));
        s.pendingCodes.put(phone, code);
        s.lastCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] code " + code);
        return ok(obj("phone", phone));
    }

    private StandInServer.Response validateCode(JsonObject p) {
        String phone = str(p, "phone");
        String code = s.pendingCodes.get(phone);
        if (code == null || !code.equals(str(p, "verification_codes"))) return fail("Invalid verification code.");
        s.pendingCodes.remove(phone);
        return ok(obj("phone", phone));
    }

    /** Creates the shop customer, linked by phone to the store customer (created here if there is none). */
    private StandInServer.Response register(JsonObject p) {
        String phone = str(p, "phone");
        String name = str(p, "name");
        if (blank(phone) || blank(str(p, "password")) || blank(name)) return fail("Phone, password and name are required.");
        if (s.find("customers", "phone", phone) != null) return fail("This phone number is already registered.");
        JsonObject store = s.find("store_customers", "phone", phone);
        if (store == null) {
            int space = name.trim().indexOf(' ');
            store = StoreApi.newCustomer(s, space < 0 ? name.trim() : name.trim().substring(0, space),
                    space < 0 ? "" : name.trim().substring(space + 1), "", phone);
        }
        JsonObject c = obj("id", s.nextId("customers", "id"), "name", name, "phone", phone, "password", str(p, "password"),
                "email", str(store, "email"), "gender", null, "date_of_birth", null, "picture", "", "thumb", "",
                "country_name", "", "province_name", "", "city_name", "", "shopify_id", store.get("id"), "cards", new JsonArray());
        s.list("customers").add(c);
        addCard(c, str(s.db, "basic_card_id"));
        return ok(publicCustomer(c));
    }

    private JsonObject publicCustomer(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("password");
        o.remove("cards");
        o.remove("shopify_id");
        o.addProperty("customer_id", str(c, "shopify_id") + "-" + str(c, "id"));
        return o;
    }

    // ---- cards ----

    private JsonObject addCard(JsonObject c, String shopCardId) {
        long id = s.nextId();
        JsonObject card = obj("id", id, "card_id", Long.parseLong(shopCardId), "mcard_number", "VF" + (10000000 + id),
                "balance", 0, "applied_date", StandInServer.now(), "expired_date", LocalDateTime.now(StandInServer.ZONE)
                        .plusYears(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        c.getAsJsonArray("cards").add(card);
        return card;
    }

    /** A customer card as the app reads it: the stored card plus the shop card under card_id. */
    private JsonObject cardView(JsonObject card) {
        JsonObject shopCard = s.find("shop_cards", "id", str(card, "card_id"));
        JsonObject o = card.deepCopy();
        o.add("card_id", shopCard.deepCopy());
        o.addProperty("card_balance", str(card, "balance"));
        o.add("card_title", shopCard.get("title"));
        o.add("card_type_id", shopCard.getAsJsonObject("card_type_id").get("id"));
        o.add("card_info", obj("allowed_discount", shopCard.get("allowed_discount")));
        o.add("redeem_rules", shopCard.get("redeem_rule").deepCopy());
        o.addProperty("currency_symbol", s.currency());
        o.addProperty("currency_sign", "USD".equals(s.currency()) ? "$" : s.currency());
        o.add("shop_id", s.db.getAsJsonObject("shop_info").get("id"));
        return o;
    }

    private JsonArray cardsOf(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonElement card : c.getAsJsonArray("cards")) out.add(cardView(card.getAsJsonObject()));
        return out;
    }

    private StandInServer.Response customerCards(JsonObject c) {
        if (c == null) return fail("Customer not found.");
        return ok(obj("customer_cards", obj("data", cardsOf(c)), "shop_cards", obj("data", s.list("shop_cards"))));
    }

    private StandInServer.Response nextCardUpgrade(JsonObject p, JsonObject c) {
        if (c == null) return fail("Customer not found.");
        if (c.getAsJsonArray("cards").size() == 0) return fail("You have no membership card yet.");
        String cardId = str(p, "card_id");
        if (blank(cardId)) cardId = str(c.getAsJsonArray("cards").get(0).getAsJsonObject(), "card_id");
        JsonObject tier = s.find("card_tiers", "card_id", cardId);
        if (tier == null) return fail("This card has no further upgrade.");
        return ok(obj("card_id", tier.get("card_id"), "value", tier.get("value"),
                "update_card_id", s.find("shop_cards", "id", str(tier, "update_card_id"))));
    }

    private StandInServer.Response applyCard(JsonObject p, JsonObject c) {
        if (c == null) return fail("Customer not found.");
        String cardId = str(p, "card_id");
        if (s.find("shop_cards", "id", cardId) == null) return fail("Card not found.");
        if (s.find(c.getAsJsonArray("cards"), "card_id", cardId) != null) return fail("You already have this card.");
        return ok(cardView(addCard(c, cardId)));
    }

    private StandInServer.Response redeem(JsonObject p, JsonObject c) {
        if (c == null) return fail("Customer not found.");
        JsonObject card = s.find(c.getAsJsonArray("cards"), "mcard_number", str(p, "mcard_number"));
        if (card == null) return fail("Card not found.");
        JsonObject shopCard = s.find("shop_cards", "id", str(card, "card_id"));
        JsonObject rule = s.find(shopCard.getAsJsonArray("redeem_rule"), "id", str(p, "redeem_rule_id"));
        if (rule == null) return fail("Redeem rule not found.");
        int type = shopCard.getAsJsonObject("card_type_id").get("id").getAsInt();
        int cost = type == 4 ? num(str(p, "redemption_value"), 0)
                : rule.get(type == 1 ? "redemption_stamps" : "redemption_points").getAsInt();
        int value = type == 4 ? cost : rule.get("redemption_value").getAsInt();
        int max = rule.get("redemption_maximum_amount").getAsInt();
        int balance = card.get("balance").getAsInt();
        if (cost <= 0) return fail("Invalid redemption value.");
        if (max > 0 && cost > max) return fail("The most you can redeem at once is " + max + ".");
        if (balance < Math.max(cost, rule.get("redemption_minimum_balance").getAsInt())) return fail("Insufficient balance.");
        card.addProperty("balance", balance - cost);
        JsonObject redemption = obj("id", s.nextId(), "customer_id", c.get("id"), "mcard_number", card.get("mcard_number"),
                "redeem_rule_id", rule.get("id"), "redemption_value", value, "redeemed", cost, "balance", balance - cost,
                "redemption_auth_code", Long.toString(100000 + s.random.nextInt(900000)), "created_at", StandInServer.now());
        s.list("redemptions").add(redemption);
        return ok(redemption);
    }

    private StandInServer.Response myCard(JsonObject p, JsonObject c) {
        JsonArray mine = c == null ? new JsonArray() : cardsOf(c);
        JsonArray shop = new JsonArray();
        for (JsonElement e : page(s.list("shop_cards"), p)) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.add("card_title", card.get("title"));
            shop.add(card);
        }
        JsonObject body = envelope(mine);
        body.add("shop_cards", shop);
        return s.json(200, body);
    }

    private StandInServer.Response shopCardDetail(JsonObject p) {
        JsonObject card = s.find("shop_cards", "id", str(p, "card_id"));
        if (card == null) return fail("Card not found.");
        JsonObject rule = card.getAsJsonArray("earn_rule").size() > 0
                ? card.getAsJsonArray("earn_rule").get(0).getAsJsonObject() : new JsonObject();
        return ok(obj("id", card.get("id"), "title", card.get("title"),
                "allow_discount", card.get("allowed_discount").getAsInt() > 0, "discount", card.get("allowed_discount"),
                "min_price", rule.has("min_purchase") ? rule.get("min_purchase").getAsLong() : 0,
                "max_price", rule.has("max_purchase") ? rule.get("max_purchase").getAsLong() : 0));
    }

    private StandInServer.Response discountCodes(JsonObject p) {
        String min = str(p, "min_amount");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("discount_codes")) {
            if (blank(min) || StandInServer.money(str(e.getAsJsonObject(), "min_amount")).compareTo(StandInServer.money(min)) <= 0) {
                out.add(e);
            }
        }
        return ok(out);
    }

    // ---- purchases (the store orders of the linked store customer) ----

    private StandInServer.Response purchases(JsonObject c) {
        if (c == null) return fail("Customer not found.");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("orders")) {
            if (str(c, "shopify_id").equals(str(e.getAsJsonObject().getAsJsonObject("customer"), "id"))) out.add(e);
        }
        return ok(out);
    }

    private StandInServer.Response purchaseDetail(JsonObject p, JsonObject c) {
        JsonObject order = s.find("orders", "id", str(p, "transaction_id"));
        if (c == null || order == null || !str(c, "shopify_id").equals(str(order.getAsJsonObject("customer"), "id"))) {
            return fail("Transaction not found.");
        }
        JsonObject data = order.deepCopy();
        data.add("products", order.get("line_items"));
        return ok(data);
    }

    // ---- promotions, feedback ----

    private StandInServer.Response notifications(JsonObject p) {
        List<JsonElement> sorted = new ArrayList<>();
        s.list("promotions").forEach(sorted::add);
        sorted.sort((a, b) -> str(b.getAsJsonObject(), "updated_at").compareTo(str(a.getAsJsonObject(), "updated_at")));
        JsonArray all = new JsonArray();
        sorted.forEach(all::add);
        int perPage = num(str(p, "per_page"), 250);
        return ok(obj("current_page", Math.max(1, num(str(p, "page"), 1)), "per_page", perPage, "total", all.size(),
                "last_page", Math.max(1, (all.size() + perPage - 1) / perPage), "data", page(all, p)));
    }

    private StandInServer.Response notificationDetail(JsonObject p) {
        JsonObject promotion = s.find("promotions", "id", str(p, "id"));
        return promotion == null ? fail("Notification not found.") : ok(promotion);
    }

    private StandInServer.Response feedback(JsonObject p, JsonObject c) {
        if (blank(str(p, "comment"))) return fail("Please write your feedback.");
        JsonObject entry = obj("id", s.nextId(), "customer_id", c == null ? null : c.get("id"),
                "comment", str(p, "comment"), "created_at", StandInServer.now());
        s.list("feedback").add(entry);
        return ok(entry);
    }

    /** One page of a list, from the page (1-based) and per_page params. */
    private static JsonArray page(JsonArray all, JsonObject p) {
        int perPage = Math.max(1, num(str(p, "per_page"), 250));
        int from = (Math.max(1, num(str(p, "page"), 1)) - 1) * perPage;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + perPage); i++) out.add(all.get(i));
        return out;
    }
}
