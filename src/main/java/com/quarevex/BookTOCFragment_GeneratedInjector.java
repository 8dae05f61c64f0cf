/*
 * Declares the entry point through which Hilt's fragment component injects a BookTOCFragment;
 * @InstallIn places it on FragmentComponent.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BookTOCFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BookTOCFragment_GeneratedInjector {
  void injectBookTOCFragment(BookTOCFragment BookTOCFragment);
}
