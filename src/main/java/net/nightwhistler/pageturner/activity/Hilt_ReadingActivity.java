/*
 * Gives ReadingActivity its Hilt injection. The constructor registers a context-available
 * listener, and that listener calls inject once a context exists. inject gets the activity
 * component through componentManager, which is created on first use, and hands the activity to
 * ReadingActivity_GeneratedInjector. The manager is shared between threads through the volatile
 * field and its lock, and the injected flag keeps the injection to one run. ViewModels asked of
 * the activity go through Hilt's factory, wrapped around the default one.
 */
package net.nightwhistler.pageturner.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.fennodor.superClasses.ActivityTheme;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for ReadingActivity. It creates its component lazily and injects fields when the context
 * becomes available.
 */
public abstract class Hilt_ReadingActivity extends ActivityTheme
    implements GeneratedComponentManagerHolder {

  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_ReadingActivity() {
    // Deferring injection to the context-available callback means fields are filled during
    // onCreate, not at construction when there is no context.
    _initHiltInternal();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * componentManager calls this under the lock, at most once per instance, so an override may
   * build a different manager without adding its own locking.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking. The volatile field lets later callers skip the lock, and the inner
    // null check keeps creation to one manager.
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
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public void inject() {
    // The guard keeps injection to a single run per instance.
    if (!injected) {
      injected = true;
      ((ReadingActivity_GeneratedInjector) generatedComponent())
          .injectReadingActivity(UnsafeCasts.<ReadingActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
