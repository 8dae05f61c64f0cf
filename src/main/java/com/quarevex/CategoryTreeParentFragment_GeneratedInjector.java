/*
 * Declares the Hilt entry point for CategoryTreeParentFragment; because of @InstallIn,
 * FragmentComponent implements injectCategoryTreeParentFragment for that fragment.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CategoryTreeParentFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CategoryTreeParentFragment_GeneratedInjector {
  void injectCategoryTreeParentFragment(CategoryTreeParentFragment CategoryTreeParentFragment);
}
