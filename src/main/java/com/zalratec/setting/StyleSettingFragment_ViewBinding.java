/*
 * ButterKnife binding for StyleSettingFragment's style controls: the font and theme-colour lists,
 * the buttons that step font size and line spacing, the two value labels and the brightness bar.
 * The constructor stores the fragment and fills nine fields from the inflated root, and each
 * lookup fails at once if its id is missing or has the wrong type. unbind clears the target
 * reference and then the same nine fields.
 */
package com.zalratec.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fennodor.views.SuperImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennodor.reader.R;

/** View binding of {@link StyleSettingFragment}: fills its @BindView fields from the inflated view. */
public class StyleSettingFragment_ViewBinding implements Unbinder {
  private StyleSettingFragment target;

  @UiThread
  public StyleSettingFragment_ViewBinding(StyleSettingFragment target, View source) {
    // The target is stored before any lookup, so unbind can later reach the same fragment and
    // clear its fields.
    this.target = target;
    // @BindView(4009): 4009 was the id of fontListView in the original build
    target.fontListView = Utils.findRequiredViewAsType(source, R.id.fontListView, "field 'fontListView'", RecyclerView.class);
    // @BindView(3852): 3852 was the id of decreaseFontSize in the original build
    target.decreaseFontSize = Utils.findRequiredViewAsType(source, R.id.decreaseFontSize, "field 'decreaseFontSize'", SuperImageButton.class);
    // @BindView(4047): 4047 was the id of increaseFontSize in the original build
    target.increaseFontSize = Utils.findRequiredViewAsType(source, R.id.increaseFontSize, "field 'increaseFontSize'", SuperImageButton.class);
    // @BindView(4048): 4048 was the id of increaseLineSpace in the original build
    target.increaseLineSpace = Utils.findRequiredViewAsType(source, R.id.increaseLineSpace, "field 'increaseLineSpace'", SuperImageButton.class);
    // @BindView(3853): 3853 was the id of decreaseLineSpace in the original build
    target.decreaseLineSpace = Utils.findRequiredViewAsType(source, R.id.decreaseLineSpace, "field 'decreaseLineSpace'", SuperImageButton.class);
    // @BindView(4010): 4010 was the id of fontSizeValue in the original build
    target.fontSizeValue = Utils.findRequiredViewAsType(source, R.id.fontSizeValue, "field 'fontSizeValue'", TextView.class);
    // @BindView(4088): 4088 was the id of lineSpaceValue in the original build
    target.lineSpaceValue = Utils.findRequiredViewAsType(source, R.id.lineSpaceValue, "field 'lineSpaceValue'", TextView.class);
    // @BindView(4466): 4466 was the id of themeColorListView in the original build
    target.themeColorListView = Utils.findRequiredViewAsType(source, R.id.themeColorListView, "field 'themeColorListView'", RecyclerView.class);
    // @BindView(3733): 3733 was the id of brightnessView in the original build
    target.brightnessView = Utils.findRequiredViewAsType(source, R.id.brightnessView, "field 'brightnessView'", SeekBar.class);
  }

  /**
   * After unbind the fragment must not use these views, since every field is null.
   */
  @Override
  @CallSuper
  public void unbind() {
    StyleSettingFragment target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulls the fields in the order they were bound, so the fragment keeps no reference to the old
    // view tree.
    target.fontListView = null;
    target.decreaseFontSize = null;
    target.increaseFontSize = null;
    target.increaseLineSpace = null;
    target.decreaseLineSpace = null;
    target.fontSizeValue = null;
    target.lineSpaceValue = null;
    target.themeColorListView = null;
    target.brightnessView = null;
  }
}
