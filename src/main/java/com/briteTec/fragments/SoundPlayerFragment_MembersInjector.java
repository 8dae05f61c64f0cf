/*
 * Sets the injected field of SoundPlayerFragment from a provider. injectMembers asks the provider
 * for an AnalyticService when injection happens and stores it straight into the fragment's
 * analyticService field. The static setter can assign the field without an injector instance.
 */
package com.briteTec.fragments;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SoundPlayerFragment_MembersInjector implements MembersInjector<SoundPlayerFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public SoundPlayerFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<SoundPlayerFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new SoundPlayerFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(SoundPlayerFragment instance) {
    // get() is called on every injection, so each fragment receives whatever the provider returns
    // at that moment.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.briteTec.fragments.SoundPlayerFragment.analyticService")
  public static void injectAnalyticService(SoundPlayerFragment instance,
      AnalyticService analyticService) {
    instance.analyticService = analyticService;
  }
}
