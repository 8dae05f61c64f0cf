/*
 * Creates BasketViewModel objects for the dependency graph. get() reads an Application from its
 * provider and builds the view model with it. It then writes an AnalyticService into the new
 * instance through BasketViewModel_MembersInjector. Both providers are read again on every call,
 * so each get() returns a fresh view model.
 */
package com.melleRio;

import android.app.Application;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class BasketViewModel_Factory implements Factory<BasketViewModel> {
  public final Provider<Application> applicationProvider;

  public final Provider<AnalyticService> analyticServiceProvider;

  public BasketViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.analyticServiceProvider = analyticServiceProvider;
  }

  @Override
  public BasketViewModel get() {
    // The analytic service is assigned only after the constructor returns, so any constructor code
    // that reads analyticService would still find it unset.
    BasketViewModel instance = newInstance(applicationProvider.get());
    BasketViewModel_MembersInjector.injectAnalyticService(instance, analyticServiceProvider.get());
    return instance;
  }

  public static BasketViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    return new BasketViewModel_Factory(applicationProvider, analyticServiceProvider);
  }

  public static BasketViewModel newInstance(Application application) {
    return new BasketViewModel(application);
  }
}
