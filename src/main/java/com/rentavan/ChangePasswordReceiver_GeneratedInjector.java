/*
 * Entry point the application component implements. Hilt_ChangePasswordReceiver casts the
 * component to this interface and calls injectChangePasswordReceiver to fill the receiver's
 * fields.
 */
package com.rentavan;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChangePasswordReceiver.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface ChangePasswordReceiver_GeneratedInjector {
  /**
   * Installed in SingletonComponent, so the application component can inject the receiver.
   */
  void injectChangePasswordReceiver(ChangePasswordReceiver changePasswordReceiver);
}
