// Stand-in for Flutter's ActivityPluginBinding: the activity a plugin is attached to and its
// lifecycle (wrapped in a HiddenLifecycleReference, as the engine hands it out).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Lacks the activity-result and permission-result listener methods of Flutter's binding.
 */
public interface ActivityPluginBinding {
    Activity getActivity();

    Object getLifecycle();
}
