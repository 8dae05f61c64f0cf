/*
 * Stand-in backend, media and reader calls: the track lists of audio/video books, their stream and
 * download URLs, and the small files the server ships as test data (one short WAV per track, an
 * EPUB per text book), made in code at start from the catalogue; plus the reader's annotation sync
 * (highlights and bookmarks per user and book).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MediaRoutes {
    /** Tracks per audio/video book. */
    static final int TRACKS = 3;
    /** Seconds of sound per track. */
    static final int TRACK_SECONDS = 2;
    /** Paths of the annotation sync (book id in the middle). */
    public static final String SYNC_GET = "book/{}/sync/get";
    public static final String SYNC_SET = "book/{}/sync/set";

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger CLOUD_IDS = new AtomicInteger(1000);

    private MediaRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        for (JsonElement e : store.books()) {
            JsonObject book = e.getAsJsonObject();
            int id = book.get("id").getAsInt();
            String format = str(book, "format");
            if (format.equals("audio") || format.equals("video")) {
                for (int t = 1; t <= TRACKS; t++) {
                    byte[] wav = wav(TRACK_SECONDS, 220 * t + id % 100);
                    String path = trackPath(format, id, t);
                    FILES.put(path, wav);
                    server.openRoute(path, r -> FILES.get(r.path));
                }
            } else {
                String path = epubPath(id);
                FILES.put(path, epub(book, null));
                server.openRoute(path, r -> FILES.get(r.path));
            }
        }
        for (String kind : new String[]{"audio", "video"}) {
            server.route(kind + "/{}/file/list", r -> trackList(server, r, kind, false));
            server.route(kind + "/{}/file/download", r -> trackUrl(server, r, kind, false));
        }
        server.route("audio/{}/file/list-subscription", r -> trackList(server, r, "audio", true));
        server.route("audio/{}/file/download-subscription", r -> trackUrl(server, r, "audio", true));
        server.route(SYNC_GET, MediaRoutes::syncGet);
        server.route(SYNC_SET, MediaRoutes::syncSet);
    }

    // ------------------------------------------------------------------ files

    static String trackPath(String format, int bookId, int track) {
        return "media/" + format + "/" + bookId + "/" + track + ".wav";
    }

    static String epubPath(int bookId) {
        return "media/epub/" + bookId + ".epub";
    }

    /** The EPUB of a text book, its sections encrypted with key (null = plain), the way the app's DecPro reads them. */
    public static byte[] epubFor(Store store, int bookId, String key) throws StubServer.ApiError {
        JsonObject book = store.book(bookId);
        if (book == null) throw new StubServer.ApiError("book not found");
        return key == null ? FILES.get(epubPath(bookId)) : epub(book, key);
    }

    /** A mono 8 kHz 8-bit PCM WAV with a tone (a few KB). */
    static byte[] wav(int seconds, int hz) {
        int rate = 8000;
        int n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + n);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, n);
        for (int i = 0; i < n; i++) {
            out.write((int) (128 + 40 * Math.sin(2 * Math.PI * hz * i / rate)) & 0xff);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** A small EPUB 2 book: two chapters with the book's title, author and description, a TOC. */
    static byte[] epub(JsonObject book, String key) {
        String title = esc(str(book, "title"));
        String author = esc(str(book, "author"));
        String description = esc(str(book, "description"));
        String ch1 = xhtml(title, "<h1 id=\"start\">" + title + "</h1>\n<p>" + author + "</p>\n<p>" + description
                + "</p>\n<p>این متن نمونه‌ی فصل اول کتاب است<a href=\"#n1\">۱</a>.</p>\n"
                + "<h2 id=\"part2\">بخش دوم</h2>\n<p>ادامه‌ی فصل اول.</p>\n"
                + "<p id=\"n1\">یادداشت پایانی فصل اول.</p>");
        String ch2 = xhtml(title, "<h1 id=\"ch2\">فصل دوم</h1>\n<p>متن فصل دوم و پایان کتاب " + title + ".</p>");
        String opf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">\n"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                + "<dc:title>" + title + "</dc:title>\n<dc:creator>" + author + "</dc:creator>\n"
                + "<dc:language>fa</dc:language>\n<dc:identifier id=\"bookid\">book-" + book.get("id").getAsInt()
                + "</dc:identifier>\n</metadata>\n<manifest>\n"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n"
                + "<item id=\"ch1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
                + "<item id=\"ch2\" href=\"chapter2.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
                + "</manifest>\n<spine toc=\"ncx\">\n<itemref idref=\"ch1\"/>\n<itemref idref=\"ch2\"/>\n</spine>\n</package>\n";
        String ncx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
                + "<head><meta name=\"dtb:uid\" content=\"book-" + book.get("id").getAsInt() + "\"/></head>\n"
                + "<docTitle><text>" + title + "</text></docTitle>\n<navMap>\n"
                + navPoint(1, "فصل اول", "chapter1.xhtml",
                navPoint(2, "بخش دوم", "chapter1.xhtml#part2", ""))
                + navPoint(3, "فصل دوم", "chapter2.xhtml", "")
                + "</navMap>\n</ncx>\n";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry m = new ZipEntry("mimetype");
                m.setMethod(ZipEntry.STORED);
                m.setSize(mimetype.length);
                CRC32 crc = new CRC32();
                crc.update(mimetype);
                m.setCrc(crc.getValue());
                zip.putNextEntry(m);
                zip.write(mimetype);
                zip.closeEntry();
                put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?>\n"
                        + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                        + "</rootfiles>\n</container>\n").getBytes(StandardCharsets.UTF_8));
                put(zip, "OEBPS/content.opf", opf.getBytes(StandardCharsets.UTF_8));
                put(zip, "OEBPS/toc.ncx", ncx.getBytes(StandardCharsets.UTF_8));
                put(zip, "OEBPS/chapter1.xhtml", protect(ch1, key));
                put(zip, "OEBPS/chapter2.xhtml", protect(ch2, key));
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String navPoint(int order, String label, String src, String children) {
        return "<navPoint id=\"np" + order + "\" playOrder=\"" + order + "\"><navLabel><text>" + label
                + "</text></navLabel><content src=\"" + src + "\"/>" + children + "</navPoint>\n";
    }

    private static String xhtml(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" dir=\"rtl\">\n"
                + "<head><title>" + title + "</title></head>\n<body>\n" + body + "\n</body>\n</html>\n";
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** AES/CBC/PKCS5 with key and IV from SHA-256 of the key (the app's DecPro reads this). */
    static byte[] protect(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        if (key == null) return data;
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

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ------------------------------------------------------------------ tracks

    private static JsonObject mediaBook(Store store, StubServer.Request r, String kind) throws StubServer.ApiError {
        int id;
        try {
            id = Integer.parseInt(StubServer.segment(r, 1));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError("book not found");
        }
        JsonObject book = store.book(id);
        if (book == null) throw new StubServer.ApiError("book not found");
        String format = str(book, "format");
        if (!format.equals(kind)) throw new StubServer.ApiError("this book has no " + kind + " files");
        return book;
    }

    /** True when the caller may have the full files: the book is free, owned, or (for subscription calls) in a plan. */
    private static boolean entitled(StubServer.Request r, JsonObject book, boolean subscription) {
        if (book.has("price") && book.get("price").getAsLong() == 0) return true;
        Store.User user = r.session == null ? null : r.session.store.userByToken(r.str("token"));
        if (user == null) return false;
        if (subscription) return user.data.get("subPlan") != null;
        Object library = user.data.get("library");
        String id = String.valueOf(book.get("id").getAsInt());
        if (library instanceof Collection) {
            for (Object o : (Collection<?>) library) {
                if (id.equals(String.valueOf(o instanceof JsonElement ? ((JsonElement) o).getAsString() : o))) return true;
            }
        }
        return false;
    }

    private static JsonObject trackList(StubServer server, StubServer.Request r, String kind, boolean subscription)
            throws StubServer.ApiError {
        JsonObject book = mediaBook(server.store, r, kind);
        int id = book.get("id").getAsInt();
        boolean full = entitled(r, book, subscription);
        JsonObject b = new JsonObject();
        b.addProperty("id", String.valueOf(id));
        b.addProperty("title", str(book, "title"));
        b.addProperty("image", server.baseUrl() + str(book, "cover"));
        b.addProperty("author", str(book, "author"));
        b.addProperty("narrator", str(book, "narrator"));
        b.addProperty("is_sample", !full);
        JsonArray files = new JsonArray();
        for (int t = 1; t <= TRACKS; t++) {
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(t));
            f.addProperty("title", "بخش " + t);
            f.addProperty("index", t - 1);
            f.addProperty("duration", String.valueOf(TRACK_SECONDS));
            byte[] data = FILES.get(trackPath(kind, id, t));
            f.addProperty("size", data == null ? 0 : data.length);
            // a sample plays the first track straight from its address; full tracks get their URL per call
            f.addProperty("url", !full && t == 1 ? server.baseUrl() + trackPath(kind, id, t) : "");
            f.addProperty("name", id + "_" + t);
            files.add(f);
        }
        JsonObject out = new JsonObject();
        out.addProperty("is_downloadable", full);
        out.add("book", b);
        out.add("files", files);
        return Store.output(out);
    }

    private static JsonObject trackUrl(StubServer server, StubServer.Request r, String kind, boolean subscription)
            throws StubServer.ApiError {
        JsonObject book = mediaBook(server.store, r, kind);
        int id = book.get("id").getAsInt();
        int track;
        try {
            track = Integer.parseInt(r.str("file_id"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError("file not found");
        }
        if (track < 1 || track > TRACKS) throw new StubServer.ApiError("file not found");
        JsonObject out = new JsonObject();
        if (!entitled(r, book, subscription)) {
            out.addProperty("download_error", subscription ? "این کتاب در طرح اشتراک شما نیست" : "این کتاب را نخریده‌اید");
            out.addProperty("show_box_close", false);
            return Store.output(out);
        }
        out.addProperty("url", server.baseUrl() + trackPath(kind, id, track));
        out.addProperty("type", r.str("type"));
        return Store.output(out);
    }

    // ------------------------------------------------------------------ annotations

    /** user id + ":" + book id -> "highlight"/"bookmark" -> cloud id -> annotation */
    private static final Map<String, Map<String, Map<String, JsonObject>>> NOTES = new ConcurrentHashMap<>();

    private static Map<String, Map<String, JsonObject>> notes(StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        String key = user.id + ":" + StubServer.segment(r, 1);
        return NOTES.computeIfAbsent(key, k -> {
            Map<String, Map<String, JsonObject>> m = new ConcurrentHashMap<>();
            m.put("highlight", new ConcurrentHashMap<>());
            m.put("bookmark", new ConcurrentHashMap<>());
            return m;
        });
    }

    private static JsonObject syncGet(StubServer.Request r) throws StubServer.ApiError {
        Map<String, Map<String, JsonObject>> notes = notes(r);
        JsonObject out = new JsonObject();
        for (String kind : new String[]{"highlight", "bookmark"}) {
            JsonArray list = new JsonArray();
            for (JsonObject o : notes.get(kind).values()) list.add(o.deepCopy());
            out.add(kind, list);
        }
        return Store.output(out);
    }

    private static JsonObject syncSet(StubServer.Request r) throws StubServer.ApiError {
        Map<String, Map<String, JsonObject>> notes = notes(r);
        JsonObject out = new JsonObject();
        for (String kind : new String[]{"highlight", "bookmark"}) {
            JsonObject change = r.body.has(kind) && r.body.get(kind).isJsonObject()
                    ? r.body.getAsJsonObject(kind) : new JsonObject();
            Map<String, JsonObject> store = notes.get(kind);
            JsonArray added = new JsonArray();
            for (JsonElement e : array(change, "add")) {
                JsonObject o = fromApp(e.getAsJsonObject(), kind);
                String id = String.valueOf(CLOUD_IDS.incrementAndGet());
                o.addProperty("id", id);
                store.put(id, o);
                added.add(id);
            }
            for (JsonElement e : array(change, "edit")) {
                JsonObject in = e.getAsJsonObject();
                String id = in.has("id") ? in.get("id").getAsString() : "";
                if (!store.containsKey(id)) continue;
                JsonObject o = fromApp(in, kind);
                o.addProperty("id", id);
                store.put(id, o);
            }
            for (JsonElement e : array(change, "delete")) {
                if (!e.isJsonNull()) store.remove(e.getAsString());
            }
            JsonObject result = new JsonObject();
            result.add("add", added);
            out.add(kind, result);
        }
        return Store.output(out);
    }

    private static List<JsonElement> array(JsonObject o, String key) {
        List<JsonElement> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) o.getAsJsonArray(key).forEach(list::add);
        return list;
    }

    /** Kept as the app uploads it (chapter, title, start, end, note, color, color_id, public, position...): its Gson names are the same. */
    private static JsonObject fromApp(JsonObject in, String kind) {
        JsonObject o = in.deepCopy();
        o.remove("id");
        o.remove("last_update");
        return o;
    }
}
