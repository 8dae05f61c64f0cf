/*
 * Sets ChangePasswordReceiver's analyticService field. The application component builds this
 * injector through create and calls injectMembers, which takes one value from the provider and
 * passes it to the static setter. The setter can also be called on its own.
 */
package com.rentavan;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * SuppressWarnings only silences compiler warnings and has no effect at run time.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChangePasswordReceiver_MembersInjector implements MembersInjector<ChangePasswordReceiver> {
  // A provider is held, not an instance, so each injection call gets what it supplies then.
  public final Provider<AnalyticService> analyticServiceProvider;

  public ChangePasswordReceiver_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  // Static factory that the component uses; equivalent to the constructor.
  public static MembersInjector<ChangePasswordReceiver> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ChangePasswordReceiver_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ChangePasswordReceiver instance) {
    // Fills the analytics field.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  // The annotation names the target field, so the receiver's field must keep that exact name.
  @InjectedFieldSignature("com.rentavan.ChangePasswordReceiver.analyticService")
  public static void injectAnalyticService(ChangePasswordReceiver instance, AnalyticService analyticService) {
    // Direct assignment requires analyticService to remain non-private and non-final.
    instance.analyticService = analyticService;
  }
}
