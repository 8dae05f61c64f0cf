// Stand-in for Flutter's method channel (io.flutter.plugin.common.MethodChannel): named,
// two-way method calls over a BinaryMessenger, encoded with the JSON method codec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    /**
     * Flutter's two-argument constructor uses StandardMethodCodec, but this stub always uses the
     * JSON method codec, so its messages use a different byte format.
     */
    private final JSONMethodCodec codec = JSONMethodCodec.INSTANCE;

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Calls a method on the Dart side, not waiting for an answer. */
    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Calls a method on the Dart side; its answer goes to callback (notImplemented when no reply). */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : reply -> {
                    if (reply == null) {
                        callback.notImplemented();
                        return;
                    }
                    try {
                        callback.success(codec.decodeEnvelope(reply));
                    } catch (JSONMethodCodec.FlutterException e) {
                        callback.error(e.code, e.getMessage(), e.details);
                    }
                });
    }

    /** Handles the calls Dart makes on this channel; null stops handling them. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingMethodCallHandler(handler));
    }

    private final class IncomingMethodCallHandler implements BinaryMessenger.BinaryMessageHandler {
        private final MethodCallHandler handler;

        IncomingMethodCallHandler(MethodCallHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
            final MethodCall call = codec.decodeMethodCall(message);
            // one answer per call, as the engine allows
            Result result = new Result() {
                private boolean answered;

                private void once() {
                    if (answered) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    answered = true;
                }

                @Override
                public void success(Object r) {
                    once();
                    reply.reply(codec.encodeSuccessEnvelope(r));
                }

                @Override
                public void error(String code, String msg, Object details) {
                    once();
                    reply.reply(codec.encodeErrorEnvelope(code, msg, details));
                }

                @Override
                public void notImplemented() {
                    once();
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                try {
                    // Flutter answers a handler's exception with an error envelope that also
                    // carries the stack trace; this stub sends null details instead.
                    result.error("error", e.getMessage(), null);
                } catch (IllegalStateException alreadyAnswered) {
                    // the handler answered before it failed
                }
            }
        }
    }
}
