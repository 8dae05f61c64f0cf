/*
 * Base receiver that injects its subclass lazily on the first onReceive. Double-checked locking
 * makes sure that broadcasts arriving on several threads inject only once.
 */
package com.rentavan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class for {@link ChangePasswordReceiver}; injects its members the first time a
 * broadcast arrives (the subclass calls super.onReceive first).
 */
public abstract class Hilt_ChangePasswordReceiver extends BroadcastReceiver {
  /**
   * volatile so the unlocked first check sees a true written by another thread inside the lock.
   */
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  /**
   * CallSuper: a subclass that skips super.onReceive is never injected.
   */
  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((ChangePasswordReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context))
              .injectChangePasswordReceiver(UnsafeCasts.<ChangePasswordReceiver>unsafeCast(this));
          // Set only after injection returns, so if injection throws, the next broadcast tries
          // again.
          injected = true;
        }
      }
    }
  }
}
