/*
 * Adds Hilt injection to a BaseFragment subclass. Attaching wraps the host context and then
 * injects the fragment a single time through a component created lazily by
 * FragmentComponentManager. That wrapper backs getContext and the layout inflater, and Hilt's
 * ViewModel factory wraps the default one. Both onAttach overloads wrap and then inject, and the
 * injected flag makes the second call do nothing. A reattach to a different activity fails the
 * state check.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.fennodor.superClasses.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class for {@link BookRequestFragment}; performs injection when the fragment is attached.
 */
public abstract class Hilt_BookRequestFragment extends BaseFragment
    implements GeneratedComponentManagerHolder {
  /**
   * Stays null until the first attach creates it from the host context, and is never cleared
   * afterwards.
   */
  public ContextWrapper contextWrapper;

  /**
   * Volatile, so the unlocked null check cannot observe a partly constructed manager.
   */
  public volatile FragmentComponentManager componentManager;

  /**
   * A private-purpose lock object, so creation of the manager does not block on other monitors of
   * the fragment.
   */
  public final Object componentManagerLock = new Object();

  /**
   * Set true before the injector is called, so injection happens at most once per instance and is
   * not repeated if it throws.
   */
  public boolean injected = false;

  public Hilt_BookRequestFragment() {
    super();
  }

  /**
   * Creates the {@link FragmentComponentManager} for this fragment.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final void ensureContextWrapper() {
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
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    // Returns null only while neither a superclass context nor a wrapper exists. After the first
    // attach the stored wrapper is returned, even once the superclass context is null.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed as the delegate that Hilt's factory falls back to.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // Throws ClassCastException unless the fragment component implements this entry-point
      // interface.
      BookRequestFragment_GeneratedInjector injector = (BookRequestFragment_GeneratedInjector) generatedComponent();
      // An unchecked cast that is valid only when this object is a BookRequestFragment.
      BookRequestFragment fragment = UnsafeCasts.unsafeCast(this);
      injector.injectBookRequestFragment(fragment);
    }
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Building the wrapper before inject ensures it exists before any injection takes place.
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views receive a context wrapper bound to this fragment rather than the inflater's
    // original context.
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
    ContextWrapper wrapper = contextWrapper;
    // Passes on the first attach, when no wrapper exists yet. On any later attach it passes only
    // if the stored wrapper resolves to the very same activity instance.
    Preconditions.checkState(wrapper == null
        || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
