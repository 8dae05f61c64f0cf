/*
 * Declares the injection entry point for MyFennodorFragment. @InstallIn attaches it to
 * FragmentComponent, and @OriginatingElement names the fragment class it serves.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MyFennodorFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MyFennodorFragment_GeneratedInjector {
  /**
   * Hilt makes the fragment component implement this interface, so Hilt_MyFennodorFragment can cast
   * its component to it.
   */
  void injectMyFennodorFragment(MyFennodorFragment myFennodorFragment);
}
