// Stand-in for Flutter's engine cache (io.flutter.embedding.engine.FlutterEngineCache): engines
// kept by id, which an activity picks up through its "cached_engine_id" extra.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public final class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String id, FlutterEngine engine) {
        if (engine == null) {
            engines.remove(id);
        } else {
            engines.put(id, engine);
        }
    }

    public synchronized FlutterEngine get(String id) {
        return engines.get(id);
    }

    public synchronized void remove(String id) {
        engines.remove(id);
    }
}
