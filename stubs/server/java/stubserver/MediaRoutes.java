/*
 * Stand-in backend, media and reader calls: the track lists of audio/video books, their stream and
 * download URLs, and the small files the server ships as test data (one short WAV per track of the
 * catalogue's audio and video books, made in code when first asked for, so a book added later is
 * served too); plus the reader's annotation sync (highlights and bookmarks per user and book). Book
 * files (EPUB) are DataRoutes'.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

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
        // media/<format>/<book id>/<track>.wav of any audio/video book the catalogue holds when asked
        server.openRoute("media/{}/{}/{}", r -> trackFile(server.store, r));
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

    /** A track's file, made once for the book and track. */
    static byte[] file(String format, int bookId, int track) {
        return FILES.computeIfAbsent(trackPath(format, bookId, track), k -> wav(TRACK_SECONDS, 220 * track + bookId % 100));
    }

    /** The file a media path names, when its book is in the catalogue in that format and has that track. */
    private static byte[] trackFile(Store store, StubServer.Request r) throws StubServer.ApiError {
        String format = StubServer.segment(r, 1);
        try {
            int id = Integer.parseInt(StubServer.segment(r, 2));
            int track = Integer.parseInt(StubServer.segment(r, 3).replace(".wav", ""));
            JsonObject book = store.book(id);
            if (book != null && str(book, "format").equals(format) && track >= 1 && track <= TRACKS
                    && trackPath(format, id, track).equals(r.path)) return file(format, id, track);
        } catch (NumberFormatException ignore) {
            // not a track's path
        }
        throw new StubServer.ApiError("file not found");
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
        return DataRoutes.library(user).contains(book.get("id").getAsInt());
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
            f.addProperty("size", file(kind, id, t).length);
            // a sample plays the first track straight from its address; full tracks are streamed by the
            // URL each call gets, and their address says they can be downloaded
            f.addProperty("url", full || t == 1 ? server.baseUrl() + trackPath(kind, id, t) : "");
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
