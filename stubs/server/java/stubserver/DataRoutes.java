/*
 * Stand-in backend, data-layer calls: the user's library (paged sync, a book taken out), reading state (per-book
 * position, has-read, reading sessions), book passwords and book-file downloads, favourites,
 * comments and rates, profile, search suggestions, book count, table of contents, notifications and
 * logout. (Custom lists: ViewsRoutes; audio/video tracks, their URLs and files, and the reader's
 * annotation sync: MediaRoutes; FlexRoutes shows the rates kept here on the product page.)
 * Everything is answered from the catalogue (stubs/server/data) and the per-user state kept in
 * User.data under the keys below.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DataRoutes {
    /** User.data keys of this area. LIBRARY: the ids of the books the user owns (PaymentRoutes adds the bought ones). */
    public static final String LIBRARY = "library";
    public static final String FAVORITES = "favorites";
    public static final String STATS = "bookStats";
    public static final String READ_STATES = "readStates";
    public static final String PROFILE = "profile";
    public static final String SEARCHES = "searchHistory";
    public static final String LIBRARY_CHANGES = "libraryChanges";
    /** The user's rates: resource id -> rate (FlexRoutes.userRate reads them back). */
    public static final String RATES = "rates";

    // paths (the app's APINameList values and the literal paths of the data-layer classes)
    static final String USER_BOOKS = "user/books";
    static final String STAT_GET = "user/book/{}/stat/get";
    static final String STAT_SET = "user/book/{}/stat/set";
    static final String BOOK_DELETE = "user/book/{}/delete";
    static final String READ_STATE_SET = "analytics/read-state/set";
    static final String BOOK_PASSWORD = "book/{}/password";
    static final String BOOK_DOWNLOAD = "book/{}/download";
    static final String BOOK_DOWNLOAD_SUB = "book/{}/download-subscription";
    static final String BOOK_FILE = "files/book";
    static final String FAVORITE_SET = "book/{}/favorite/set";
    static final String FAVORITE_GET = "user/favorite/get";
    static final String BOOK_COUNT = "user/books/count";
    static final String TOC_GET = "book/{}/toc";
    static final String NOTIFICATION_GET = "general/notification/get";
    static final String NOTIFICATION_LIST = "general/notification/list";
    static final String PROFILE_GET = "user/profile/get";
    static final String PROFILE_SET = "user/profile/set";
    static final String LOGOUT = "user/logout";
    static final String SEARCH_HISTORY = "search/history";
    static final String SEARCH_TRENDS = "search/new-trends";
    static final String SEARCH_SUGGEST = "search/suggest";
    static final String COMMENT = "galaxy/api/v1/general-comment/";
    static final String COMMENT_LIST = "galaxy/api/v1/general-comment/list";
    static final String RATE_STORE = "general-comment/store-rate";

    /** Prefix of the book-content key: eight NUL characters (the app's key prefix), then the book's password. */
    static final String CONTENT_KEY_PREFIX = "\0\0\0\0\0\0\0\0";
    /** Key of the passwords sent to the app (the app's default key: sixteen NUL characters). */
    static final String DEFAULT_KEY = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";

    private final StubServer server;
    private final Store store;
    /** Each book's content password, made when the server starts. */
    private final Map<Integer, String> passwords = new ConcurrentHashMap<>();
    /** Comments: id -> comment object (with "resourceId", "userId" and "replyTo" kept beside the app's fields). */
    private final AtomicInteger nextId = new AtomicInteger(5000);
    /** Library changes are numbered; a sync with sync_id n gets the changes after n. */
    private static final AtomicInteger syncCounter = new AtomicInteger(0);

    private DataRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
        SecureRandom random = new SecureRandom();
        for (JsonElement e : store.books()) {
            byte[] b = new byte[9];
            random.nextBytes(b);
            passwords.put(e.getAsJsonObject().get("id").getAsInt(), java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b));
        }
    }

    static void register(StubServer server) {
        DataRoutes d = new DataRoutes(server);
        server.route(USER_BOOKS, d::userBooks);
        server.route(STAT_GET, d::statGet);
        server.route(STAT_SET, d::statSet);
        server.route(BOOK_DELETE, d::bookDelete);
        server.route(READ_STATE_SET, d::readStateSet);
        server.route(BOOK_PASSWORD, d::bookPassword);
        server.route(BOOK_DOWNLOAD, r -> d.bookDownload(r, false));
        server.route(BOOK_DOWNLOAD_SUB, r -> d.bookDownload(r, true));
        server.openRoute(BOOK_FILE, d::bookFile);
        server.route(FAVORITE_SET, d::favoriteSet);
        server.route(FAVORITE_GET, d::favoriteGet);
        server.route(BOOK_COUNT, d::bookCount);
        server.route(TOC_GET, d::toc);
        server.route(NOTIFICATION_GET, d::notificationState);
        server.route(NOTIFICATION_LIST, d::notificationList);
        server.route(PROFILE_GET, d::profileGet);
        server.route(PROFILE_SET, d::profileSet);
        server.route(LOGOUT, d::logout);
        server.route(SEARCH_HISTORY, d::searchHistory);
        server.route(SEARCH_TRENDS, d::searchTrends);
        server.route(SEARCH_SUGGEST, d::searchSuggest);
        server.route(COMMENT + "store", d::commentStore);
        server.route(COMMENT + "get", d::commentGet);
        server.route(COMMENT + "replies/get", d::commentReplies);
        server.route(COMMENT + "delete", d::commentDelete);
        server.route(COMMENT + "update", d::commentUpdate);
        server.route(COMMENT + "like", r -> d.commentVote(r, true));
        server.route(COMMENT + "dislike", r -> d.commentVote(r, false));
        server.route(COMMENT + "report", d::commentReport);
        server.route(COMMENT_LIST, d::commentList);
        server.route(RATE_STORE, d::rateStore);
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    static <T> T state(Store.User user, String key, java.util.function.Supplier<T> make) {
        return (T) user.data.computeIfAbsent(key, k -> make.get());
    }

    /** The books the user owns (bought through the basket, or free books they took); PaymentRoutes.ownedBooks is this set. */
    public static Set<Integer> library(Store.User user) {
        return state(user, LIBRARY, ConcurrentHashMap::newKeySet);
    }

    static Set<Integer> favorites(Store.User user) {
        return state(user, FAVORITES, ConcurrentHashMap::newKeySet);
    }

    static JsonObject out(JsonElement value) {
        return Store.output(value);
    }

    static JsonObject result(boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", value);
        return o;
    }

    private int bookIdOfPath(StubServer.Request r, int index) throws StubServer.ApiError {
        try {
            return Integer.parseInt(StubServer.segment(r, index));
        } catch (RuntimeException e) {
            throw new StubServer.ApiError("unknown book");
        }
    }

    private JsonObject catalogueBook(int id) throws StubServer.ApiError {
        JsonObject b = store.book(id);
        if (b == null) throw new StubServer.ApiError("unknown book");
        return b;
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String strOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private boolean isAudio(JsonObject b) {
        return "audio".equals(strOf(b, "format"));
    }

    private boolean isVideo(JsonObject b) {
        return "video".equals(strOf(b, "format"));
    }

    /** File name of a book's content file. */
    private String fileName(JsonObject b) {
        return isAudio(b) || isVideo(b) ? "" : b.get("id").getAsInt() + ".epub";
    }

    /** A catalogue book in the shape the app's book model reads (HoldBook's field names). */
    JsonObject holdBook(JsonObject b, Store.User user) {
        int id = b.get("id").getAsInt();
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
        h.addProperty("price", String.valueOf(intOf(b, "price")));
        h.addProperty("rate", b.has("rate") ? b.get("rate").getAsDouble() : 0);
        h.addProperty("pageCount", String.valueOf(intOf(b, "pages")));
        h.addProperty("fileName", fileName(b));
        h.addProperty("RTL", true);
        boolean free = intOf(b, "price") == 0;
        boolean owned = user != null && library(user).contains(id);
        h.addProperty("free", free);
        h.addProperty("bought", owned);
        h.addProperty("owner", owned || free);
        h.addProperty("favorite", user != null && favorites(user).contains(id));
        h.addProperty("syncBookState", "visible");
        boolean inPlan = user != null && user.data.get("subPlan") != null && !owned;
        h.addProperty("inMyPlan", inPlan);
        h.addProperty("subMode", inPlan);
        h.addProperty("isUserBook", owned || free ? 1 : 0);
        h.add("handleModel", FlexRoutes.Flex.action("book", ScreenRoutes.BOOK_DETAIL.replace("{}", String.valueOf(id)), "bookId", String.valueOf(id)));
        if (user != null) {
            JsonObject stat = stats(user).get(String.valueOf(id));
            if (stat != null) {
                h.addProperty("reading", intOf(stat, "reading") == 1);
                h.addProperty("hasRead", intOf(stat, "had_read") == 1);
                h.addProperty("readPercentage", intOf(stat, "percentage"));
                h.addProperty("lastIndex", intOf(stat, "last_index"));
                h.addProperty("percentSpain", strOf(stat, "position"));
            }
        }
        return h;
    }

    // ------------------------------------------------------------------ library sync

    /**
     * The user's books, 1-based pages of "size". sync_id is the last change number the app has; the
     * answer carries the current one as last_sync_id, and books removed since then with the state "deleted".
     */
    private JsonObject userBooks(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        int page = Math.max(1, r.integer("page", 1));
        int size = Math.max(1, r.integer("size", 30));
        List<Integer> ids = new ArrayList<>(library(user));
        Collections.sort(ids);
        JsonArray books = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(ids.size(), from + size); i++) {
            JsonObject b = store.book(ids.get(i));
            if (b != null) books.add(holdBook(b, user));
        }
        boolean last = from + size >= ids.size();
        if (last) {
            // books taken out of the library since the app's sync id are sent once more as "deleted"
            Map<Integer, Integer> removed = state(user, LIBRARY_CHANGES, ConcurrentHashMap::new);
            int since = r.integer("sync_id", 0);
            for (Map.Entry<Integer, Integer> e : removed.entrySet()) {
                JsonObject b = store.book(e.getKey());
                if (e.getValue() > since && b != null && !library(user).contains(e.getKey())) {
                    JsonObject h = holdBook(b, user);
                    h.addProperty("syncBookState", "deleted");
                    books.add(h);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("last_page", last);
        o.addProperty("count", ids.size());
        o.addProperty("fav_count", favorites(user).size());
        o.add("books", books);
        o.addProperty("last_sync_id", syncCounter.get());
        return out(o);
    }

    /** Adds a book to a user's library (used by the purchase routes and for free books). */
    public static void addToLibrary(Store.User user, int bookId) {
        library(user).add(bookId);
        syncCounter.incrementAndGet();
    }

    /** Takes a book out of a user's library; the next sync tells the app to delete it. */
    public static void removeFromLibrary(Store.User user, int bookId) {
        if (library(user).remove(bookId)) {
            Map<Integer, Integer> removed = state(user, LIBRARY_CHANGES, ConcurrentHashMap::new);
            removed.put(bookId, syncCounter.incrementAndGet());
        }
    }

    /** The library row's "delete": the book leaves the user's library; false when it was not in it. */
    private JsonObject bookDelete(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        int id = bookIdOfPath(r, 2);
        boolean owned = library(user).contains(id);
        removeFromLibrary(user, id);
        return out(result(owned));
    }

    // ------------------------------------------------------------------ reading state

    public static Map<String, JsonObject> stats(Store.User user) {
        return state(user, STATS, ConcurrentHashMap::new);
    }

    /** The position last saved, and whether it came from another device than this session's. */
    private JsonObject statGet(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        int id = bookIdOfPath(r, 2);
        JsonObject stat = stats(user).get(String.valueOf(id));
        JsonObject status = new JsonObject();
        boolean same = stat == null || r.session.deviceId.equals(strOf(stat, "device"));
        status.addProperty("same_device", same);
        if (stat != null) {
            status.addProperty("last_index", intOf(stat, "last_index"));
            status.addProperty("percentage", intOf(stat, "percentage"));
            status.addProperty("position_tmp", intOf(stat, "position_tmp"));
            status.addProperty("position", strOf(stat, "position"));
            if (!same) status.addProperty("alert", "آخرین جایی که در دستگاه دیگری خوانده‌اید: " + intOf(stat, "percentage") + "٪. به آنجا بروید؟");
        }
        JsonObject o = result(true);
        o.add("BookStatus", status);
        return out(o);
    }

    private JsonObject statSet(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        int id = bookIdOfPath(r, 2);
        catalogueBook(id);
        JsonObject stat = new JsonObject();
        for (String k : new String[]{"reading", "had_read", "position_tmp", "last_index", "position", "last_sync_time", "percentage"}) {
            if (r.body.has(k)) stat.add(k, r.body.get(k));
        }
        stat.addProperty("device", r.session.deviceId);
        stat.addProperty("saved", System.nanoTime()); // when: ChannelRoutes finds the episode played last by it
        stats(user).put(String.valueOf(id), stat);
        return out(result(true));
    }

    private JsonObject readStateSet(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        if (!r.body.has("stat_data")) throw new StubServer.ApiError("stat_data required");
        JsonElement data = r.body.get("stat_data");
        JsonArray states = data.isJsonArray() ? data.getAsJsonArray() : JsonParser.parseString(data.getAsString()).getAsJsonArray();
        List<JsonObject> kept = state(user, READ_STATES, () -> Collections.synchronizedList(new ArrayList<>()));
        for (JsonElement e : states) kept.add(e.getAsJsonObject());
        return out(result(true));
    }

    // ------------------------------------------------------------------ passwords and files

    private boolean mayRead(Store.User user, int id, JsonObject b) {
        return intOf(b, "price") == 0 || library(user).contains(id) || user.data.get("subPlan") != null;
    }

    /** The book's password (encrypted with the default key) for an owner, a free book or a plan member. */
    private JsonObject bookPassword(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        int id = bookIdOfPath(r, 1);
        JsonObject b = catalogueBook(id);
        JsonObject o = new JsonObject();
        boolean allowed = mayRead(user, id, b);
        o.addProperty("result", allowed);
        if (allowed) o.addProperty("password", encryptText(passwords.get(id), DEFAULT_KEY));
        else o.addProperty("message", "این کتاب را نخریده‌اید");
        o.addProperty("expired", false);
        JsonObject answer = out(o);
        answer.addProperty("isPlusMode", false);
        return answer;
    }

    private JsonObject bookDownload(StubServer.Request r, boolean subscription) throws StubServer.ApiError {
        Store.User user = r.user();
        int id = bookIdOfPath(r, 1);
        JsonObject b = catalogueBook(id);
        JsonObject o = new JsonObject();
        if (subscription && user.data.get("subPlan") == null) {
            o.addProperty("download_error", "اشتراک فعالی ندارید");
            o.addProperty("show_box_close", false);
            return out(o);
        }
        // one who may not read the book gets its sample
        boolean sample = !subscription && !mayRead(user, id, b);
        if (!subscription && intOf(b, "price") == 0) addToLibrary(user, id);
        byte[] file = bookFileBytes(id, b, sample);
        CRC32 crc = new CRC32();
        crc.update(file);
        o.addProperty("url", server.baseUrl() + BOOK_FILE + "?id=" + id + (sample ? "&sample=1" : ""));
        o.addProperty("crc", String.valueOf(crc.getValue()));
        if (sample) o.addProperty("is_sample", true);
        else o.addProperty("book_p", encryptText(passwords.get(id), DEFAULT_KEY));
        if (subscription) o.add("sub_plan", (JsonElement) user.data.get("subPlan"));
        return out(o);
    }

    private static String param(StubServer.Request r, String name) {
        if (r.query == null) return "";
        for (String part : r.query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) return part.substring(eq + 1);
        }
        return "";
    }

    private byte[] bookFile(StubServer.Request r) throws StubServer.ApiError {
        int id;
        try {
            id = Integer.parseInt(param(r, "id"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError("unknown book");
        }
        return bookFileBytes(id, catalogueBook(id), "1".equals(param(r, "sample")));
    }

    /** The time of the entries in the book files: one time, so each call serves the bytes the download's crc was taken of. */
    private static final long FILES_MADE = System.currentTimeMillis();

    /**
     * The book as an EPUB whose chapter is encrypted with the book's content key (the prefix plus
     * the book's password, AES/CBC/PKCS5, key and IV from SHA-256 of the key text); its sample is
     * its first chapter as plain XHTML, which the reader opens without a licence.
     */
    byte[] bookFileBytes(int id, JsonObject b, boolean sample) throws StubServer.ApiError {
        try {
            String title = strOf(b, "title");
            String chapter = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                    + title + "</title></head><body><h1>" + title + "</h1><p>" + strOf(b, "description")
                    + "</p></body></html>";
            String opf = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>"
                    + strOf(b, "author") + "</dc:creator><dc:language>fa</dc:language><dc:identifier id=\"id\">" + id + "</dc:identifier></metadata>"
                    + "<manifest><item id=\"ch1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"ch1\"/></spine></package>";
            String ncx = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/>"
                    + "<docTitle><text>" + title + "</text></docTitle><navMap><navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>"
                    + title + "</text></navLabel><content src=\"chapter1.xhtml\"/></navPoint></navMap></ncx>";
            String container = "<?xml version=\"1.0\"?>\n<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                ZipEntry mime = new ZipEntry("mimetype");
                mime.setTime(FILES_MADE);
                zip.putNextEntry(mime);
                zip.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
                zip.closeEntry();
                put(zip, "META-INF/container.xml", container.getBytes(StandardCharsets.UTF_8));
                put(zip, "OEBPS/content.opf", opf.getBytes(StandardCharsets.UTF_8));
                put(zip, "OEBPS/toc.ncx", ncx.getBytes(StandardCharsets.UTF_8));
                byte[] text = chapter.getBytes(StandardCharsets.UTF_8);
                put(zip, "OEBPS/chapter1.xhtml", sample ? text : encrypt(text, CONTENT_KEY_PREFIX + passwords.get(id)));
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new StubServer.ApiError("file error");
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(FILES_MADE);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    static byte[] encrypt(byte[] data, String key) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(h, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(h, 16, 32)));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Text encrypted the way the app's API decryption reads it: AES/CBC/PKCS5, the key's UTF-8 bytes
     * as the AES key when they are 16, 24 or 32 bytes long (else the first 16 bytes of their
     * SHA-256), a random IV in front of the cipher text, all in Base64.
     */
    static String encryptText(String text, String key) {
        try {
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            byte[] k = raw.length == 16 || raw.length == 24 || raw.length == 32 ? raw
                    : Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(raw), 16);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            byte[] body = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            return java.util.Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ favourites

    private JsonObject favoriteSet(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        int id = bookIdOfPath(r, 1);
        catalogueBook(id);
        boolean fav = r.body.has("fav") && r.body.get("fav").getAsBoolean();
        if (fav) favorites(user).add(id);
        else favorites(user).remove(id);
        JsonObject o = result(true);
        o.addProperty("count", favorites(user).size());
        return out(o);
    }

    private JsonObject favoriteGet(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        int page = Math.max(1, r.integer("page", 1));
        int size = Math.max(1, r.integer("size", 18));
        List<Integer> ids = new ArrayList<>(favorites(user));
        Collections.sort(ids);
        JsonArray books = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            JsonObject b = store.book(ids.get(i));
            if (b != null) books.add(holdBook(b, user));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", ids.size());
        o.add("books", books);
        return out(o);
    }

    // ------------------------------------------------------------------ counts, toc, notifications

    private JsonObject bookCount(StubServer.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("BookCount", String.valueOf(store.books().size()));
        return out(o);
    }

    /** Chapters of a text book (from its EPUB's navigation) or the tracks of an audio book. */
    private JsonObject toc(StubServer.Request r) throws StubServer.ApiError {
        int id = bookIdOfPath(r, 1);
        JsonObject b = catalogueBook(id);
        JsonArray items = new JsonArray();
        if (isAudio(b) || isVideo(b)) {
            // the tracks MediaRoutes serves for the book, with their length in seconds
            for (int t = 1; t <= MediaRoutes.TRACKS; t++) {
                JsonObject item = new JsonObject();
                item.addProperty("label", "بخش " + t);
                item.addProperty("duration", String.valueOf(MediaRoutes.TRACK_SECONDS));
                items.add(item);
            }
        } else {
            JsonObject item = new JsonObject();
            item.addProperty("label", strOf(b, "title"));
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("toc", items);
        return out(o);
    }

    /**
     * The user's notifications, made from their state: one per book in the library (newest
     * first). Read ones are those ViewsRoutes marked read (general/notification/read).
     */
    private List<JsonObject> notifications(Store.User user) {
        List<Integer> ids = new ArrayList<>(library(user));
        Collections.reverse(ids);
        List<JsonObject> list = new ArrayList<>();
        Set<String> read = ViewsRoutes.readNotifications(user);
        for (int id : ids) {
            JsonObject b = store.book(id);
            if (b == null) continue;
            JsonObject n = new JsonObject();
            String tooltipId = "library-" + id;
            n.addProperty("tooltipId", tooltipId);
            n.addProperty("title", strOf(b, "title"));
            n.addProperty("subTitle", "به کتابخانه‌ی شما اضافه شد");
            n.addProperty("notificationCount", read.contains(tooltipId) ? "" : "۱");
            n.addProperty("icon", server.baseUrl() + strOf(b, "cover"));
            n.add("action", FlexRoutes.Flex.action("book", "", "bookId", String.valueOf(id)));
            n.addProperty("read", read.contains(tooltipId));
            list.add(n);
        }
        return list;
    }

    private JsonObject notificationState(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        int unread = 0;
        for (JsonObject n : notifications(user)) if (!n.get("read").getAsBoolean()) unread++;
        JsonObject o = new JsonObject();
        o.addProperty("notify", unread > 0);
        o.addProperty("notifications", String.valueOf(unread));
        return out(o);
    }

    private JsonObject notificationList(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        JsonArray all = new JsonArray();
        int unread = 0;
        for (JsonObject n : notifications(user)) {
            all.add(n);
            if (!n.get("read").getAsBoolean()) unread++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.add("list", all);
        o.addProperty("notify", unread > 0 ? 1 : 0);
        return out(o);
    }

    // ------------------------------------------------------------------ profile, logout, search

    /** The user's profile: the login's user info (ScreenRoutes) plus the birthday kept here. */
    private JsonObject profile(Store.User user) {
        JsonObject p = ScreenRoutes.userInfo(user);
        JsonObject extra = state(user, PROFILE, JsonObject::new);
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) p.add(e.getKey(), e.getValue());
        return p;
    }

    private JsonObject profileGet(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.add("userInfo", profile(user));
        return out(o);
    }

    private JsonObject profileSet(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        JsonObject extra = state(user, PROFILE, JsonObject::new);
        if (r.body.has("gender")) user.data.put("gender", r.str("gender"));
        if (!r.str("full_name").trim().isEmpty()) user.name = r.str("full_name").trim();
        String birthday = r.str("birthday");
        if (r.body.has("birthday")) {
            extra.addProperty("birthday", birthday);
            String[] parts = birthday.split("[/-]");
            if (parts.length == 3) {
                extra.addProperty("birthYear", parts[0]);
                extra.addProperty("birthMonth", parts[1]);
                extra.addProperty("birthDay", parts[2]);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.add("userInfo", profile(user));
        JsonObject answer = out(o);
        answer.addProperty("message", "اطلاعات شما ذخیره شد");
        return answer;
    }

    private JsonObject logout(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        user.token = java.util.UUID.randomUUID().toString();
        return out(result(true));
    }

    /** The terms the user searched for (the search page keeps them), oldest first. */
    static List<String> searches(Store.User user) {
        return state(user, SEARCHES, () -> Collections.synchronizedList(new ArrayList<>()));
    }

    private JsonObject searchHistory(StubServer.Request r) {
        Store.User user = r.session == null ? null : store.userByToken(r.str("token"));
        JsonArray history = new JsonArray();
        if (user != null) {
            List<String> list = searches(user);
            synchronized (list) {
                for (int i = list.size() - 1; i >= 0 && history.size() < 10; i--) history.add(list.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.add("history", history);
        return out(o);
    }

    /** The best-rated books of each format, as trend blocks whose items open the book. */
    private JsonObject searchTrends(StubServer.Request r) {
        JsonArray trends = new JsonArray();
        for (String format : new String[]{"book", "audio"}) {
            JsonArray items = new JsonArray();
            for (JsonElement e : store.books()) {
                JsonObject b = e.getAsJsonObject();
                if (!format.equals(strOf(b, "format"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("title", strOf(b, "title"));
                item.add("action", FlexRoutes.Flex.action("book", "", "bookId", String.valueOf(b.get("id").getAsInt())));
                items.add(item);
            }
            JsonObject block = new JsonObject();
            block.addProperty("title", "book".equals(format) ? "کتاب‌های پرطرفدار" : "کتاب‌های صوتی پرطرفدار");
            block.add("items", items);
            trends.add(block);
        }
        JsonObject o = new JsonObject();
        o.add("trends", trends);
        return out(o);
    }

    /** Titles and authors that contain the keyword. */
    private JsonObject searchSuggest(StubServer.Request r) {
        String keyword = r.str("keyword").trim();
        int size = Math.max(1, r.integer("size", 4));
        JsonArray suggests = new JsonArray();
        if (!keyword.isEmpty()) {
            for (JsonElement e : store.books()) {
                JsonObject b = e.getAsJsonObject();
                for (String f : new String[]{"title", "author"}) {
                    String v = strOf(b, f);
                    if (v.contains(keyword) && suggests.size() < size && !suggests.contains(new com.google.gson.JsonPrimitive(v)))
                        suggests.add(v);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("suggests", suggests);
        return out(o);
    }

    // ------------------------------------------------------------------ comments and rates

    private String resourceOf(StubServer.Request r) {
        for (String k : new String[]{"resourceId", "bookId", "book_id"}) {
            if (!r.str(k).isEmpty()) return r.str(k);
        }
        return "";
    }

    /** The comments (not replies) written on a resource (e.g. a book id), newest first, as the app's Comment JSON. */
    public static JsonArray commentsOf(Store store, String resourceId, Store.User viewer) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (store.comments) {
            for (JsonObject c : store.comments.values())
                if (strOf(c, "replyTo").isEmpty() && resourceId.equals(strOf(c, "resourceId"))) found.add(c);
        }
        Collections.reverse(found);
        JsonArray list = new JsonArray();
        for (JsonObject c : found) list.add(commentView(store, c, viewer));
        return list;
    }

    private static JsonObject commentView(Store store, JsonObject c, Store.User viewer) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"commentId", "commentText", "date", "hashSender", "ownerRate", "isUserBought"}) {
            if (c.has(k)) v.add(k, c.get(k));
        }
        JsonObject likes = c.getAsJsonObject("likes");
        JsonObject dislikes = c.getAsJsonObject("dislikes");
        v.addProperty("likeCount", likes.size());
        v.addProperty("dislikeCount", dislikes.size());
        String uid = viewer == null ? "" : String.valueOf(viewer.id);
        v.addProperty("liked", likes.has(uid));
        v.addProperty("disliked", dislikes.has(uid));
        v.addProperty("owner", uid.equals(strOf(c, "userId")));
        int replies = 0;
        synchronized (store.comments) {
            for (JsonObject o : store.comments.values()) if (strOf(c, "commentId").equals(strOf(o, "replyTo"))) replies++;
        }
        v.addProperty("repliesCount", replies);
        JsonObject parent = store.comments.get(strOf(c, "replyTo"));
        if (parent != null) {
            JsonObject p = new JsonObject();
            p.addProperty("commentId", strOf(parent, "commentId"));
            p.addProperty("commentText", strOf(parent, "commentText"));
            p.addProperty("hashSender", strOf(parent, "hashSender"));
            p.addProperty("date", strOf(parent, "date"));
            v.add("replyComment", p);
        }
        return v;
    }

    private JsonObject comment(String id) throws StubServer.ApiError {
        JsonObject c = store.comments.get(id);
        if (c == null) throw new StubServer.ApiError("نظر پیدا نشد");
        return c;
    }

    private JsonObject commentStore(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        String text = r.str("comment").trim();
        if (text.isEmpty()) throw new StubServer.ApiError("متن نظر خالی است");
        String replyTo = r.str("replyTo");
        if (!replyTo.isEmpty()) comment(replyTo);
        String resource = resourceOf(r);
        JsonObject c = new JsonObject();
        String id = String.valueOf(nextId.incrementAndGet());
        c.addProperty("commentId", id);
        c.addProperty("commentText", text);
        c.addProperty("date", java.time.LocalDate.now().toString());
        c.addProperty("hashSender", user.name.isEmpty() ? "کاربر " + user.id : user.name);
        c.addProperty("userId", String.valueOf(user.id));
        c.addProperty("resourceId", resource);
        c.addProperty("replyTo", replyTo);
        try {
            c.addProperty("isUserBought", library(user).contains(Integer.parseInt(resource)));
        } catch (NumberFormatException e) {
            c.addProperty("isUserBought", false);
        }
        Number rate = rates(user).get(resource);
        if (rate != null) c.addProperty("ownerRate", rate);
        c.add("likes", new JsonObject());
        c.add("dislikes", new JsonObject());
        store.comments.put(id, c);
        return out(result(true));
    }

    private JsonObject commentList(StubServer.Request r) {
        Store.User viewer = store.userByToken(r.str("token"));
        String resource = resourceOf(r);
        int page = Math.max(1, r.integer("page", 1));
        int size = Math.max(1, r.integer("size", 15));
        List<JsonObject> found = new ArrayList<>();
        synchronized (store.comments) {
            for (JsonObject c : store.comments.values()) {
                if (strOf(c, "replyTo").isEmpty() && (resource.isEmpty() || resource.equals(strOf(c, "resourceId")))) found.add(c);
            }
        }
        Collections.reverse(found);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(commentView(store, found.get(i), viewer));
        JsonObject o = new JsonObject();
        o.add("comments", list);
        o.addProperty("title", "نظرات کاربران");
        return out(o);
    }

    private JsonObject commentGet(StubServer.Request r) throws StubServer.ApiError {
        JsonObject o = new JsonObject();
        o.add("comment", commentView(store, comment(r.str("id")), store.userByToken(r.str("token"))));
        return out(o);
    }

    private JsonObject commentReplies(StubServer.Request r) throws StubServer.ApiError {
        JsonObject parent = comment(r.str("id"));
        Store.User viewer = store.userByToken(r.str("token"));
        int page = Math.max(1, r.integer("page", 1));
        int size = Math.max(1, r.integer("size", 15));
        List<JsonObject> found = new ArrayList<>();
        synchronized (store.comments) {
            for (JsonObject c : store.comments.values()) if (strOf(parent, "commentId").equals(strOf(c, "replyTo"))) found.add(c);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(commentView(store, found.get(i), viewer));
        JsonObject o = new JsonObject();
        o.add("comments", list);
        return out(o);
    }

    private JsonObject ownComment(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        JsonObject c = comment(r.str("id"));
        if (!String.valueOf(user.id).equals(strOf(c, "userId"))) throw new StubServer.ApiError("این نظر از شما نیست");
        return c;
    }

    private JsonObject commentDelete(StubServer.Request r) throws StubServer.ApiError {
        JsonObject c = ownComment(r);
        store.comments.remove(strOf(c, "commentId"));
        return out(result(true));
    }

    private JsonObject commentUpdate(StubServer.Request r) throws StubServer.ApiError {
        JsonObject c = ownComment(r);
        String text = r.str("comment").trim();
        if (text.isEmpty()) throw new StubServer.ApiError("متن نظر خالی است");
        c.addProperty("commentText", text);
        return out(result(true));
    }

    /** A like (or dislike) toggles; it takes back the user's opposite vote. */
    private JsonObject commentVote(StubServer.Request r, boolean like) throws StubServer.ApiError {
        Store.User user = r.user();
        JsonObject c = comment(r.str("id"));
        String uid = String.valueOf(user.id);
        JsonObject mine = c.getAsJsonObject(like ? "likes" : "dislikes");
        JsonObject other = c.getAsJsonObject(like ? "dislikes" : "likes");
        if (mine.has(uid)) mine.remove(uid);
        else {
            mine.addProperty(uid, true);
            other.remove(uid);
        }
        return out(result(true));
    }

    private static Map<String, Number> rates(Store.User user) {
        return state(user, RATES, ConcurrentHashMap::new);
    }

    /** The user's rate (1 to 5) of the resource the action's inputs name; a new rate replaces the old. */
    private JsonObject rateStore(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        String resource = resourceOf(r);
        float rate = r.body.has("rate") ? r.body.get("rate").getAsFloat() : 0;
        if (resource.isEmpty() || rate < 1 || rate > 5) throw new StubServer.ApiError("امتیاز نامعتبر است");
        rates(user).put(resource, rate);
        return out(result(true));
    }

    private JsonObject commentReport(StubServer.Request r) throws StubServer.ApiError {
        r.user();
        JsonObject c = comment(r.str("id"));
        c.addProperty("reports", intOf(c, "reports") + 1);
        JsonObject answer = out(result(true));
        answer.addProperty("message", "گزارش شما ثبت شد");
        return answer;
    }
}
