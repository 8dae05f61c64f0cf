/*
 * Declares the injection entry point for ProductOverviewFragment. @InstallIn places it on
 * FragmentComponent, and @OriginatingElement links it to the fragment class it serves.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductOverviewFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ProductOverviewFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_ProductOverviewFragment can cast
   * its component to it.
   */
  void injectProductOverviewFragment(ProductOverviewFragment productOverviewFragment);
}
