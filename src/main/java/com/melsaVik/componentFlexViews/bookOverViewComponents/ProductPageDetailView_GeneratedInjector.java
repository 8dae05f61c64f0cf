/*
 * Entry point installed in the view component; Hilt_ProductPageDetailView casts its component to
 * this type to inject a ProductPageDetailView.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductPageDetailView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ProductPageDetailView_GeneratedInjector {
  void injectProductPageDetailView(ProductPageDetailView productPageDetailView);
}
