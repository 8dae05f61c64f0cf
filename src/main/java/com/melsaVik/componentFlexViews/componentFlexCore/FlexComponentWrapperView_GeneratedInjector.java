/*
 * Entry point installed in the view component; Hilt_FlexComponentWrapperView casts its component
 * to this type to inject a FlexComponentWrapperView.
 */
package com.melsaVik.componentFlexViews.componentFlexCore;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FlexComponentWrapperView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface FlexComponentWrapperView_GeneratedInjector {
  void injectFlexComponentWrapperView(FlexComponentWrapperView flexComponentWrapperView);
}
