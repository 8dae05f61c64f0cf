// Stand-in for the Flutter engine's application class (io.flutter:flutter_embedding_*, served only
// by Flutter's own repository and tied to the native engine, which a JVM host cannot load). It keeps
// the activity in front, as the v1 embedding's application did.
package io.flutter.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class FlutterApplication extends Application {
    private Activity currentActivity;

    @Override
    public void onCreate() {
        // No Flutter loader is started here, unlike the engine's class, which begins loading the
        // native library in onCreate.
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { currentActivity = a; }
            @Override public void onActivityPaused(Activity a) { if (currentActivity == a) currentActivity = null; }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
