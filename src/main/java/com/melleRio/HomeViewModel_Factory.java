/*
 * Creates HomeViewModel objects by passing the Context from its provider to the constructor. No
 * fields are injected afterwards, and each get() call builds a new instance.
 */
package com.melleRio;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  public final Provider<Context> contextProvider;

  public HomeViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<Context> contextProvider) {
    return new HomeViewModel_Factory(contextProvider);
  }

  public static HomeViewModel newInstance(Context context) {
    return new HomeViewModel(context);
  }
}
