// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine; not served by any
// registry, and its native part cannot run on a JVM host): it holds the Dart executor (the message
// pipe to Dart) and the plugins added to it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public FlutterEngine(Context context) {
        // Nothing native starts here. Flutter's engine registers the generated plugins by default,
        // but here plugins come only through addPlugin.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Adds a plugin once and attaches it to this engine. */
    public void addPlugin(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, this, dartExecutor));
    }

    public FlutterPlugin getPlugin(Class<? extends FlutterPlugin> type) {
        return plugins.get(type);
    }

    /** Detaches every plugin. */
    public void destroy() {
        for (FlutterPlugin p : plugins.values()) {
            p.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, this, dartExecutor));
        }
        plugins.clear();
    }
}
