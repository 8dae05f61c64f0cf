/*
 * Binds the card radio button layout, a ConstraintLayout root holding an icon, two text views and
 * a radio button. inflate builds the tree and calls bind, which fetches four children by id and
 * throws if any is absent, so the wrapper's fields are never null.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fennodor.views.FontTextView;
import com.soldaria.R;

public final class CardRadioButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout creditLayout;

  @NonNull
  public final ImageView ivPay;

  @NonNull
  public final FontTextView payMethodDesc;

  @NonNull
  public final FontTextView payMethodName;

  @NonNull
  public final AppCompatRadioButton radioBtn;

  public CardRadioButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout creditLayout, @NonNull ImageView ivPay,
      @NonNull FontTextView payMethodDesc, @NonNull FontTextView payMethodName,
      @NonNull AppCompatRadioButton radioBtn) {
    this.rootView = rootView;
    this.creditLayout = creditLayout;
    this.ivPay = ivPay;
    this.payMethodDesc = payMethodDesc;
    this.payMethodName = payMethodName;
    this.radioBtn = radioBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only; addView attaches when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.card_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardRadioButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself, cast rather than looked up, so no id is set and no null check is needed;
      // a root of another type fails with ClassCastException.
      ConstraintLayout creditLayout = (ConstraintLayout) rootView;

      // From here on, each lookup overwrites id before its null test, so breaking out leaves the
      // failing id for the message.
      id = R.id.iv_pay;
      ImageView ivPay = rootView.findViewById(id);
      if (ivPay == null) {
        break missingId;
      }

      id = R.id.pay_method_desc;
      FontTextView payMethodDesc = rootView.findViewById(id);
      if (payMethodDesc == null) {
        break missingId;
      }

      id = R.id.pay_method_name;
      FontTextView payMethodName = rootView.findViewById(id);
      if (payMethodName == null) {
        break missingId;
      }

      id = R.id.radio_btn;
      AppCompatRadioButton radioBtn = rootView.findViewById(id);
      if (radioBtn == null) {
        break missingId;
      }

      return new CardRadioButtonBinding((ConstraintLayout) rootView, creditLayout, ivPay,
          payMethodDesc, payMethodName, radioBtn);
    }
    // Reached only by break; e.g. if radio_btn is absent, id is R.id.radio_btn and its resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
