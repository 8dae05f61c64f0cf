/*
 * ButterKnife binding for OtherSettingFragment's two check boxes, auto brightness and volume-key
 * page turning. The constructor stores the fragment and looks up both boxes by id in the inflated
 * root. unbind clears the target, then both fields, and throws if called again.
 */
package com.zalratec.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennodor.reader.R;

/** View binding of {@link OtherSettingFragment}: fills its @BindView fields from the inflated view. */
public class OtherSettingFragment_ViewBinding implements Unbinder {
  private OtherSettingFragment target;

  @UiThread
  public OtherSettingFragment_ViewBinding(OtherSettingFragment target, View source) {
    this.target = target;
    // Throws here if the id is absent or the view is not a CheckBox.
    target.autoBrightnessSwitch = Utils.findRequiredViewAsType(source, R.id.autoBrightnessSwitch, "field 'autoBrightnessSwitch'", CheckBox.class);
    target.pageTurnWithVolumeSwitch = Utils.findRequiredViewAsType(source, R.id.pageTurnWithVolumeSwitch, "field 'pageTurnWithVolumeSwitch'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.autoBrightnessSwitch = null;
    target.pageTurnWithVolumeSwitch = null;
  }
}
