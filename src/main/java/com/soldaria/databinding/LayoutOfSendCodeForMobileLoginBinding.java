/*
 * Gives typed references to the views of the mobile login send-code layout, so callers reach them
 * without repeated lookups. Both inflate overloads create the layout and hand its root to bind.
 * bind looks up thirteen required children by id in a fixed order, then either builds the binding
 * or throws a NullPointerException naming the first id it could not find. All fields are final and
 * set once by the constructor, so one binding stays tied to one inflated view tree.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briteTec.uicomponent.CircularSeekBar;
import com.melsaVik.componentFlexViews.DividerComponent;
import com.fennodor.views.MainButton;
import com.soldaria.R;
import com.otp.OtpEditText;

public final class LayoutOfSendCodeForMobileLoginBinding implements ViewBinding {
  /**
   * The same object bind received; bind casts it to LinearLayout only after every child lookup
   * succeeds, so a missing child is reported before a wrong root type would be.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final DividerComponent divider;

  @NonNull
  public final TextView edit;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final OtpEditText otpView;

  @NonNull
  public final TextView phoneNum;

  @NonNull
  public final ProgressBar progressLoading2;

  @NonNull
  public final MainButton resendCode;

  @NonNull
  public final CircularSeekBar seekCodeValidationTime;

  @NonNull
  public final TextView sendAgain;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final RelativeLayout timerContainer;

  @NonNull
  public final RelativeLayout timerFrame;

  /**
   * Stores the views as given without checking them; bind confirms each one exists before calling
   * this, so a direct caller must supply matching non-null views itself.
   */
  public LayoutOfSendCodeForMobileLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull DividerComponent divider, @NonNull TextView edit,
      @NonNull TextView errorText, @NonNull OtpEditText otpView, @NonNull TextView phoneNum,
      @NonNull ProgressBar progressLoading2, @NonNull MainButton resendCode,
      @NonNull CircularSeekBar seekCodeValidationTime, @NonNull TextView sendAgain,
      @NonNull TextView timeLabel, @NonNull RelativeLayout timerContainer,
      @NonNull RelativeLayout timerFrame) {
    this.rootView = rootView;
    this.description = description;
    this.divider = divider;
    this.edit = edit;
    this.errorText = errorText;
    this.otpView = otpView;
    this.phoneNum = phoneNum;
    this.progressLoading2 = progressLoading2;
    this.resendCode = resendCode;
    this.seekCodeValidationTime = seekCodeValidationTime;
    this.sendAgain = sendAgain;
    this.timeLabel = timeLabel;
    this.timerContainer = timerContainer;
    this.timerFrame = timerFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOfSendCodeForMobileLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means no parent supplies layout params and nothing is attached; the
    // caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOfSendCodeForMobileLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps the returned
    // view the layout root instead of parent; attaching is done just below, so parent must be
    // non-null whenever attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.layout_of_send_code_for_mobile_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOfSendCodeForMobileLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves the failed id in place: with
    // description found but divider null, id equals R.id.divider when control reaches the lines
    // after the block.
    missingId: {
      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      DividerComponent divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.otp_view;
      OtpEditText otpView = rootView.findViewById(id);
      if (otpView == null) {
        break missingId;
      }

      id = R.id.phoneNum;
      TextView phoneNum = rootView.findViewById(id);
      if (phoneNum == null) {
        break missingId;
      }

      id = R.id.progressLoading2;
      ProgressBar progressLoading2 = rootView.findViewById(id);
      if (progressLoading2 == null) {
        break missingId;
      }

      id = R.id.resendCode;
      MainButton resendCode = rootView.findViewById(id);
      if (resendCode == null) {
        break missingId;
      }

      id = R.id.seekCodeValidationTime;
      CircularSeekBar seekCodeValidationTime = rootView.findViewById(id);
      if (seekCodeValidationTime == null) {
        break missingId;
      }

      id = R.id.sendAgain;
      TextView sendAgain = rootView.findViewById(id);
      if (sendAgain == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = rootView.findViewById(id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.timerContainer;
      RelativeLayout timerContainer = rootView.findViewById(id);
      if (timerContainer == null) {
        break missingId;
      }

      id = R.id.timerFrame;
      RelativeLayout timerFrame = rootView.findViewById(id);
      if (timerFrame == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null; the cast requires the layout's
      // root to be a LinearLayout.
      return new LayoutOfSendCodeForMobileLoginBinding((LinearLayout) rootView, description,
          divider, edit, errorText, otpView, phoneNum, progressLoading2, resendCode,
          seekCodeValidationTime, sendAgain, timeLabel, timerContainer, timerFrame);
    }
    // getResourceName gives the package:type/entry form, so a missing divider produces a message
    // ending in ":id/divider".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
