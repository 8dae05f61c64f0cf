/*
 * Entry point installed in FragmentComponent for SubscriptionBasketFragment. OriginatingElement
 * ties it to that class, and calling injectSubscriptionBasketFragment on the component sets the
 * fragment's fields via SubscriptionBasketFragment_MembersInjector.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SubscriptionBasketFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SubscriptionBasketFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_SubscriptionBasketFragment can cast
   * its component to it.
   */
  void injectSubscriptionBasketFragment(SubscriptionBasketFragment subscriptionBasketFragment);
}
