/*
 * Wraps a Provider of AnalyticService; each injectMembers call fetches one instance and stores it
 * in the fragment's field. injectAnalyticService stores a caller-supplied instance in the same
 * field without asking the provider.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Copies the AnalyticService binding into ProfileFragment after the fragment is built;
 * Hilt_ProfileFragment triggers this through the generated injector on attach.
 */
@DaggerGenerated
public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  /**
   * Asked once per injectMembers call; sharing of the returned service across calls follows the
   * binding, not this class.
   */
  public final Provider<AnalyticService> analyticServiceProvider;

  public ProfileFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  /**
   * Static factory, equivalent to the constructor.
   */
  public static MembersInjector<ProfileFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new ProfileFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.ProfileFragment.analyticService")
  public static void injectAnalyticService(ProfileFragment instance,
      AnalyticService analyticService) {
    // The field is assigned directly, so ProfileFragment.analyticService must stay non-private and
    // keep the name in the signature above.
    instance.analyticService = analyticService;
  }
}
