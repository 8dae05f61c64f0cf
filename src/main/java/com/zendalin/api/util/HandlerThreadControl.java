/*
 * Runs messages on a dedicated background thread through a Handler bound to that thread's looper,
 * handled by a caller-supplied Callback. start must run before any send or remove call, because
 * childHandler is null until then. The sendOnlyMessage variants first drop queued messages with
 * the same what code. exit quits the looper and clears the queue.
 */
package com.zendalin.api.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * HandlerThread控制类
 * 控制HandlerThread的线程
 * 独立一套handler的message机制
 */

public class HandlerThreadControl {
    HandlerThread mHandlerThread;
    Handler childHandler;

    public HandlerThreadControl(String threadName) {
        mHandlerThread = new HandlerThread(threadName);
    }

    public void start(Handler.Callback callback) {
        mHandlerThread.start();
        // HandlerThread.getLooper waits until the new thread has prepared its looper, so the
        // Handler is bound to that thread and not to the caller's.
        childHandler = new Handler(mHandlerThread.getLooper(), callback);
    }


    public void sendMessage(Message message) {
        childHandler.sendMessage(message);
    }

    public void sendOnlyMessage(Message message) {
        // Removing first keeps at most one queued message per what code from this path. For
        // example, sending what=5 twice within the delay leaves only the second to run.
        childHandler.removeMessages(message.what);
        childHandler.sendMessage(message);
    }

    public void sendOnlyMessage(Message message,long time) {
        childHandler.removeMessages(message.what);
        childHandler.sendMessageDelayed(message,time);
    }


    public void removeMessages(int messageWhat) {
        childHandler.removeMessages(messageWhat);
    }

    /*子线程退出*/
    public void exit() {

        // Any exception from these steps is caught and ignored, so exit does not pass exceptions
        // to its caller.
        try {
            mHandlerThread.quit();
            childHandler.removeCallbacksAndMessages(null);
            Thread thread = mHandlerThread.getLooper().getThread();
            thread.stop();
            mHandlerThread.stop();
        } catch (Exception e) {

        }
    }

    public Handler getChildHandler() {
        return childHandler;
    }

}
