/*
 * Injects the analyticService field of an EditProfileFragment. A Provider is stored at
 * construction; injectMembers takes one instance from it on each call and delegates the write to
 * the static setter, which callers can also use directly.
 */
package com.quarevex;

import com.galtemex.analyticsmodule.AnalyticService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class EditProfileFragment_MembersInjector implements MembersInjector<EditProfileFragment> {
  public final Provider<AnalyticService> analyticServiceProvider;

  public EditProfileFragment_MembersInjector(Provider<AnalyticService> analyticServiceProvider) {
    this.analyticServiceProvider = analyticServiceProvider;
  }

  public static MembersInjector<EditProfileFragment> create(
      Provider<AnalyticService> analyticServiceProvider) {
    return new EditProfileFragment_MembersInjector(analyticServiceProvider);
  }

  @Override
  public void injectMembers(EditProfileFragment instance) {
    // The provider is called anew each time, so reuse across fragments depends on how
    // AnalyticService is bound.
    injectAnalyticService(instance, analyticServiceProvider.get());
  }

  @InjectedFieldSignature("com.quarevex.EditProfileFragment.analyticService")
  public static void injectAnalyticService(EditProfileFragment instance,
      AnalyticService analyticService) {
    // Plain field assignment, so the field cannot be private.
    instance.analyticService = analyticService;
  }
}
