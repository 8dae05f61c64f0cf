/*
 * Connects SplashActivity to Hilt's activity component. The constructor only registers a
 * context-available listener. When that listener fires, inject() gets the component through
 * componentManager(), which builds the ActivityComponentManager once, and casts it to
 * SplashActivity_GeneratedInjector to fill the activity's fields. The manager, its lock and the
 * injected flag are per-instance state shared by these methods. The view-model factory is wrapped
 * so that view models draw on the same component.
 */
package com.welnonex;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.fennodor.superClasses.ActivityTheme;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for SplashActivity. It lazily creates the activity component and injects fields once
 * a context is available.
 */
public abstract class Hilt_SplashActivity extends ActivityTheme
    implements GeneratedComponentManagerHolder {

  /**
   * Null until componentManager() first runs; volatile so that a thread reading it as non-null
   * also sees the fully built manager.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_SplashActivity() {
    // No context exists during construction, so injection waits for the context-available
    // callback. That callback runs during onCreate.
    _initHiltInternal();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // After the first creation, the volatile read skips the lock. The inner check keeps two racing
    // threads from each building a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public final void _initHiltInternal() {
    // Runs from the constructor, before SplashActivity's own field initializers, and nothing
    // touches the component until the listener fires.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public void inject() {
    // The flag makes injection happen at most once, however often the callback fires.
    if (!injected) {
      injected = true;
      ((SplashActivity_GeneratedInjector) generatedComponent())
          .injectSplashActivity(UnsafeCasts.<SplashActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The activity's own default factory is passed as the fallback for view models that the Hilt
    // factory does not create itself.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
