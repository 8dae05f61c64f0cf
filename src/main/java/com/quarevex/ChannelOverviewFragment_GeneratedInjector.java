/*
 * Declares the entry point that Hilt's fragment component uses to inject a
 * ChannelOverviewFragment; @InstallIn makes FragmentComponent implement this method.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChannelOverviewFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ChannelOverviewFragment_GeneratedInjector {
  void injectChannelOverviewFragment(ChannelOverviewFragment ChannelOverviewFragment);
}
