/*
 * Entry point installed in FragmentComponent for SubscriptionFragment. The component's
 * implementation of injectSubscriptionFragment applies SubscriptionFragment_MembersInjector, so
 * the analytics field is set when Hilt_SubscriptionFragment makes the call.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SubscriptionFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SubscriptionFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_SubscriptionFragment can cast
   * its component to it.
   */
  void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment);
}
