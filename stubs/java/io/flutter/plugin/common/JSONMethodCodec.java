// Stand-in for Flutter's JSON method codec (io.flutter.plugin.common.JSONMethodCodec): method
// calls are {"method": m, "args": a}; replies are [result] on success and [code, message, details]
// on error; all as UTF-8 JSON.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Not a MethodCodec here, unlike Flutter's class, which implements that interface.
 */
public final class JSONMethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    /** A decoded error reply. */
    public static final class FlutterException extends RuntimeException {
        public final String code;
        public final Object details;

        FlutterException(String code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    private JSONMethodCodec() {
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        try {
            JSONObject o = new JSONObject();
            o.put("method", call.method);
            o.put("args", wrap(call.arguments));
            return bytes(o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        try {
            JSONObject o = new JSONObject(text(message));
            return new MethodCall(o.getString("method"), unwrap(o.opt("args")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid method call: " + e.getMessage(), e);
        }
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return bytes(new JSONArray().put(wrap(result)).toString());
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return bytes(new JSONArray().put(code).put(wrap(message)).put(wrap(details)).toString());
    }

    /** The result of a success reply; an error reply throws FlutterException. */
    public Object decodeEnvelope(ByteBuffer envelope) {
        try {
            JSONArray a = new JSONArray(text(envelope));
            if (a.length() == 1) {
                return unwrap(a.opt(0));
            }
            if (a.length() == 3) {
                Object msg = unwrap(a.opt(1));
                // A message that is not a string is turned into text here, whereas Flutter's codec
                // rejects such an envelope as invalid.
                throw new FlutterException(a.getString(0), msg == null ? null : msg.toString(), unwrap(a.opt(2)));
            }
            throw new IllegalArgumentException("Invalid envelope: " + a);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid envelope", e);
        }
    }

    private static Object wrap(Object o) {
        Object w = JSONObject.wrap(o);
        return w == null ? JSONObject.NULL : w;
    }

    /**
     * Turns JSON objects and arrays into LinkedHashMap and ArrayList, recursively, and JSON null
     * into null. Flutter's codec keeps them as JSONObject and JSONArray, so the arguments and
     * results read here have different types.
     */
    static Object unwrap(Object o) throws JSONException {
        if (o == null || o == JSONObject.NULL) {
            return null;
        }
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            Map<String, Object> m = new LinkedHashMap<>();
            Iterator<String> keys = j.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                m.put(k, unwrap(j.get(k)));
            }
            return m;
        }
        if (o instanceof JSONArray) {
            JSONArray j = (JSONArray) o;
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < j.length(); i++) {
                l.add(unwrap(j.get(i)));
            }
            return l;
        }
        return o;
    }

    private static ByteBuffer bytes(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buf = ByteBuffer.allocateDirect(b.length);
        buf.put(b);
        buf.flip();
        return buf;
    }

    private static String text(ByteBuffer buf) {
        ByteBuffer d = buf.duplicate();
        d.rewind();
        byte[] b = new byte[d.remaining()];
        d.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
