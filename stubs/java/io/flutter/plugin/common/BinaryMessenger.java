// Stand-in for the Flutter engine's message pipe between the platform side and Dart
// (io.flutter.plugin.common.BinaryMessenger; the engine is not served by any registry).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Flutter's interface also has a two-argument send and task-queue variants.
 */
public interface BinaryMessenger {

    /** Sends a message to the Dart side of the channel; the reply (null if none) goes to callback. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Handler for messages Dart sends on the channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
