/*
 * Creates CategoryTreeViewModel objects for the dependency graph. get() builds the view model from
 * the Context its provider returns. It then sets the AnalyticService field through
 * CategoryTreeViewModel_MembersInjector. Because the providers are queried on each call, every
 * get() produces a separate instance.
 */
package com.melleRio;

import android.content.Context;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class CategoryTreeViewModel_Factory implements Factory<CategoryTreeViewModel> {
  public final Provider<Context> contextProvider;

  public final Provider<AnalyticService> analyticServiceProvider;

  public CategoryTreeViewModel_Factory(Provider<Context> contextProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    this.contextProvider = contextProvider;
    this.analyticServiceProvider = analyticServiceProvider;
  }

  @Override
  public CategoryTreeViewModel get() {
    CategoryTreeViewModel instance = newInstance(contextProvider.get());
    // This runs after construction has finished, so the constructor itself cannot rely on
    // analyticService being set.
    CategoryTreeViewModel_MembersInjector.injectAnalyticService(instance, analyticServiceProvider.get());
    return instance;
  }

  public static CategoryTreeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    return new CategoryTreeViewModel_Factory(contextProvider, analyticServiceProvider);
  }

  public static CategoryTreeViewModel newInstance(Context context) {
    return new CategoryTreeViewModel(context);
  }
}
