/*
 * Stand-in backend, box (plus) mode: a box's scanner reads the one-time code a device shows
 * (scanner/scan, the box's own call), the device polls until it was read (scanner/poll, on the box
 * host) and gets a box token, time and download limit; box/deactivate ends the box session of the
 * token the app sends as "fidibox_token".
 */
package stubserver;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FidiboxRoutes {
    public static final String SCAN = "scanner/scan";
    public static final String POLL = "scanner/poll";
    public static final String DEACTIVATE = "box/deactivate";
    static final int DEFAULT_MINUTES = 120;
    static final int DEFAULT_DOWNLOAD_LIMIT = 3;

    /** A box session: made when a code is scanned, ended by deactivation or its time. */
    static final class BoxSession {
        final String token = UUID.randomUUID().toString();
        final long endsAtMillis;
        final int downloadLimit;
        boolean active = true;

        BoxSession(int minutes, int downloadLimit) {
            this.endsAtMillis = System.currentTimeMillis() + minutes * 60_000L;
            this.downloadLimit = downloadLimit;
        }

        int secondsLeft() {
            return (int) Math.max(0, (endsAtMillis - System.currentTimeMillis()) / 1000);
        }
    }

    private FidiboxRoutes() {
    }

    static void register(StubServer server) {
        Map<String, BoxSession> byCode = new ConcurrentHashMap<>();
        Map<String, BoxSession> byToken = new ConcurrentHashMap<>();

        server.openRoute(SCAN, r -> {
            String code = r.str("qr_id");
            if (code.isEmpty()) throw new StubServer.ApiError("qr_id is required");
            if (byCode.containsKey(code)) throw new StubServer.ApiError("code already used");
            BoxSession s = new BoxSession(r.integer("minutes", DEFAULT_MINUTES),
                    r.integer("download_limit", DEFAULT_DOWNLOAD_LIMIT));
            byCode.put(code, s);
            byToken.put(s.token, s);
            JsonObject out = new JsonObject();
            out.addProperty("result", true);
            return Store.output(out);
        });

        server.openRoute(POLL, r -> {
            String code = query(r.query, "qr_id");
            if (code.isEmpty()) throw new StubServer.ApiError("qr_id is required");
            BoxSession s = byCode.get(code);
            JsonObject answer = new JsonObject();
            boolean activated = s != null && s.active && s.secondsLeft() > 0;
            answer.addProperty("activated", activated);
            if (activated) {
                answer.addProperty("token", s.token);
                answer.addProperty("time_out", s.secondsLeft());
                answer.addProperty("download_limit", s.downloadLimit);
            } else {
                answer.addProperty("message", s == null ? "در انتظار اسکن..." : "زمان این کد تمام شده است");
            }
            return answer;
        });

        server.route(DEACTIVATE, r -> {
            BoxSession s = byToken.get(r.str("fidibox_token"));
            if (s == null || !s.active) throw new StubServer.ApiError("no active box session");
            s.active = false;
            JsonObject out = new JsonObject();
            out.addProperty("result", true);
            return Store.output(out);
        });
    }

    private static String query(String query, String key) {
        if (query == null) return "";
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
