/*
 * Declares the injection entry point for LoginWithMobileFragment. @InstallIn places it on
 * FragmentComponent, and @OriginatingElement ties it to the fragment class it serves.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LoginWithMobileFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface LoginWithMobileFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_LoginWithMobileFragment can cast
   * its component to it.
   */
  void injectLoginWithMobileFragment(LoginWithMobileFragment loginWithMobileFragment);
}
