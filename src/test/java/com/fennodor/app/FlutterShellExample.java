/*
 * A single test builds a FlutterEngine with the project's plugin and puts it in the engine cache.
 * It launches MainActivity with the cached engine id, then calls the shell's channels as Dart
 * would. dartCall encodes a call with the JSON method codec, dispatches it as a message from Dart
 * and decodes the reply. lastCallToDart reads the last message the activity sent back. The order
 * matters: the volume channel must be switched on before volume keys are consumed. The store
 * review call only succeeds after the package manager is taught that the store app exists. The
 * cache entry is removed after the test.
 */
package com.fennodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

import ir.beltetra.flutter.sdk.InTrackFlutterPlugin;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The Flutter shell (com.fennodor.app.MainActivity) driven the way the engine drives it: the
 * activity is created with a stand-in engine handed over through the engine cache, with the
 * project's plugin added as its generated plugin registrant adds it, then this example plays the
 * Dart side, sending the method calls Dart sends on the shell's three channels and the plugin's
 * channel, and printing the answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class FlutterShellExample {
    private static final String FIDIBOOK = "com.fennodor.flutter/fidibook";
    private static final String VOLUME = "Fennodor/volume";
    private static final String CUSTOM = "com.fennodor.app/channel";
    private static final String INTRACK = "intrack_flutter";
    /**
     * A marker distinct from null, so a handler that never replied can be told apart from
     * notImplemented, which replies with null.
     */
    private static final String NO_REPLY = "<no reply>";

    private FlutterEngine engine;

    /** What Dart gets back for a call: the result, "ERROR code" for an error, null for notImplemented. */
    private Object dartCall(String channel, String method, Object args) {
        // Calls are encoded with the JSON codec, so the handlers on these channels must also use
        // JSON for the decode to match.
        ByteBuffer message = JSONMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args));
        final Object[] answer = {NO_REPLY};
        // The answer is printed and returned right after dispatch, so this relies on the handler
        // replying before dispatchMessageFromDart returns; otherwise the result is NO_REPLY.
        engine.getDartExecutor().dispatchMessageFromDart(channel, message, reply -> {
            // A null reply is what notImplemented sends.
            if (reply == null) {
                answer[0] = null;
                return;
            }
            try {
                // decodeEnvelope returns the success value, or throws FlutterException for an
                // error envelope, whose code is kept.
                answer[0] = JSONMethodCodec.INSTANCE.decodeEnvelope(reply);
            } catch (JSONMethodCodec.FlutterException e) {
                answer[0] = "ERROR " + e.code;
            }
        });
        System.out.println(channel + " " + method + " -> " + answer[0]);
        return answer[0];
    }

    /** The method calls the activity has sent to Dart, as "channel method(args)". */
    private String lastCallToDart() {
        List<DartExecutor.Message> sent = engine.getDartExecutor().getMessagesSentToDart();
        if (sent.isEmpty()) {
            // null means the activity has sent nothing to Dart yet.
            return null;
        }
        // Only the most recent message is decoded, so each check must follow the key press that
        // caused it.
        DartExecutor.Message m = sent.get(sent.size() - 1);
        MethodCall call = JSONMethodCodec.INSTANCE.decodeMethodCall(m.data);
        return m.channel + " " + call.method + "(" + call.arguments + ")";
    }

    @After
    public void dropEngine() {
        // Drops the engine from the process-wide cache so no later test picks up this engine under
        // the same id.
        FlutterEngineCache.getInstance().remove("example");
    }

    @Test
    public void dartDrivesTheShell() throws Exception {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // what GeneratedPluginRegistrant.registerWith(engine) does for the project's plugins
        engine.addPlugin(new InTrackFlutterPlugin());
        FlutterEngineCache.getInstance().put("example", engine);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(FlutterFragmentActivity.EXTRA_CACHED_ENGINE_ID, "example");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(activity.getFlutterEngine() == engine);

        // e-ink refresh channel
        assertEquals(true, dartCall(FIDIBOOK, "refreshScreenPartial", null));
        assertEquals(true, dartCall(FIDIBOOK, "refreshScreenFull", null));
        // An unknown method on the refresh channel replies notImplemented, which dartCall turns
        // into null.
        assertNull(dartCall(FIDIBOOK, "somethingElse", null));

        // volume keys turn pages only while Dart has switched them on
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Before setActive, the volume key is not consumed and nothing is sent to Dart.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertNull(lastCallToDart());
        dartCall(VOLUME, "setActive", null);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertEquals(VOLUME + " volumeBtnPressed(volume_up)", lastCallToDart());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(VOLUME + " volumeBtnPressed(volume_down)", lastCallToDart());
        dartCall(VOLUME, "setInactive", null);
        // The message count is taken so the next check proves that an inactive volume key sends
        // nothing.
        int sentBefore = engine.getDartExecutor().getMessagesSentToDart().size();
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertEquals(sentBefore, engine.getDartExecutor().getMessagesSentToDart().size());
        // page keys always go to Dart
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN)));
        // The page key is consumed and sent even though the volume channel was just set inactive.
        assertEquals(VOLUME + " pageBtnPressed(page_down)", lastCallToDart());
        System.out.println("to Dart: " + lastCallToDart());

        // Bazaar review: refused while the store app is missing, opened once it is installed
        assertEquals("ERROR UNAVAILABLE", dartCall(CUSTOM, "openBazaarInAppReview", null));
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName bazaar = new ComponentName("com.farsitel.bazaar", "com.farsitel.bazaar.MainActivity");
        // The activity is registered with a MAIN/LAUNCHER filter, so the package manager now
        // reports the store app as installed.
        pm.addActivityIfNotPresent(bazaar);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(bazaar, launcher);
        assertEquals("Bazaar comment page opened successfully.", dartCall(CUSTOM, "openBazaarInAppReview", null));
        // The started intent uses ACTION_EDIT on the store's details URI for this app's own
        // package, with the store package set so that only that app can handle it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, opened.getAction());
        assertEquals("bazaar://details?id=" + activity.getPackageName(), opened.getDataString());
        assertEquals("com.farsitel.bazaar", opened.getPackage());
        // Unknown methods on the custom channel are also notImplemented.
        assertNull(dartCall(CUSTOM, "unknown", null));

        // the marketing plugin's channel
        assertEquals("recordEvent for: shell_opened",
                dartCall(INTRACK, "recordEvent", Collections.singletonMap("data", "[\"shell_opened\"]")));
    }
}
