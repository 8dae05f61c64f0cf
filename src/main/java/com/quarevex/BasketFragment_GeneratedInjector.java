/*
 * Declares the entry point that Hilt's fragment component uses to inject a BasketFragment;
 * @InstallIn makes FragmentComponent implement injectBasketFragment.
 */
package com.quarevex;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BasketFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BasketFragment_GeneratedInjector {
  void injectBasketFragment(BasketFragment BasketFragment);
}
