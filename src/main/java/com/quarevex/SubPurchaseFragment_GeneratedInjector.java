/*
 * Entry point installed in FragmentComponent for SubPurchaseFragment. Its one method is the hook
 * through which the component fills SubPurchaseFragment's injected fields, delegating the work to
 * SubPurchaseFragment_MembersInjector.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SubPurchaseFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SubPurchaseFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_SubPurchaseFragment can cast
   * its component to it.
   */
  void injectSubPurchaseFragment(SubPurchaseFragment subPurchaseFragment);
}
