/*
 * Creates MainActivityViewModel objects by giving the Context from its provider to the
 * constructor. Nothing is injected afterwards, and every get() call creates a separate view model.
 */
package com.melleRio;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  public final Provider<Context> contextProvider;

  public MainActivityViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MainActivityViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static MainActivityViewModel_Factory create(Provider<Context> contextProvider) {
    // Only wraps the provider; the provider is not read until get() is called.
    return new MainActivityViewModel_Factory(contextProvider);
  }

  public static MainActivityViewModel newInstance(Context context) {
    return new MainActivityViewModel(context);
  }
}
