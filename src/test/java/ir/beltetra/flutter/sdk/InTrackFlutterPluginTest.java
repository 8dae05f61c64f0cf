package ir.beltetra.flutter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;

import ir.beltetra.android.sdk.InTrack;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marketing plugin on its "intrack_flutter" channel, called the way its Dart side calls it. */
@RunWith(RobolectricTestRunner.class)
public class InTrackFlutterPluginTest {
    private FlutterEngine engine;

    private Object dart(String method, String data) {
        ByteBuffer msg = JSONMethodCodec.INSTANCE.encodeMethodCall(
                new MethodCall(method, data == null ? null : Collections.singletonMap("data", data)));
        final Object[] answer = {"<no reply>"};
        engine.getDartExecutor().dispatchMessageFromDart("intrack_flutter", msg, reply -> {
            try {
                answer[0] = reply == null ? null : JSONMethodCodec.INSTANCE.decodeEnvelope(reply);
            } catch (JSONMethodCodec.FlutterException e) {
                answer[0] = "ERROR " + e.code;
            }
        });
        return answer[0];
    }

    @Test
    public void initRecordsLoginAndEvents() {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.addPlugin(new InTrackFlutterPlugin());

        assertEquals("initialized!", dart("init", "[{\"appKey\":\"app-1\",\"authKey\":\"auth-1\",\"loggingEnabled\":true}]"));
        assertEquals("true", dart("isInitialized", null));

        assertEquals("recordLogin success", dart("recordLogin", "[{\"userId\":\"u7\",\"birthday\":\"1990-05-17\"}]"));
        assertEquals("u7", dart("getUserId", null));
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(InTrack.getUser().birthday);
        assertEquals(1990, birthday.get(Calendar.YEAR));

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
        assertTrue(dart("noSuchMethod", null) == null);
    }
}
