/*
 * Base fragment that gives SoundPlayerFragment its dependencies and a context that can reach them.
 * The component manager is created on first use and then reused. onAttach wraps the host context,
 * then inject casts the component to SoundPlayerFragment_GeneratedInjector and fills the
 * fragment's fields. getContext and onGetLayoutInflater hand out wrappers, so later lookups reach
 * the same component. Attaching again to a different activity is rejected.
 */
package com.briteTec.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class for {@link SoundPlayerFragment}; performs injection when the fragment is attached.
 */
public abstract class Hilt_SoundPlayerFragment extends Fragment
    implements GeneratedComponentManagerHolder {
  /**
   * Wrapper around the host context, created on the first attach and kept afterwards;
   * onAttach(Activity) compares against it to detect a change of host.
   */
  public ContextWrapper contextWrapper;

  /**
   * Volatile so the unlocked first read in componentManager() never sees a half-built manager.
   */
  public volatile FragmentComponentManager componentManager;

  /**
   * Lock object for creating componentManager; a private object instead of this means outside code
   * that locks on the fragment does not contend with it.
   */
  public final Object componentManagerLock = new Object();

  /**
   * Both onAttach overloads call inject(), and this flag keeps members from being injected twice.
   */
  public boolean injected = false;

  public Hilt_SoundPlayerFragment() {
    super();
  }

  /**
   * Creates the {@link FragmentComponentManager} for this fragment.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final void ensureContextWrapper() {
    // Only the first call builds the wrapper, so later attaches and getContext calls all reuse the
    // same instance.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  /**
   * @return the generated component held by this fragment's component manager.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Lazily creates the component manager once, guarded by double-checked locking.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again inside the lock, because another thread may have created the manager
        // between the unlocked read and taking the lock.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    // Before the first attach there is no base context to wrap, so return null instead of building
    // a wrapper around null.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass's default factory to DefaultViewModelFactories and returns the factory
    // it builds for this fragment's view models.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is set before injection starts, so a nested call made during injection does
      // nothing.
      injected = true;
      // The cast holds because the fragment component implements SoundPlayerFragment_GeneratedInjector.
      SoundPlayerFragment_GeneratedInjector injector = (SoundPlayerFragment_GeneratedInjector) generatedComponent();
      // The cast succeeds only when this is a SoundPlayerFragment, which Hilt guarantees by making it
      // the only subclass.
      SoundPlayerFragment fragment = UnsafeCasts.unsafeCast(this);
      injector.injectSoundPlayerFragment(fragment);
    }
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Wrap the context before injecting, so getContext() returns the Hilt wrapper from here on.
    ensureContextWrapper();
    // inject reaches the component through generatedComponent, which creates the component manager
    // on first use; a second onAttach finds injected set and skips it.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater see a Hilt-aware context and can be injected from this
    // fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Fails if the fragment is attached again to a different activity.
   */
  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // On the first attach the wrapper is still null, so the check passes; later attaches must
    // reuse the same activity.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null
        || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
