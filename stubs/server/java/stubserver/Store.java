/*
 * The stand-in backend's state: its catalogue (read from stubs/server/data), sessions, users and
 * the comments written on the catalogue's items.
 * Each area keeps its per-user state in User.data under its own keys.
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    public static class Session {
        public final String id;
        public final String deviceId;
        final Store store;

        Session(Store store, String id, String deviceId) {
            this.store = store;
            this.id = id;
            this.deviceId = deviceId;
        }
    }

    public static class User {
        public final int id;
        public String token = "";
        public String mobile = "";
        public String email = "";
        public String password = "";
        public String name = "";
        /** Per-area state: basket, library, lists, subscription... under the area's own keys. */
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        User(int id) {
            this.id = id;
        }
    }

    public final JsonObject catalogue;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);
    /** The comments and replies written on the catalogue's items, by comment id, oldest first. */
    public final Map<String, JsonObject> comments = Collections.synchronizedMap(new LinkedHashMap<>());

    Store(File catalogueFile) throws IOException {
        catalogue = JsonParser.parseString(Files.readString(catalogueFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonArray books() {
        return catalogue.getAsJsonArray("books");
    }

    /** The catalogue entry of a book, or null. */
    public JsonObject book(int id) {
        for (JsonElement e : books()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    public Session newSession(String deviceId) {
        Session s = new Session(this, UUID.randomUUID().toString(), deviceId);
        sessions.put(s.id, s);
        return s;
    }

    /** The session a request body names, or null when it names none or an unknown one. */
    public Session session(JsonObject body) {
        String id = body.has("session") && !body.get("session").isJsonNull() ? body.get("session").getAsString() : "";
        return id.isEmpty() ? null : sessions.get(id);
    }

    /** Ends a session: its next call is answered "session expired". */
    public void expire(String sessionId) {
        sessions.remove(sessionId);
    }

    public User newUser() {
        User u = new User(nextUserId.incrementAndGet());
        u.token = UUID.randomUUID().toString();
        users.put(u.id, u);
        return u;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    /** {"output": value}: the shape the app reads every answer in. */
    public static JsonObject output(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("output", value);
        return o;
    }
}
