// Stand-in for Flutter's FragmentActivity host (io.flutter.embedding.android.FlutterFragmentActivity;
// the engine is not served by any registry). On create it takes the engine provided by
// provideFlutterEngine, else the cached engine named by the "cached_engine_id" extra, else a new
// engine, and lets the subclass configure it (register its channels).
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragmentActivity extends FragmentActivity {
    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = provideFlutterEngine(this);
        if (engine == null) {
            String id = getCachedEngineId();
            if (id != null) {
                engine = FlutterEngineCache.getInstance().get(id);
                if (engine == null) {
                    throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + id + "'");
                }
            }
        }
        if (engine == null) {
            engine = new FlutterEngine(this);
            ownsEngine = true;
        }
        flutterEngine = engine;
        // The stub's configureFlutterEngine is empty, whereas Flutter's registers the generated
        // plugins. No FlutterFragment is added either, so nothing is drawn and no Dart entrypoint
        // runs.
        configureFlutterEngine(engine);
    }

    /** Gives an engine to use; null lets the activity look one up or create it. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    protected String getCachedEngineId() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
    }

    /** Called once the engine is chosen, before the first frame. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownsEngine && flutterEngine != null) {
            flutterEngine.destroy();
        }
    }
}
