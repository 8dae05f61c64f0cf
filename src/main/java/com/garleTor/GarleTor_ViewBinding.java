/*
 * Connects a GarleTor's highlight toolbar fields to views found in a source view at construction,
 * and unbind later nulls them all. The binding keeps its target only until unbind, which marks it
 * spent. The required order is to construct once and then unbind at most once.
 */
package com.garleTor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.widget.ImageView;
import com.telleTor.HighlightColorsPalette;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennodor.reader.R;

/** View binding of {@link GarleTor}: fills its @BindView fields from the inflated view. */
public class GarleTor_ViewBinding implements Unbinder {
  private GarleTor target;

  /**
   * findRequiredViewAsType throws if an id is missing or the view has another type; the quoted
   * field name goes into that error.
   */
  @UiThread
  public GarleTor_ViewBinding(GarleTor target, View source) {
    this.target = target;
    target.shareHighlightButton = Utils.findRequiredViewAsType(source, R.id.shareHighlightButton, "field 'shareHighlightButton'", ImageView.class);
    target.addNoteToHighlightButton = Utils.findRequiredViewAsType(source, R.id.addNoteToHighlightButton, "field 'addNoteToHighlightButton'", ImageView.class);
    target.searchHighlightButton = Utils.findRequiredViewAsType(source, R.id.searchHighlightButton, "field 'searchHighlightButton'", ImageView.class);
    target.copyHighlightButton = Utils.findRequiredViewAsType(source, R.id.copyHighlightButton, "field 'copyHighlightButton'", ImageView.class);
    target.deleteHighlightButton = Utils.findRequiredViewAsType(source, R.id.deleteHighlightButton, "field 'deleteHighlightButton'", ImageView.class);
    // The view id is highlightColorsPalette, while the field is highlightColorPalette.
    target.highlightColorPalette = Utils.findRequiredViewAsType(source, R.id.highlightColorsPalette, "field 'highlightColorPalette'", HighlightColorsPalette.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GarleTor target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so the binding counts as cleared before any field is
    // nulled.
    this.target = null;
    target.shareHighlightButton = null;
    target.addNoteToHighlightButton = null;
    target.searchHighlightButton = null;
    target.copyHighlightButton = null;
    target.deleteHighlightButton = null;
    target.highlightColorPalette = null;
  }
}
