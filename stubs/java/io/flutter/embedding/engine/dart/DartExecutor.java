// Stand-in for the Flutter engine's Dart executor (io.flutter.embedding.engine.dart.DartExecutor;
// the engine is not served by any registry and its native part cannot run on a JVM host). No Dart
// code runs here: it is the platform end of the message pipe. Platform handlers are kept per
// channel; whoever plays the Dart side delivers its messages with dispatchMessageFromDart, and the
// messages the platform sends to Dart are kept, in order, for it to read.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    /** A message the platform sent to Dart. */
    public static final class Message {
        public final String channel;
        public final ByteBuffer data;
        public final BinaryReply reply;

        Message(String channel, ByteBuffer data, BinaryReply reply) {
            this.channel = channel;
            this.data = data;
            this.reply = reply;
        }
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final List<Message> sentToDart = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void send(String channel, ByteBuffer message, BinaryReply callback) {
        // The message is only queued. Nothing reaches Dart and the callback is never called here,
        // whereas the engine delivers the message and passes Dart's reply to the callback.
        sentToDart.add(new Message(channel, message, callback));
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * A message from Dart on a channel: goes to the platform handler of that channel; with no
     * handler the reply is null (as the engine answers unhandled messages).
     */
    public void dispatchMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler h;
        synchronized (this) {
            h = handlers.get(channel);
        }
        if (h == null) {
            reply.reply(null);
        } else {
            // The handler runs on the caller's thread here, whereas the engine uses the platform
            // thread.
            h.onMessage(message, reply);
        }
    }

    /** The messages sent to Dart so far, oldest first. */
    public synchronized List<Message> getMessagesSentToDart() {
        return new ArrayList<>(sentToDart);
    }
}
