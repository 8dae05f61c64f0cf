/*
 * Creates ProfileViewModel objects for the dependency graph. get() builds the view model from the
 * Application its provider returns. It then assigns the AnalyticService through
 * ProfileViewModel_MembersInjector. Both providers are queried on every call, so each get()
 * returns a new instance with freshly fetched dependencies.
 */
package com.melleRio;

import android.app.Application;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  public final Provider<Application> applicationProvider;

  public final Provider<AnalyticService> analyticServiceProvider;

  public ProfileViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.analyticServiceProvider = analyticServiceProvider;
  }

  @Override
  public ProfileViewModel get() {
    ProfileViewModel instance = newInstance(applicationProvider.get());
    // Runs after the constructor completes, so the constructor cannot yet use the analyticService
    // field.
    ProfileViewModel_MembersInjector.injectAnalyticService(instance, analyticServiceProvider.get());
    return instance;
  }

  public static ProfileViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AnalyticService> analyticServiceProvider) {
    return new ProfileViewModel_Factory(applicationProvider, analyticServiceProvider);
  }

  public static ProfileViewModel newInstance(Application application) {
    return new ProfileViewModel(application);
  }
}
