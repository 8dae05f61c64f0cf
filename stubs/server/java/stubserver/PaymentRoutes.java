/*
 * Stand-in backend, payment and subscription calls: basket (get, add, remove, validation),
 * discount codes, credit packages and balance, payment tokens (bank page, Saman mobile payment,
 * Digipay, USD), payment by credit, store (Bazaar/Myket) purchase save, subscription plans,
 * status, history, basket and content delete. Prices, codes, packages and plans come from
 * stubs/server/data/payment.json and the catalogue; each user's basket, credit, payments, owned
 * books and plans are kept in Store.User.data.
 *
 * The bank's page is served here too (payment/ipg?id=...): it shows the payment and completes it
 * only when the payer confirms (pay=1), like a bank gateway would after the card is entered.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PaymentRoutes {
    /** Keys of this area in Store.User.data (the core reads "basket" and "subPlan"). */
    public static final String BASKET = "basket";
    public static final String SUB_PLAN = "subPlan";
    public static final String CREDIT = "credit";
    public static final String DISCOUNT = "discountCode";
    public static final String PLANS_PASSED = "subPlansPassed";
    public static final String PLANS_FUTURE = "subPlansFuture";
    public static final String SUB_CONTENT = "subContent";
    public static final String LAST_INVOICE = "lastInvoice";

    private static final String PAY = "payment/";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final StubServer server;
    private final JsonObject data;
    /** paymentId -> pending payment; the user id is kept in it. */
    private final Map<String, JsonObject> payments = new ConcurrentHashMap<>();
    /** paymentId -> the user who asked for it. */
    private final Map<String, Store.User> payers = new ConcurrentHashMap<>();
    private final Set<String> usedReferences = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<String> usedStoreTokens = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** The key pair of the store's purchase signatures: the app gets the public half (IAP key). */
    public final KeyPair storeKeys;

    private PaymentRoutes(StubServer server, JsonObject data) throws NoSuchAlgorithmException {
        this.server = server;
        this.data = data;
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        storeKeys = g.generateKeyPair();
    }

    /** The instance registered on each server, for tests that play the store or the bank. */
    private static final Map<StubServer, PaymentRoutes> INSTANCES = new ConcurrentHashMap<>();

    public static PaymentRoutes of(StubServer server) {
        return INSTANCES.get(server);
    }

    static void register(StubServer server) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(
                new File(StubServer.dataDir(), "payment.json").toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        PaymentRoutes p;
        try {
            p = new PaymentRoutes(server, data);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        INSTANCES.put(server, p);
        p.routes();
    }

    /** The path the app calls for an APINameList constant (read from the app's own list). */
    private static String api(String name, String fallback) {
        try {
            Class<?> c = Class.forName("com.fennodor.newAPI.APINameList");
            Object v;
            try {
                v = c.getField(name).get(null);
            } catch (NoSuchFieldException e) {
                Object instance = c.getField("INSTANCE").get(null);
                v = c.getMethod("get" + name).invoke(instance);
            }
            if (v instanceof String && !((String) v).isEmpty()) return (String) v;
        } catch (Exception | LinkageError ignore) {
            // the app's list is not on the class path: the fallback path is used
        }
        return fallback;
    }

    private void both(String path, StubServer.Route route) {
        server.route(path, route);
        server.route(PAY + path, route);
    }

    private void routes() {
        server.route(api("BASKET_GET", "basket/get"), r -> basketAnswer(r, ""));
        server.route("basket/item/store", this::addToBasket);
        server.route(api("BASKET_REMOVE", "basket/item/remove"), this::removeFromBasket);
        server.route(api("BASKET_GET_VALIDATION", "basket/validation"), this::validation);
        server.route(api("ADD_DISCOUNT_CODE", "basket/discount/add"), this::addDiscount);
        server.route(api("REMOVE_DISCOUNT_CODE", "basket/discount/remove"), r -> {
            r.user().data.remove(DISCOUNT);
            return basketAnswer(r, "کد تخفیف حذف شد");
        });
        server.route(api("CREDIT_LIST", "credit/list/%s").replace("%s", "{}"), this::creditList);
        server.route(api("IAP_GET_KEY", "iap/key"), r -> {
            JsonObject out = new JsonObject();
            out.addProperty("key", Base64.getEncoder().encodeToString(storeKeys.getPublic().getEncoded()));
            return Store.output(out);
        });
        server.route(api("BAZAR_SAVE_PAYMENT", "iap/bazaar/save"), this::saveStorePurchase);
        server.route(api("MYKET_SAVE_PAYMENT", "iap/myket/save"), this::saveStorePurchase);
        both(api("GET_BASKET_TOKEN", "token/get"), this::paymentToken);
        both(api("PAYMENT_FENNODOR_BY_CREDIT", "credit/pay"), this::payByCredit);
        both(api("GET_DIGIPAY_INFO", "digipay/info"), this::digipayInfo);
        both(api("SEP_VALIDATE_PURCHASE", "sep/validate"), this::sepValidate);
        both(api("GET_SUB_BASKET", "subscription/basket"), r -> subBasket(r, false));
        both(api("ADD_PLAN_DISCOUNT_CODE", "subscription/discount/add"), r -> subBasket(r, true));
        server.route("subscription/plan/list", r -> planList());
        server.route(api("SUBSCRIPTION_PLAN_STATUS_GET", "subscription/status"), this::subStatus);
        server.route(api("SUBSCRIPTION_PLANS_HISTORY_GET", "subscription/history"), this::subHistory);
        server.route(api("SUBSCRIPTION_CONTENT_DELETE", "subscription/content/delete"), this::subContentDelete);
        server.openRoute(PAY + "ipg", this::bankPage);
    }

    // ---------------------------------------------------------------- per-user state

    @SuppressWarnings("unchecked")
    public static List<Integer> basketOf(Store.User u) {
        return (List<Integer>) u.data.computeIfAbsent(BASKET, k -> new CopyOnWriteArrayList<Integer>());
    }

    /** Books the user has bought: the library the data routes serve. */
    public static Set<Integer> ownedBooks(Store.User u) {
        return DataRoutes.library(u);
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> listOf(Store.User u, String key) {
        return (List<JsonObject>) u.data.computeIfAbsent(key, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    public static int creditOf(Store.User u) {
        Object c = u.data.get(CREDIT);
        return c instanceof Integer ? (Integer) c : 0;
    }

    public static void setCredit(Store.User u, int credit) {
        u.data.put(CREDIT, credit);
    }

    private static Store.User userOrNull(StubServer.Request r) {
        try {
            return r.user();
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- basket

    private JsonObject discount(String code, String target) {
        for (JsonElement e : data.getAsJsonArray("discounts")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("code").getAsString().equalsIgnoreCase(code) && d.get("target").getAsString().equals(target)) return d;
        }
        return null;
    }

    private static int discountOf(JsonObject d, int amount) {
        if (d == null) return 0;
        int off = d.has("percent") ? amount * d.get("percent").getAsInt() / 100 : d.get("amount").getAsInt();
        return Math.min(off, amount);
    }

    private int usdRate() {
        return data.get("usdRate").getAsInt();
    }

    private String usd(int toman) {
        return String.format(Locale.US, "%.2f", toman / (double) usdRate());
    }

    private int basketCost(Store.User u) {
        int sum = 0;
        for (int id : basketOf(u)) {
            JsonObject b = server.store.book(id);
            if (b != null) sum += b.get("price").getAsInt();
        }
        return sum;
    }

    /** Cost after the applied discount code. */
    private int basketTotal(Store.User u) {
        int cost = basketCost(u);
        Object code = u.data.get(DISCOUNT);
        return cost - discountOf(code == null ? null : discount((String) code, "BASKET"), cost);
    }

    private JsonObject basketModel(Store.User u, boolean rial) {
        int cost = u == null ? 0 : basketCost(u);
        Object code = u == null ? null : u.data.get(DISCOUNT);
        JsonObject d = code == null ? null : discount((String) code, "BASKET");
        int off = discountOf(d, cost);
        JsonObject m = new JsonObject();
        m.addProperty("basketCost", rial ? String.valueOf(cost) : usd(cost));
        m.addProperty("totalCost", rial ? String.valueOf(cost - off) : usd(cost - off));
        m.addProperty("discountAmount", rial ? String.valueOf(off) : usd(off));
        m.addProperty("discountPercent", d != null && d.has("percent") ? d.get("percent").getAsString() : "0");
        m.addProperty("discount", d != null);
        m.addProperty("discountCode", d == null ? "" : d.get("code").getAsString());
        m.addProperty("userCredit", u == null ? "0" : rial ? String.valueOf(creditOf(u)) : usd(creditOf(u)));
        m.addProperty("currency", rial ? "TOMAN" : "DOLLAR");
        return m;
    }

    private JsonObject basketItem(JsonObject b) {
        JsonObject i = new JsonObject();
        String id = b.get("id").getAsString();
        int price = b.get("price").getAsInt();
        String format = b.get("format").getAsString();
        i.addProperty("id", id);
        i.addProperty("bookId", id);
        i.addProperty("bookTitle", b.get("title").getAsString());
        i.addProperty("author", b.get("author").getAsString());
        i.addProperty("narrator", b.has("narrator") ? b.get("narrator").getAsString() : "");
        i.addProperty("translator", "");
        i.addProperty("publisherTitle", b.get("publisher").getAsString());
        i.addProperty("cover", b.get("cover").getAsString());
        i.addProperty("format", format);
        i.addProperty("contentType", format);
        i.addProperty("isReadingFormat", "book".equals(format) || "pdf".equals(format));
        i.addProperty("isSoundFormat", "audio".equals(format) || "podcast".equals(format));
        i.addProperty("price", String.valueOf(price));
        i.addProperty("price2", usd(price));
        i.addProperty("beforeDiscountPrice", "");
        i.addProperty("discountPercentage", "0");
        return i;
    }

    /** The book in the shape the app's book model reads (library, basket add). */
    private static JsonObject holdBook(JsonObject b) {
        JsonObject h = new JsonObject();
        h.addProperty("bookId", b.get("id").getAsString());
        h.addProperty("bookName", b.get("title").getAsString());
        h.addProperty("author", b.get("author").getAsString());
        h.addProperty("publisher", b.get("publisher").getAsString());
        h.addProperty("narrator", b.has("narrator") ? b.get("narrator").getAsString() : "");
        h.addProperty("price", b.get("price").getAsString());
        h.addProperty("cover", b.get("cover").getAsString());
        h.addProperty("format", b.get("format").getAsString());
        return h;
    }

    private JsonObject basketAnswer(StubServer.Request r, String message) {
        Store.User u = userOrNull(r);
        boolean rial = !"DOLLAR".equals(r.str("currency"));
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.add("basket", basketModel(u, rial));
        JsonArray items = new JsonArray();
        if (u != null && !"true".equals(r.str("no_item"))) {
            for (int id : basketOf(u)) {
                JsonObject b = server.store.book(id);
                if (b != null) items.add(basketItem(b));
            }
        }
        out.add("items", items);
        out.addProperty("item_count", u == null ? 0 : basketOf(u).size());
        JsonObject answer = Store.output(out);
        answer.addProperty("message", message);
        return answer;
    }

    private Object addToBasket(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        int id = r.integer("book_id", -1);
        JsonObject book = server.store.book(id);
        if (book == null) throw new StubServer.ApiError("کتاب پیدا نشد");
        JsonObject out = new JsonObject();
        String message;
        if (ownedBooks(u).contains(id)) {
            out.addProperty("result", false);
            out.addProperty("exist", false);
            message = "این کتاب را قبلا خریده‌اید";
        } else if (basketOf(u).contains(id)) {
            out.addProperty("result", false);
            out.addProperty("exist", true);
            message = "این کتاب در سبد خرید هست";
        } else {
            basketOf(u).add(id);
            out.addProperty("result", true);
            message = "به سبد خرید اضافه شد";
        }
        out.addProperty("item_count", basketOf(u).size());
        out.add("basket", basketModel(u, true));
        JsonArray items = new JsonArray();
        JsonObject item = basketItem(book);
        JsonObject byId = new JsonObject();
        byId.add(String.valueOf(id), holdBook(book));
        item.add("book", byId);
        items.add(item);
        out.add("items", items);
        JsonObject answer = Store.output(out);
        answer.addProperty("message", message);
        return answer;
    }

    private Object removeFromBasket(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        int id = r.integer("item_id", -1);
        if (!basketOf(u).remove(Integer.valueOf(id))) throw new StubServer.ApiError("این کتاب در سبد خرید نیست");
        return basketAnswer(r, "");
    }

    private Object validation(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        Object last = u.data.get(LAST_INVOICE);
        JsonObject out = new JsonObject();
        out.addProperty("currency_unit", "TOMAN");
        out.addProperty("invoice_amount", last instanceof Integer ? (Integer) last : 0);
        out.addProperty("basket_count", basketOf(u).size());
        return Store.output(out);
    }

    private Object addDiscount(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        String code = r.str("code").trim();
        if (code.isEmpty()) {
            u.data.remove(DISCOUNT);
            return basketAnswer(r, "کد تخفیف حذف شد");
        }
        JsonObject d = discount(code, "BASKET");
        if (d == null) {
            JsonObject answer = basketAnswer(r, "کد تخفیف معتبر نیست");
            answer.getAsJsonObject("output").addProperty("result", false);
            return answer;
        }
        u.data.put(DISCOUNT, d.get("code").getAsString());
        return basketAnswer(r, "کد تخفیف اعمال شد");
    }

    // ---------------------------------------------------------------- credit and store

    private JsonObject creditPackage(int id) {
        for (JsonElement e : data.getAsJsonArray("creditPackages")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private Object creditList(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("creditPackages")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsInt());
            o.addProperty("title", p.get("title").getAsString());
            o.addProperty("pay_amount", p.get("credit").getAsString());
            o.addProperty("name", p.get("sku").getAsString());
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        Store.User u = userOrNull(r);
        out.addProperty("user_credit", u == null ? 0 : creditOf(u));
        return Store.output(out);
    }

    /** A store purchase counts once per purchase token, for a known credit SKU. */
    private Object saveStorePurchase(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        String sku = r.str("sku");
        String token = r.str("purchase_token");
        JsonObject pack = null;
        for (JsonElement e : data.getAsJsonArray("creditPackages")) {
            if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) pack = e.getAsJsonObject();
        }
        JsonObject out = new JsonObject();
        boolean ok = pack != null && !token.isEmpty() && !r.str("order_id").isEmpty() && usedStoreTokens.add(token);
        if (ok) setCredit(u, creditOf(u) + pack.get("credit").getAsInt());
        out.addProperty("result", ok);
        out.addProperty("user_credit", String.valueOf(creditOf(u)));
        return Store.output(out);
    }

    // ---------------------------------------------------------------- payments

    private JsonObject plan(int id) {
        for (JsonElement e : data.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** What a payment of this target costs (toman), before credit. */
    private int amountFor(Store.User u, String target, int packageId, String code) throws StubServer.ApiError {
        switch (target) {
            case "BASKET":
                if (basketOf(u).isEmpty()) throw new StubServer.ApiError("سبد خرید خالی است");
                return basketTotal(u);
            case "SUBSCRIPTION": {
                JsonObject p = plan(packageId);
                if (p == null) throw new StubServer.ApiError("طرح اشتراک پیدا نشد");
                int price = p.get("price").getAsInt();
                return price - discountOf(discount(code, "SUBSCRIPTION"), price);
            }
            case "CREDIT": {
                JsonObject p = creditPackage(packageId);
                if (p == null) throw new StubServer.ApiError("بسته‌ی اعتبار پیدا نشد");
                return p.get("credit").getAsInt();
            }
            default:
                throw new StubServer.ApiError("نوع پرداخت نامعتبر است");
        }
    }

    private Object paymentToken(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        String target = r.str("paymentTarget");
        int packageId = r.integer("packageId", -1);
        boolean useCredit = "true".equals(r.str("useCredit")) && !"CREDIT".equals(target);
        boolean usd = "true".equals(r.str("usdPayment"));
        String gateway = r.str("gateway");
        int amount = amountFor(u, target, packageId, r.str("discountCode"));
        int fromCredit = useCredit ? Math.min(creditOf(u), amount) : 0;
        int toPay = amount - fromCredit;
        JsonObject out = new JsonObject();
        if (toPay <= 0) {
            out.addProperty("result", false);
            JsonObject answer = Store.output(out);
            answer.addProperty("error", "مبلغی برای پرداخت نمانده؛ با اعتبار پرداخت کنید");
            return answer;
        }
        String type = "IPG";
        for (JsonElement e : ((JsonObject) JsonParser.parseString(configGateways())).getAsJsonArray("gateways")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("name").getAsString().equals(gateway)) type = g.get("type").getAsString();
        }
        if ("MPL".equals(type) && u.mobile.isEmpty()) {
            out.addProperty("result", false);
            JsonObject answer = Store.output(out);
            answer.addProperty("error", "برای این درگاه شماره‌ی موبایل لازم است");
            return answer;
        }
        String id = UUID.randomUUID().toString();
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("userId", u.id);
        p.addProperty("target", target);
        p.addProperty("packageId", packageId);
        p.addProperty("discountCode", r.str("discountCode"));
        p.addProperty("amount", amount);
        p.addProperty("fromCredit", fromCredit);
        p.addProperty("toPay", toPay);
        p.addProperty("gateway", gateway.isEmpty() ? (usd ? "PAYPAL" : "IPG") : gateway);
        p.addProperty("type", type);
        p.addProperty("paid", false);
        payments.put(id, p);
        payers.put(id, u);
        out.addProperty("result", true);
        out.addProperty("gatewayType", type);
        out.addProperty("paymentId", id);
        out.addProperty("paymentAmount", usd ? usd(toPay) : String.valueOf(toPay * 10));
        out.addProperty("mobileNumber", u.mobile);
        if ("IPG".equals(type)) out.addProperty("ipgUrl", server.baseUrl() + PAY + "ipg?id=" + id);
        return Store.output(out);
    }

    private String configGateways() {
        try {
            JsonObject config = JsonParser.parseString(Files.readString(
                    new File(StubServer.dataDir(), "config.json").toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            return config.getAsJsonObject("payment_settings").toString();
        } catch (IOException | RuntimeException e) {
            return "{\"gateways\":[]}";
        }
    }

    /** The bank's page: shows the payment; pay=1 stands for the payer confirming the card payment. */
    private Object bankPage(StubServer.Request r) throws StubServer.ApiError {
        String id = queryValue(r.query, "id");
        JsonObject p = id == null ? null : payments.get(id);
        if (p == null) throw new StubServer.ApiError("پرداخت پیدا نشد");
        if ("1".equals(queryValue(r.query, "pay")) && !p.get("paid").getAsBoolean()) {
            Store.User u = payers.get(id);
            if (u == null) throw new StubServer.ApiError("کاربر پیدا نشد");
            complete(u, p);
        }
        JsonObject out = new JsonObject();
        out.addProperty("paymentId", id);
        out.addProperty("amount", p.get("toPay").getAsInt());
        out.addProperty("paid", p.get("paid").getAsBoolean());
        return Store.output(out);
    }

    private static String queryValue(String query, String key) {
        if (query == null) return null;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(key)) return part.substring(eq + 1);
        }
        return null;
    }

    /** Delivers what a payment paid for and takes the credit it used. */
    private synchronized void complete(Store.User u, JsonObject p) throws StubServer.ApiError {
        int fromCredit = p.get("fromCredit").getAsInt();
        if (creditOf(u) < fromCredit) throw new StubServer.ApiError("اعتبار شما کافی نیست");
        setCredit(u, creditOf(u) - fromCredit);
        deliver(u, p.get("target").getAsString(), p.get("packageId").getAsInt(), p.get("amount").getAsInt());
        p.addProperty("paid", true);
    }

    private void deliver(Store.User u, String target, int packageId, int amount) throws StubServer.ApiError {
        switch (target) {
            case "BASKET":
                ownedBooks(u).addAll(basketOf(u));
                basketOf(u).clear();
                u.data.remove(DISCOUNT);
                u.data.put(LAST_INVOICE, amount);
                break;
            case "CREDIT":
                setCredit(u, creditOf(u) + creditPackage(packageId).get("credit").getAsInt());
                break;
            case "SUBSCRIPTION":
                activatePlan(u, plan(packageId), amount);
                break;
            default:
                throw new StubServer.ApiError("نوع پرداخت نامعتبر است");
        }
    }

    private Object payByCredit(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        String target = r.str("paymentTarget");
        if ("CREDIT".equals(target)) throw new StubServer.ApiError("نوع پرداخت نامعتبر است");
        int packageId = r.integer("packageId", -1);
        int amount = amountFor(u, target, packageId, r.str("discountCode"));
        synchronized (this) {
            if (creditOf(u) < amount) throw new StubServer.ApiError("اعتبار شما کافی نیست");
            setCredit(u, creditOf(u) - amount);
            deliver(u, target, packageId, amount);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.addProperty("user_credit", String.valueOf(creditOf(u)));
        JsonObject answer = Store.output(out);
        answer.addProperty("message", "پرداخت با موفقیت انجام شد");
        return answer;
    }

    private Object digipayInfo(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        JsonObject d = data.getAsJsonObject("digipay");
        JsonObject out = new JsonObject();
        out.addProperty("icon", server.baseUrl() + d.get("icon").getAsString());
        out.addProperty("title", d.get("title").getAsString());
        int total = basketTotal(u);
        out.addProperty("amount_string", total > 0 ? "پرداخت " + total + " تومان با کیف پول" : "پرداخت با کیف پول");
        return Store.output(out);
    }

    /** Saman mobile payment: the reference number the bank gave for a pending MPL payment. */
    private Object sepValidate(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        JsonObject p = payments.get(r.str("paymentId"));
        String ref = r.str("referenceNumber");
        boolean ok = p != null && p.get("userId").getAsInt() == u.id && "MPL".equals(p.get("type").getAsString())
                && !p.get("paid").getAsBoolean() && data.get("merchantId").getAsString().equals(r.str("merId"))
                && !ref.isEmpty() && usedReferences.add(ref);
        if (ok) complete(u, p);
        JsonObject out = new JsonObject();
        out.addProperty("paymentResult", ok);
        JsonObject answer = Store.output(out);
        answer.addProperty("message", ok ? "پرداخت با موفقیت انجام شد" : "پرداخت تایید نشد");
        return answer;
    }

    // ---------------------------------------------------------------- subscription

    private Object planList() {
        JsonArray plans = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("plans")) plans.add(planJson(e.getAsJsonObject()));
        JsonObject out = new JsonObject();
        out.add("plans", plans);
        return Store.output(out);
    }

    private static JsonObject planJson(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.get("id").getAsInt());
        o.addProperty("title", p.get("title").getAsString());
        o.addProperty("price", p.get("price").getAsString());
        o.addProperty("priceUSD", p.get("priceUSD").getAsDouble());
        int before = p.get("discountPrice").getAsInt();
        o.addProperty("discountPrice", before > 0 ? String.valueOf(before) : "0");
        int price = p.get("price").getAsInt();
        o.addProperty("offPercent", before > price ? String.valueOf((before - price) * 100 / before) : "0");
        o.addProperty("description", p.get("description").getAsString());
        o.addProperty("color", p.get("color").getAsString());
        return o;
    }

    /** The current plan, with its days left brought up to date; expired plans move to passed. */
    private JsonObject currentPlan(Store.User u) {
        Object cur = u.data.get(SUB_PLAN);
        long now = System.currentTimeMillis();
        List<JsonObject> future = listOf(u, PLANS_FUTURE);
        while (true) {
            if (cur instanceof JsonObject) {
                JsonObject c = (JsonObject) cur;
                long end = c.get("endMillis").getAsLong();
                if (end > now) {
                    c.addProperty("remainingDays", (int) ((end - now + DAY - 1) / DAY));
                    int reserved = 0;
                    for (JsonObject f : future) reserved += f.get("days").getAsInt();
                    c.addProperty("reservedDay", reserved);
                    return c;
                }
                c.addProperty("remainingDays", 0);
                listOf(u, PLANS_PASSED).add(0, c);
                u.data.remove(SUB_PLAN);
            }
            if (future.isEmpty()) return null;
            JsonObject next = future.remove(0);
            setDates(next, now, next.get("days").getAsInt());
            u.data.put(SUB_PLAN, next);
            cur = next;
        }
    }

    private void activatePlan(Store.User u, JsonObject plan, int paid) {
        JsonObject p = planJson(plan);
        p.addProperty("days", plan.get("days").getAsInt());
        p.addProperty("remainContent", plan.get("content").getAsInt());
        p.addProperty("paid", paid);
        JsonObject cur = currentPlan(u);
        if (cur == null) {
            setDates(p, System.currentTimeMillis(), plan.get("days").getAsInt());
            p.addProperty("remainingDays", plan.get("days").getAsInt());
            p.addProperty("reservedDay", 0);
            u.data.put(SUB_PLAN, p);
        } else {
            List<JsonObject> future = listOf(u, PLANS_FUTURE);
            long start = cur.get("endMillis").getAsLong();
            for (JsonObject f : future) start = f.get("endMillis").getAsLong();
            setDates(p, start, plan.get("days").getAsInt());
            future.add(p);
            currentPlan(u);
        }
    }

    private static void setDates(JsonObject p, long start, int days) {
        long end = start + days * DAY;
        p.addProperty("startMillis", start);
        p.addProperty("endMillis", end);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        p.addProperty("startDate", f.format(new Date(start)));
        p.addProperty("endDate", f.format(new Date(end)));
        p.addProperty("shamsiStartDate", shamsi(start));
        p.addProperty("shamsiEndDate", shamsi(end));
    }

    /** Gregorian to Solar Hijri date, "yyyy/mm/dd". */
    static String shamsi(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm, jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd);
    }

    private Object subStatus(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        JsonObject cur = currentPlan(u);
        JsonObject out = new JsonObject();
        out.addProperty("subscription_check", cur != null);
        List<JsonObject> passed = listOf(u, PLANS_PASSED);
        // Someone who never had a plan gets no "subscription" object at all.
        if (cur != null) out.add("subscription", cur);
        else if (!passed.isEmpty()) out.add("subscription", passed.get(0));
        return Store.output(out);
    }

    private Object subHistory(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        JsonObject cur = currentPlan(u);
        JsonObject history = new JsonObject();
        JsonArray active = new JsonArray();
        if (cur != null) active.add(cur);
        JsonArray future = new JsonArray();
        for (JsonObject f : listOf(u, PLANS_FUTURE)) future.add(f);
        JsonArray passed = new JsonArray();
        for (JsonObject p : listOf(u, PLANS_PASSED)) passed.add(p);
        history.add("active", active);
        history.add("future", future);
        history.add("passed", passed);
        JsonObject out = new JsonObject();
        out.add("history", history);
        if (cur != null) out.add("subscription", cur);
        return Store.output(out);
    }

    /** The subscription basket: plan price, discount code, credit and what is left to pay. */
    private Object subBasket(StubServer.Request r, boolean applyingCode) throws StubServer.ApiError {
        Store.User u = r.user();
        JsonObject plan = plan(r.integer("packageId", -1));
        if (plan == null) throw new StubServer.ApiError("طرح اشتراک پیدا نشد");
        boolean usd = "true".equals(r.str("usdPayment"));
        boolean useCredit = "true".equals(r.str("useCredit"));
        String code = r.str("discountCode").trim();
        JsonObject d = code.isEmpty() ? null : discount(code, "SUBSCRIPTION");
        int price = plan.get("price").getAsInt();
        int off = discountOf(d, price);
        int credit = creditOf(u);
        int rest = price - off;
        int finalAmount = useCredit ? Math.max(0, rest - credit) : rest;
        JsonObject out = new JsonObject();
        out.addProperty("result", d != null || !applyingCode);
        out.addProperty("totalCost", usd ? String.valueOf(plan.get("priceUSD").getAsDouble()) : String.valueOf(price));
        out.addProperty("creditAmount", usd ? usd(credit) : String.valueOf(credit));
        out.addProperty("finalPaymentAmount", usd ? usd(finalAmount) : String.valueOf(finalAmount));
        out.addProperty("discountCode", d == null ? "" : d.get("code").getAsString());
        out.addProperty("discountAmount", usd ? usd(off) : String.valueOf(off));
        out.addProperty("discountPercent", d != null && d.has("percent") ? d.get("percent").getAsString() : "0");
        out.addProperty("usdPayment", usd);
        JsonObject answer = Store.output(out);
        String message = "";
        if (applyingCode) message = d != null ? "کد تخفیف اعمال شد" : "کد تخفیف معتبر نیست";
        else if (!code.isEmpty() && d == null) message = "کد تخفیف معتبر نیست";
        answer.addProperty("message", message);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> subContentOf(Store.User u) {
        return (Set<Integer>) u.data.computeIfAbsent(SUB_CONTENT,
                k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
    }

    /**
     * A book taken through the plan (for the download routes): counted once against the plan's
     * remaining content; false when there is no plan or no content left.
     */
    public boolean takeSubscriptionContent(Store.User u, int bookId) {
        synchronized (this) {
            JsonObject cur = currentPlan(u);
            if (cur == null) return false;
            if (subContentOf(u).contains(bookId)) return true;
            int left = cur.has("remainContent") ? cur.get("remainContent").getAsInt() : 0;
            if (left <= 0) return false;
            cur.addProperty("remainContent", left - 1);
            subContentOf(u).add(bookId);
            return true;
        }
    }

    /** Subscription content (a book in the plan, not bought) the user removes from the library. */
    private Object subContentDelete(StubServer.Request r) throws StubServer.ApiError {
        Store.User u = r.user();
        int id = r.integer("entity_id", -1);
        boolean taken = subContentOf(u).remove(id);
        boolean inPlan = currentPlan(u) != null && server.store.book(id) != null && !ownedBooks(u).contains(id);
        JsonObject out = new JsonObject();
        out.addProperty("result", taken || inPlan);
        return Store.output(out);
    }
}
