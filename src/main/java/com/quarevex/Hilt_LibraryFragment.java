/*
 * Performs Hilt injection for LibraryFragment on top of LibraryBaseFragment rather than
 * BaseFragment. Each attach overload wraps the context, then calls inject(). inject() asks a
 * lazily built FragmentComponentManager for the generated component and injects the fragment once.
 * getContext and onGetLayoutInflater return contexts wrapped for this fragment, and the ViewModel
 * factory goes through Hilt.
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

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LibraryFragment extends LibraryBaseFragment implements GeneratedComponentManagerHolder {
  public ContextWrapper contextWrapper;

  public boolean injected = false;

  /**
   * Volatile so that the unsynchronized first check in componentManager() never sees a partly
   * constructed manager.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // super.onAttach runs before the wrapper is built because ensureContextWrapper reads the
    // context the superclass has just set.
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public Context getContext() {
    // Example: before attach, both checks are null and the result is null; after detach, the saved
    // wrapper is returned even though the host context is gone.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  public void inject() {
    // Set ahead of the injector call, so when both onAttach overloads run during one attach, only
    // the first injects.
    if (!injected) {
      injected = true;
      ((LibraryFragment_GeneratedInjector) generatedComponent()).injectLibraryFragment(UnsafeCasts.<LibraryFragment>unsafeCast(this));
    }
  }

  // Lazily wraps the base context so Hilt can resolve the fragment component from it.
  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Uses super.getContext(), since getContext() in this class calls ensureContextWrapper and
      // would loop.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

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
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // If an earlier attach left a wrapper, that wrapper's activity must equal this one; otherwise
    // the check fails with the given message.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
    // A new wrapper per inflater, so views inflated through it resolve this fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
