/*
 * Stand-in backend, media calls: the track lists of audio/video books (audio/{id}/file/list,
 * audio/{id}/file/list-subscription, video/{id}/file/list), from the catalogue and the caller's
 * library/plan. The tracks' stream/download URLs, the media files themselves, the book files and
 * the annotation sync are DataRoutes' (files/media?id=..&file=.. is where a track's sound is).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

public final class MediaRoutes {
    /** Tracks per audio/video book. */
    static final int TRACKS = 3;
    /** Seconds of sound per track (DataRoutes' WAV: 8 kHz, 16 bit). */
    static final int TRACK_SECONDS = 1;

    private MediaRoutes() {
    }

    static void register(StubServer server) {
        for (String kind : new String[]{"audio", "video"}) {
            server.route(kind + "/{}/file/list", r -> trackList(server, r, kind, false));
        }
        server.route("audio/{}/file/list-subscription", r -> trackList(server, r, "audio", true));
    }

    /** Where DataRoutes serves a track's sound (a short WAV). */
    static String trackUrl(StubServer server, int bookId, int track) {
        return server.baseUrl() + "files/media?id=" + bookId + "&file=" + track;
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
            f.addProperty("size", 44 + 16000 * TRACK_SECONDS);
            // a sample plays the first track straight from its address; full tracks get their URL per call
            f.addProperty("url", !full && t == 1 ? trackUrl(server, id, t) : "");
            f.addProperty("name", id + "_" + t);
            files.add(f);
        }
        JsonObject out = new JsonObject();
        out.addProperty("is_downloadable", full);
        out.add("book", b);
        out.add("files", files);
        return Store.output(out);
    }
}
