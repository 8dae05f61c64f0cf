// Stand-in for the audio_service Flutter plugin's activity (com.ryanheise:audio_service, a Flutter
// plugin that no Maven registry serves). The plugin shares one engine between the activity and its
// background audio service; here that is the engine cached under the plugin's id, when there is one.
package com.ryanheise.audioservice;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngineCache;

public class AudioServiceFragmentActivity extends FlutterFragmentActivity {
    /** The id under which the shared engine is cached. */
    public static final String ENGINE_ID = "audio_service_engine";

    @Override
    protected String getCachedEngineId() {
        String fromIntent = super.getCachedEngineId();
        if (fromIntent != null) {
            return fromIntent;
        }
        // Gives null when no engine is cached. The plugin instead creates and caches the shared
        // engine itself.
        return FlutterEngineCache.getInstance().get(ENGINE_ID) != null ? ENGINE_ID : null;
    }
}
