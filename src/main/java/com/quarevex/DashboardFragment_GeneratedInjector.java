/*
 * Declares the entry point through which Hilt's fragment component injects a DashboardFragment;
 * @InstallIn makes FragmentComponent implement it.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DashboardFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DashboardFragment_GeneratedInjector {
  void injectDashboardFragment(DashboardFragment DashboardFragment);
}
