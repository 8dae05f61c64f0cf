/*
 * Stand-in backend, the screens' calls: sign-in (mobile code it issues and checks, email and
 * password, register, password set, Google id token), user state, e-mail attach, the device limit
 * (active devices, device removal), the category tree and chosen interests, content lists of the
 * catalogue, the product page (book detail) and the user's channels, book requests (kept, in the
 * order sent) and the top of an author's / publisher's / narrator's page. All answers come from the
 * catalogue (stubs/server/data) and the users' state kept in Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each StubServer gets one instance, built and bound to its paths by register and kept in a static
 * map so that a test can reach it through of() to read issued mobile codes, add Google accounts or
 * inspect the book requests sent. Every sign-in path ends in login, which adds the calling
 * session's device to the user's device list in Store.User.data, or refuses with the active
 * devices once DEVICE_LIMIT is reached; removeDevice frees a place. Category ids chosen as
 * interests are kept per user in the same data map. The content lists and the product page both
 * shape catalogue entries through bookJson.
 */
public final class ScreenRoutes {
    static final String MOBILE_CODE = "user/login/mobile/code";
    static final String MOBILE_VERIFY = "user/login/mobile/verify";
    static final String EMAIL_LOGIN = "user/login/email";
    static final String REGISTER = "user/register";
    static final String PASSWORD_SET = "user/password/set";
    static final String GOOGLE_LOGIN = "user/login/google";
    static final String EMAIL_ATTACH = "user/login/email/attach";
    static final String USER_STATE = "user/state";
    static final String CATEGORIES = "general/categories";
    static final String CONTENT_LIST = "general/content/list";
    static final String BOOK_DETAIL = "book/{}/detail";
    static final String CHANNEL_COUNT = "user/books/channels/count";
    static final String USER_CHANNELS = "galaxy/api/v1/user/channels/get";
    /** The method of the "book_request" action the search page offers when it finds nothing. */
    static final String BOOK_REQUEST = "general/book/request";
    /** The method of the "author_page" / "publisher_page" actions: the page's title and images. */
    static final String PROFILE_TOP = "general/profile/top";
    /** The inputs that name a person's page: the catalogue field its books are found by. */
    static final String[] PROFILE_KEYS = {"author", "publisher", "narrator"};

    /** Per-user state keys (Store.User.data). */
    public static final String DEVICES = "devices";
    public static final String INTERESTS = "interests";

    /** How many devices one account may be signed in on at a time. */
    public static final int DEVICE_LIMIT = 3;
    static final int CODE_LENGTH = 5;

    private static final String DEVICE_LIMITED = "DEVICE_LIMITED_ERROR";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Store store;
    /** Codes issued per mobile number (digits only), waiting to be checked. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Google accounts the sign-in stand-in vouches for: id token -> e-mail. Empty unless a test adds one. */
    private final Map<String, String> googleAccounts = new ConcurrentHashMap<>();
    /** Book requests sent: {book_name, content_type, description, userId ("" for a guest)}. */
    private final List<JsonObject> bookRequests = new CopyOnWriteArrayList<>();
    private static final Map<StubServer, ScreenRoutes> INSTANCES = new ConcurrentHashMap<>();

    private ScreenRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer server) {
        ScreenRoutes s = new ScreenRoutes(server);
        INSTANCES.put(server, s);
        s.routes();
    }

    /** This server's screen routes, for a test that reads an issued code or adds a Google account. */
    public static ScreenRoutes of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** The code last issued to a mobile number (what an SMS would carry), or null. */
    public String issuedCode(String mobile) {
        return codes.get(digits(mobile));
    }

    /** The book requests sent so far, oldest first. */
    public List<JsonObject> bookRequests() {
        return bookRequests;
    }

    /** Lets the Google sign-in stand-in's id token stand for an account with this e-mail. */
    public void addGoogleAccount(String idToken, String email) {
        googleAccounts.put(idToken, email);
    }

    private void routes() {
        server.route(MOBILE_CODE, this::mobileCode);
        server.route(MOBILE_VERIFY, this::mobileVerify);
        server.route(EMAIL_LOGIN, this::emailLogin);
        server.route(REGISTER, this::register);
        server.route(PASSWORD_SET, this::passwordSet);
        server.route(GOOGLE_LOGIN, this::googleLogin);
        server.route(EMAIL_ATTACH, this::emailAttach);
        server.route(USER_STATE, this::userState);
        server.route(api("REMOVE_DEVICE_FROM_ACCOUNT", "user/device/remove"), this::removeDevice);
        server.route(CATEGORIES, this::categories);
        server.route(api("ADD_CATEGORY_SELECTED", "user/category/add"), r -> interest(r, true));
        server.route(api("DELETE_CATEGORY_SELECTED", "user/category/delete"), r -> interest(r, false));
        server.route(CONTENT_LIST, this::contentList);
        server.route(BOOK_DETAIL, this::bookDetail);
        server.route(BOOK_REQUEST, this::bookRequest);
        server.route(PROFILE_TOP, this::profileTop);
        server.route(CHANNEL_COUNT, r -> {
            r.user();
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            o.addProperty("count", ChannelRoutes.followed(r.user()).size());
            return Store.output(o);
        });
        server.route(USER_CHANNELS, r -> {
            JsonObject o = new JsonObject();
            o.add("channels", ChannelRoutes.userChannels(server, r.user()));
            o.addProperty("isLastPage", true);
            return Store.output(o);
        });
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

    // ------------------------------------------------------------------ sign-in

    /** A mobile number's digits in Latin form, without the leading zero of the national form. */
    static String digits(String text) {
        String s = latinDigits(text);
        return s.startsWith("0") ? s.substring(1) : s;
    }

    /** The digits of a text (Persian, Arabic or Latin) in Latin form, leading zeros kept. */
    static String latinDigits(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '۰' && c <= '۹') b.append((char) ('0' + (c - '۰')));
            else if (c >= '٠' && c <= '٩') b.append((char) ('0' + (c - '٠')));
            else if (c >= '0' && c <= '9') b.append(c);
        }
        return b.toString();
    }

    private static JsonObject refused(String error) {
        JsonObject o = Store.output(resultOnly(false));
        o.addProperty("error", error);
        return o;
    }

    private static JsonObject resultOnly(boolean result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    private Object mobileCode(StubServer.Request r) {
        String mobile = digits(r.str("mobile_number"));
        if (mobile.length() < 10) return refused("شماره همراه نادرست است.");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) code.append(RANDOM.nextInt(10));
        // No message is sent anywhere: the code is only stored here, replacing any earlier code
        // for the same number, and a test reads it through issuedCode.
        codes.put(mobile, code.toString());
        JsonObject o = resultOnly(true);
        o.addProperty("mobile_number", mobile);
        JsonObject answer = Store.output(o);
        answer.addProperty("message", "کد ورود فرستاده شد.");
        return answer;
    }

    private Object mobileVerify(StubServer.Request r) {
        String mobile = digits(r.str("mobile_number"));
        String expected = codes.get(mobile);
        if (expected == null || !expected.equals(latinDigits(r.str("user_code")))) {
            return refused("کد وارد شده صحیح نیست.");
        }
        codes.remove(mobile);
        // a signed-in user (e-mail account) confirming a mobile gets it attached to the same account
        Store.User current = store.userByToken(r.str("token"));
        Store.User user = store.userByMobile(mobile);
        boolean merged = false;
        boolean isNew = false;
        if (user == null && current != null) {
            user = current;
            user.mobile = mobile;
            merged = !user.email.isEmpty();
        } else if (user == null) {
            user = store.newUser();
            user.mobile = mobile;
            isNew = true;
        }
        user.data.put("countryCallingCode", r.str("country_calling_code").replace("+", ""));
        return login(r, user, isNew, merged);
    }

    private Object emailLogin(StubServer.Request r) {
        Store.User user = store.userByEmail(r.str("user_name").trim());
        if (user == null || user.password.isEmpty() || !user.password.equals(r.str("user_password"))) {
            return refused("نام کاربری یا رمز عبور نادرست است.");
        }
        return login(r, user, false, false);
    }

    private Object register(StubServer.Request r) {
        String email = r.str("user_name").trim();
        String password = r.str("user_password");
        if (!email.contains("@")) return refused("ایمیل نادرست است.");
        if (password.length() < 4) return refused("رمز عبور کوتاه است.");
        if (store.userByEmail(email) != null) return refused("این ایمیل پیش‌تر ثبت شده است.");
        Store.User user = store.newUser();
        user.email = email;
        user.password = password;
        return login(r, user, true, false);
    }

    private Object googleLogin(StubServer.Request r) {
        // The id token is never checked with Google, unlike real Google sign-in, which verifies
        // the token's signature; only tokens a test registered through addGoogleAccount are
        // accepted, and any other token is refused.
        String email = googleAccounts.get(r.str("id_token"));
        if (email == null) return refused("ورود با گوگل پذیرفته نشد.");
        Store.User user = store.userByEmail(email);
        boolean isNew = user == null;
        if (isNew) {
            user = store.newUser();
            user.email = email;
        }
        return login(r, user, isNew, false);
    }

    private Object passwordSet(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        String password = r.str("password");
        if (password.length() < 4) return refused("رمز عبور کوتاه است.");
        user.password = password;
        if (!r.str("full_name").trim().isEmpty()) user.name = r.str("full_name").trim();
        JsonObject answer = Store.output(resultOnly(true));
        answer.addProperty("message", "اطلاعات ذخیره شد.");
        return answer;
    }

    private Object emailAttach(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        String email = r.str("email").trim();
        if (email.isEmpty() && !r.str("id_token").isEmpty()) {
            email = googleAccounts.getOrDefault(r.str("id_token"), "");
            if (email.isEmpty()) return refused("ورود با گوگل پذیرفته نشد.");
        }
        if (!email.contains("@")) return refused("ایمیل نادرست است.");
        Store.User owner = store.userByEmail(email);
        if (owner != null && owner != user) return refused("این ایمیل به حساب دیگری وصل است.");
        user.email = email;
        JsonObject answer = Store.output(resultOnly(true));
        answer.addProperty("message", "ایمیل به حساب شما وصل شد.");
        return answer;
    }

    private Object userState(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        JsonObject o = resultOnly(true);
        boolean customer = isCustomer(user);
        boolean confirmed = !user.mobile.isEmpty();
        o.addProperty("isCustomer", customer);
        o.addProperty("is_customer", customer);
        o.addProperty("confirmedMobile", confirmed);
        o.addProperty("confirmed_mobile", confirmed);
        return Store.output(o);
    }

    private static boolean isCustomer(Store.User user) {
        return !PaymentRoutes.ownedBooks(user).isEmpty();
    }

    // ------------------------------------------------------------------ devices

    @SuppressWarnings("unchecked")
    static List<JsonObject> devices(Store.User user) {
        return (List<JsonObject>) user.data.computeIfAbsent(DEVICES, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    private static JsonObject findDevice(Store.User user, String key) {
        for (JsonObject d : devices(user)) if (d.get("key").getAsString().equals(key)) return d;
        return null;
    }

    private static String deviceKey(StubServer.Request r) {
        return r.session != null ? r.session.deviceId : "";
    }

    /** The calling device, described from the request's app_info, added to the user's devices. */
    private static void addDevice(Store.User user, StubServer.Request r) {
        String key = deviceKey(r);
        if (key.isEmpty() || findDevice(user, key) != null) return;
        JsonObject d = new JsonObject();
        d.addProperty("key", key);
        d.addProperty("id", key);
        JsonObject info = r.body.has("app_info") && r.body.get("app_info").isJsonObject()
                ? r.body.getAsJsonObject("app_info") : new JsonObject();
        d.addProperty("ip", "127.0.0.1");
        d.addProperty("type", "android");
        d.addProperty("version", info.has("app_ver") ? info.get("app_ver").getAsString() : "");
        d.addProperty("model", info.has("model") ? info.get("model").getAsString() : "Android");
        devices(user).add(d);
    }

    private Object removeDevice(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        String key = r.str("device_key");
        JsonObject d = findDevice(user, key);
        if (d == null) throw new StubServer.ApiError("دستگاه پیدا نشد.");
        devices(user).remove(d);
        boolean allowed = devices(user).size() < DEVICE_LIMIT || findDevice(user, deviceKey(r)) != null;
        if (allowed) addDevice(user, r);
        JsonObject o = resultOnly(true);
        o.addProperty("login_allowed", allowed);
        return Store.output(o);
    }

    // ------------------------------------------------------------------ the login answer

    /**
     * The answer of every sign-in call (the app reads it as its login model). A device beyond the
     * account's limit gets status DEVICE_LIMITED_ERROR with the active devices; the token then only
     * serves to remove one of them.
     */
    private JsonObject login(StubServer.Request r, Store.User user, boolean isNew, boolean merged) {
        JsonObject o = new JsonObject();
        boolean known = findDevice(user, deviceKey(r)) != null;
        boolean limited = !known && devices(user).size() >= DEVICE_LIMIT;
        if (limited) {
            o.addProperty("status", DEVICE_LIMITED);
            o.addProperty("deviceLimitedMessage",
                    "حساب شما روی " + DEVICE_LIMIT + " دستگاه باز است؛ برای ورود یکی را بیرون کنید.");
            JsonArray active = new JsonArray();
            for (JsonObject d : devices(user)) active.add(d.deepCopy());
            o.add("activeDevices", active);
        } else {
            o.addProperty("status", "OK");
            addDevice(user, r);
        }
        o.addProperty("result", true);
        o.addProperty("userId", String.valueOf(user.id));
        o.addProperty("newUser", isNew);
        o.addProperty("new_user", isNew);
        o.addProperty("userDeviceToken", user.token);
        Object credit = user.data.get("credit");
        o.addProperty("userCredit", credit == null ? "0" : credit.toString());
        JsonArray fav = new JsonArray();
        Object favorites = user.data.get("favorites");
        if (favorites instanceof Collection) for (Object id : (Collection<?>) favorites) fav.add(String.valueOf(id));
        o.add("favBooks", fav);
        o.addProperty("showLoginMobile", user.mobile.isEmpty());
        o.addProperty("isCustomer", isCustomer(user));
        o.addProperty("showPasswordAndInfo", isNew && user.password.isEmpty());
        o.addProperty("mergeWasSuccess", merged);
        JsonObject sub = new JsonObject();
        Object plan = user.data.get("subPlan");
        sub.addProperty("has_subscription", plan != null);
        if (plan instanceof JsonElement) sub.add("sub_plan", (JsonElement) plan);
        o.add("subscription", sub);
        o.add("userInfo", userInfo(user));
        JsonObject answer = Store.output(o);
        answer.addProperty("message", isNew ? "حساب شما ساخته شد." : "خوش آمدید.");
        return answer;
    }

    static JsonObject userInfo(Store.User user) {
        JsonObject u = new JsonObject();
        Object cc = user.data.get("countryCallingCode");
        String code = cc == null || cc.toString().isEmpty() ? "98" : cc.toString();
        u.addProperty("mobile", user.mobile);
        u.addProperty("email", user.email);
        u.addProperty("countryCallingCode", code);
        u.addProperty("confirmedMobileNumber", user.mobile);
        u.addProperty("isMobileConfirmed", !user.mobile.isEmpty());
        u.addProperty("isEmailConfirmed", !user.email.isEmpty());
        String[] parts = user.name.trim().split("\\s+", 2);
        u.addProperty("name", parts.length > 0 ? parts[0] : "");
        u.addProperty("family", parts.length > 1 ? parts[1] : "");
        u.addProperty("fullName", user.name);
        Object gender = user.data.get("gender");
        u.addProperty("gender", gender == null ? "" : gender.toString());
        return u;
    }

    // ------------------------------------------------------------------ categories and interests

    private static String strOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonObject input(String key, String value) {
        JsonObject i = new JsonObject();
        i.addProperty("key", key);
        i.addProperty("value", value);
        return i;
    }

    /** The root of a format ("BOOK", "AUDIO") in the app's config tree, by its input or filter. */
    private int rootOf(String inputType) {
        for (JsonElement e : store.catalogue.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            String format = strOf(c, "format").toUpperCase();
            if (format.equals(inputType.toUpperCase())) return intOf(c, "parent");
        }
        return -1;
    }

    /** The categories under one root of the config's smart tree (input BOOK / AUDIO ...): leaves open a content list. */
    private Object categories(StubServer.Request r) throws StubServer.ApiError {
        String in = r.str("input");
        int root = rootOf(in);
        if (root < 0) throw new StubServer.ApiError("دسته‌بندی پیدا نشد.");
        JsonArray tree = new JsonArray();
        for (JsonElement e : store.catalogue.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (intOf(c, "parent") != root) continue;
            JsonObject m = new JsonObject();
            String id = String.valueOf(intOf(c, "id"));
            m.addProperty("id", id);
            m.addProperty("title", strOf(c, "title"));
            m.addProperty("parent", false);
            m.add("childList", new JsonArray());
            m.add("action", FlexRoutes.Flex.action("content_list", CONTENT_LIST, "categoryId", id));
            tree.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("tree", tree);
        return Store.output(o);
    }

    @SuppressWarnings("unchecked")
    static Set<String> interests(Store.User user) {
        return (Set<String>) user.data.computeIfAbsent(INTERESTS, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    private Object interest(StubServer.Request r, boolean add) throws StubServer.ApiError {
        Store.User user = r.user();
        String id = r.str("categoryId");
        if (id.isEmpty()) throw new StubServer.ApiError("دسته‌بندی انتخاب نشده است.");
        boolean changed = add ? interests(user).add(id) : interests(user).remove(id);
        JsonObject answer = Store.output(resultOnly(true));
        answer.addProperty("message", add ? (changed ? "به علاقه‌مندی‌ها افزوده شد." : "پیش‌تر افزوده شده بود.")
                : "از علاقه‌مندی‌ها حذف شد.");
        return answer;
    }

    // ------------------------------------------------------------------ content lists and the product page

    public static final int PAGE_SIZE = 10;

    /** A catalogue book in the shape the app's book model reads (the same names DataRoutes uses). */
    JsonObject bookJson(JsonObject b, Store.User user) {
        int id = intOf(b, "id");
        String format = strOf(b, "format");
        JsonObject h = new JsonObject();
        h.addProperty("bookId", String.valueOf(id));
        h.addProperty("bookName", strOf(b, "title"));
        h.addProperty("author", strOf(b, "author"));
        h.addProperty("narrator", strOf(b, "narrator"));
        h.addProperty("publisher", strOf(b, "publisher"));
        h.addProperty("publisherTitle", strOf(b, "publisher"));
        h.addProperty("description", strOf(b, "description"));
        String cover = strOf(b, "cover");
        h.addProperty("cover", cover.startsWith("http") ? cover : server.baseUrl() + cover);
        h.addProperty("format", "book".equals(format) ? "epub" : format);
        h.addProperty("contentType", FlexRoutes.Flex.contentType(b));
        ChannelRoutes.putChannel(h, store, b);
        h.addProperty("price", String.valueOf(intOf(b, "price")));
        h.addProperty("rate", b.has("rate") ? b.get("rate").getAsDouble() : 0);
        h.addProperty("pageCount", String.valueOf(intOf(b, "pages")));
        h.addProperty("fileName", "book".equals(format) ? id + ".epub" : "");
        boolean free = intOf(b, "price") == 0;
        boolean bought = user != null && PaymentRoutes.ownedBooks(user).contains(id);
        h.addProperty("free", free);
        h.addProperty("bought", bought);
        h.addProperty("owner", bought || free);
        boolean inPlan = user != null && user.data.get("subPlan") != null && !bought;
        h.addProperty("inMyPlan", inPlan);
        h.addProperty("subMode", inPlan);
        // the product page's flex components: the book page of the flex routes
        JsonObject flex = new JsonObject();
        flex.addProperty("method", "galaxy/api/v1/flex/page/book");
        JsonArray inputs = new JsonArray();
        inputs.add(input("bookId", String.valueOf(id)));
        flex.add("input", inputs);
        h.add("flexAction", flex);
        // opening the product from a list: the product page of this book
        h.add("handleModel", FlexRoutes.Flex.action("book", BOOK_DETAIL.replace("{}", String.valueOf(id)), "bookId", String.valueOf(id)));
        addPersonActions(h, b);
        return h;
    }

    /** The author's and narrator's page actions a product page runs from its author / narrator line. */
    static void addPersonActions(JsonObject holdBook, JsonObject b) {
        if (!strOf(b, "author").isEmpty()) holdBook.add("authorAction", personAction("author", strOf(b, "author")));
        if (!strOf(b, "narrator").isEmpty()) holdBook.add("narratorAction", personAction("narrator", strOf(b, "narrator")));
    }

    /** The page of the person (or publisher) named by value, as the catalogue's field key names it. */
    static JsonObject personAction(String key, String value) {
        return FlexRoutes.Flex.action("publisher".equals(key) ? "publisher_page" : "author_page", PROFILE_TOP, key, value);
    }

    /** The catalogue's books whose field (author, publisher or narrator) the request's input names, or null when it names none. */
    static List<JsonObject> booksOfProfile(Store store, StubServer.Request r) {
        for (String key : PROFILE_KEYS) {
            String name = r.str(key).trim();
            if (name.isEmpty()) continue;
            List<JsonObject> books = new ArrayList<>();
            for (JsonElement e : store.books()) if (name.equals(strOf(e.getAsJsonObject(), key))) books.add(e.getAsJsonObject());
            return books;
        }
        return null;
    }

    /** The top of a person's page: the name, and a cover of theirs as banner and logo. */
    private Object profileTop(StubServer.Request r) throws StubServer.ApiError {
        List<JsonObject> books = booksOfProfile(store, r);
        if (books == null || books.isEmpty()) throw new StubServer.ApiError("صفحه‌ای با این نام پیدا نشد.");
        String name = "";
        for (String key : PROFILE_KEYS) if (name.isEmpty()) name = r.str(key).trim();
        String cover = strOf(books.get(0), "cover");
        String url = cover.startsWith("http") ? cover : server.baseUrl() + cover;
        JsonObject o = new JsonObject();
        o.addProperty("title", name);
        o.addProperty("cover", url);
        o.addProperty("logo", url);
        return Store.output(o);
    }

    /** A reader's request for a book the store lacks: kept with who sent it. */
    private Object bookRequest(StubServer.Request r) {
        String name = r.str("book_name").trim();
        if (name.isEmpty()) return refused("نام کتاب را بنویسید.");
        Store.User user = store.userByToken(r.str("token"));
        JsonObject request = new JsonObject();
        request.addProperty("book_name", name);
        request.addProperty("content_type", r.str("content_type"));
        request.addProperty("description", r.str("description").trim());
        request.addProperty("userId", user == null ? "" : String.valueOf(user.id));
        bookRequests.add(request);
        return Store.output(resultOnly(true));
    }

    private Object bookDetail(StubServer.Request r) throws StubServer.ApiError {
        int id;
        try {
            id = Integer.parseInt(StubServer.segment(r, 1));
        } catch (RuntimeException e) {
            throw new StubServer.ApiError("unknown book");
        }
        JsonObject b = store.book(id);
        if (b == null) {
            JsonObject o = resultOnly(false);
            o.addProperty("message", "این اثر پیدا نشد.");
            return Store.output(o);
        }
        JsonObject o = resultOnly(true);
        o.add("book", bookJson(b, store.userByToken(r.str("token"))));
        return Store.output(o);
    }

    /**
     * Books of a category (input categoryId), or all, paged (page, 1-based), cheapest first with
     * order LOWEST_PRICE (the config's sort key); a home row's "see all" narrows them to a
     * catalogue format (input format) and to the free ones (input free).
     */
    private Object contentList(StubServer.Request r) {
        Store.User user = store.userByToken(r.str("token"));
        int category = -1;
        try {
            if (!r.str("categoryId").isEmpty()) category = Integer.parseInt(r.str("categoryId"));
        } catch (NumberFormatException ignore) {
            category = -2;
        }
        String format = r.str("format");
        boolean free = !r.str("free").isEmpty();
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : store.books()) {
            JsonObject b = e.getAsJsonObject();
            if (!format.isEmpty() && !format.equals(strOf(b, "format")) || free && intOf(b, "price") != 0) continue;
            if (category == -1) books.add(b);
            else for (JsonElement c : b.getAsJsonArray("categories")) if (c.getAsInt() == category) books.add(b);
        }
        if ("LOWEST_PRICE".equals(r.str("order"))) books.sort((a, b) -> Integer.compare(intOf(a, "price"), intOf(b, "price")));
        int page = Math.max(1, r.integer("page", 1));
        int from = (page - 1) * PAGE_SIZE;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(books.size(), from + PAGE_SIZE); i++) items.add(bookJson(books.get(i), user));
        String title = "";
        for (JsonElement e : store.catalogue.getAsJsonArray("categories")) {
            if (intOf(e.getAsJsonObject(), "id") == category) title = strOf(e.getAsJsonObject(), "title");
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("title", title);
        o.addProperty("subscription_only", false);
        o.addProperty("isLastPage", from + PAGE_SIZE >= books.size());
        return Store.output(o);
    }
}
