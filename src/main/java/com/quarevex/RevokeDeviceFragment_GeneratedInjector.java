/*
 * Entry point Hilt adds to the fragment component for RevokeDeviceFragment.
 * Hilt_RevokeDeviceFragment calls injectRevokeDeviceFragment on that component, and the
 * component's implementation runs RevokeDeviceFragment_MembersInjector to set the analytics field.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RevokeDeviceFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface RevokeDeviceFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_RevokeDeviceFragment can cast
   * its component to it.
   */
  void injectRevokeDeviceFragment(RevokeDeviceFragment revokeDeviceFragment);
}
