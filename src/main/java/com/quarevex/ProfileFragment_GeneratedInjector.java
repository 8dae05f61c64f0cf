/*
 * Declares the injection entry point for ProfileFragment. @InstallIn places it on
 * FragmentComponent, and @OriginatingElement ties it to the fragment class.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProfileFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfileFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_ProfileFragment can cast
   * its component to it.
   */
  void injectProfileFragment(ProfileFragment profileFragment);
}
