/*
 * Calls InTrackFlutterPlugin through a real FlutterEngine's Dart executor, encoding each call with
 * JSONMethodCodec as if it came from Dart on the "intrack_flutter" channel. dart returns the first
 * reply, or "<no reply>" if none came back during dispatch. send keeps collecting replies after
 * dispatch, which the in-app listener test needs. The tests then read InTrack's recorded user and
 * events to see that the plugin passed its arguments on.
 */
package ir.beltetra.flutter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.activity.ComponentActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

import ir.beltetra.android.sdk.InTrack;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marketing plugin on its "intrack_flutter" channel, called the way its Dart side calls it. */
@RunWith(RobolectricTestRunner.class)
public class InTrackFlutterPluginTest {
    private FlutterEngine engine;

    /**
     * Only replies given before dispatch returns are seen; "<no reply>" tells a call that never
     * answered apart from one that answered null.
     */
    private Object dart(String method, String data) {
        List<Object> answers = new ArrayList<>();
        send(method, data, answers);
        return answers.isEmpty() ? "<no reply>" : answers.get(0);
    }

    /** Sends the call; each reply it gets, now or later, is added to answers. */
    private void send(String method, String data, List<Object> answers) {
        ByteBuffer msg = JSONMethodCodec.INSTANCE.encodeMethodCall(
                new MethodCall(method, data == null ? null : Collections.singletonMap("data", data)));
        engine.getDartExecutor().dispatchMessageFromDart("intrack_flutter", msg, reply -> {
            try {
                // A null reply stays null; an error envelope makes decodeEnvelope throw
                // FlutterException, recorded as "ERROR " plus its code so failures compare as
                // strings.
                answers.add(reply == null ? null : JSONMethodCodec.INSTANCE.decodeEnvelope(reply));
            } catch (JSONMethodCodec.FlutterException e) {
                answers.add("ERROR " + e.code);
            }
        });
    }

    @Test
    public void initRecordsLoginAndEvents() {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.addPlugin(new InTrackFlutterPlugin());

        assertEquals("initialized!", dart("init", "[{\"appKey\":\"app-1\",\"authKey\":\"auth-1\",\"loggingEnabled\":true}]"));
        // isInitialized answers the string "true", not a boolean.
        assertEquals("true", dart("isInitialized", null));

        assertEquals("recordLogin success", dart("recordLogin", "[{\"userId\":\"u7\",\"birthday\":\"1990-05-17\"}]"));
        assertEquals("u7", dart("getUserId", null));
        Calendar birthday = Calendar.getInstance();
        // The birthday string is parsed into a Date; checking only the year keeps the assert free
        // of the time zone the day was parsed in.
        birthday.setTime(InTrack.getUser().birthday);
        assertEquals(1990, birthday.get(Calendar.YEAR));

        // The list is the event name followed by key and value pairs, so price 9.99 and sku A1 end
        // up in the record's data.
        assertEquals("recordEvent for: purchase", dart("recordEvent", "[\"purchase\",\"price\",9.99,\"sku\",\"A1\"]"));
        List<InTrack.Record> records = InTrack.getRecords();
        InTrack.Record last = records.get(records.size() - 1);
        assertEquals("purchase", last.name);
        assertEquals(9.99, ((Number) last.data.get("price")).doubleValue(), 0.0001);
        assertEquals("A1", last.data.get("sku"));

        // an event without a name is refused
        assertEquals("ERROR recordEvent failed", dart("recordEvent", "[]"));

        assertEquals("logout success", dart("logout", null));
        assertEquals("", dart("getUserId", null));
        // An unknown method still replies, but with no envelope, so dart gives null rather than
        // "<no reply>".
        assertTrue(dart("noSuchMethod", null) == null);
    }

    @Test
    public void anUnsetMessagingMethodAnswersNullAndInAppEventsReachTheListenerOnce() {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        InTrackFlutterPlugin plugin = new InTrackFlutterPlugin();
        engine.addPlugin(plugin);
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // The binding supplies only the activity and its lifecycle, attaching the plugin to a live
        // activity before the messaging and in-app calls.
        plugin.onAttachedToActivity(new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Object getLifecycle() {
                return new HiddenLifecycleReference(activity.getLifecycle());
            }
        });
        // With no messaging method set, the answer is null.
        assertNull(dart("getLastMessagingMethod", null));

        List<Object> inApp = new ArrayList<>();
        // send keeps the listener call's reply slot; of the two events posted afterwards only the
        // first reaches it, since a method call is replied to once.
        send("registerInAppListener", "[]", inApp);
        InTrackFlutterPlugin.onInAppEvents("first");
        InTrackFlutterPlugin.onInAppEvents("second");
        assertEquals(Arrays.asList("first"), inApp);
    }
}
