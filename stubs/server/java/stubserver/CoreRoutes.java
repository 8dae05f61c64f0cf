/*
 * Stand-in backend, core calls: app/start (session, device token, device id) and the app config.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class CoreRoutes {
    public static final String START = "app/start";
    public static final String CONFIG = "general/config";

    private CoreRoutes() {
    }

    static void register(StubServer server) throws IOException {
        Store store = server.store;
        JsonObject config = JsonParser.parseString(Files.readString(
                new File(StubServer.dataDir(), "config.json").toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        server.openRoute(START, r -> start(store, r));
        server.route(CONFIG, r -> {
            JsonObject answer = config.deepCopy();
            answer.addProperty("cdnDomain", server.baseUrl());
            answer.addProperty("apiDomain", server.baseUrl());
            return Store.output(answer);
        });
    }

    /**
     * A known session is kept; otherwise a new one is made. A caller whose token (or migrated
     * credentials) names a user stays logged in as that user; a guest gets an empty token.
     */
    private static JsonObject start(Store store, StubServer.Request r) {
        Store.Session session = store.session(r.body);
        if (session == null) session = store.newSession(UUID.randomUUID().toString());
        Store.User user = store.userByToken(r.str("token"));
        if (user == null && !r.str("migrate_username").isEmpty()) {
            Store.User byName = store.userByEmail(r.str("migrate_username"));
            if (byName == null) byName = store.userByMobile(r.str("migrate_username"));
            if (byName != null && byName.password.equals(r.str("migrate_password"))) user = byName;
        }
        JsonObject out = new JsonObject();
        out.addProperty("session", session.id);
        out.addProperty("userDeviceToken", user == null ? "" : user.token);
        out.addProperty("fennodorDeviceId", session.deviceId);
        out.addProperty("payType", "fennodor");
        Object plan = user == null ? null : user.data.get("subPlan");
        out.addProperty("hasSubscription", plan != null);
        if (plan != null) out.add("subPlan", (JsonElement) plan);
        Object basket = user == null ? null : user.data.get("basket");
        out.addProperty("basketSize", basket instanceof java.util.Collection ? ((java.util.Collection<?>) basket).size() : 0);
        return Store.output(out);
    }
}
