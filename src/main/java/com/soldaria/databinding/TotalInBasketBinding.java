/*
 * Binds the basket total layout, whose root is a LinearLayout, to typed fields for fourteen views
 * besides rootView. Both inflate overloads create the tree and pass its root to bind. bind finds
 * thirteen children by id in a fixed order and uses the root itself as creditLayout. It then
 * builds the binding or throws a NullPointerException naming the first id it could not find, so a
 * layout change that drops or renames one of these ids fails at bind time rather than later at
 * use.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fennodor.views.FontTextView;
import com.soldaria.R;

import fennodor.payment.discountViews.DiscountView;
import fennodor.payment.payments.PaymentSelectorView;

public final class TotalInBasketBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout checkBoxAreaBasket;

  /**
   * Refers to the same LinearLayout as rootView, since bind does not look it up by id; changes
   * made through either field affect the one view.
   */
  @NonNull
  public final LinearLayout creditLayout;

  @NonNull
  public final DiscountView discountView;

  @NonNull
  public final RelativeLayout fidibonContainer;

  @NonNull
  public final TextView increaseCashBtn;

  @NonNull
  public final FontTextView myCredit;

  @NonNull
  public final PaymentSelectorView paymentSelectorCard;

  @NonNull
  public final FontTextView totalPriceBasket;

  @NonNull
  public final FontTextView totalPriceTitle;

  @NonNull
  public final TextView useFidiBon;

  @NonNull
  public final ConstraintLayout yourDiscountFrame;

  @NonNull
  public final FontTextView yourDiscountLabel;

  @NonNull
  public final FontTextView yourDiscountValue;

  /**
   * bind passes the root view for both rootView and creditLayout; a direct caller can pass other
   * views, and this constructor stores whatever it is given.
   */
  public TotalInBasketBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull LinearLayout checkBoxAreaBasket, @NonNull LinearLayout creditLayout,
      @NonNull DiscountView discountView, @NonNull RelativeLayout fidibonContainer,
      @NonNull TextView increaseCashBtn, @NonNull FontTextView myCredit,
      @NonNull PaymentSelectorView paymentSelectorCard, @NonNull FontTextView totalPriceBasket,
      @NonNull FontTextView totalPriceTitle, @NonNull TextView useFidiBon,
      @NonNull ConstraintLayout yourDiscountFrame, @NonNull FontTextView yourDiscountLabel,
      @NonNull FontTextView yourDiscountValue) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxAreaBasket = checkBoxAreaBasket;
    this.creditLayout = creditLayout;
    this.discountView = discountView;
    this.fidibonContainer = fidibonContainer;
    this.increaseCashBtn = increaseCashBtn;
    this.myCredit = myCredit;
    this.paymentSelectorCard = paymentSelectorCard;
    this.totalPriceBasket = totalPriceBasket;
    this.totalPriceTitle = totalPriceTitle;
    this.useFidiBon = useFidiBon;
    this.yourDiscountFrame = yourDiscountFrame;
    this.yourDiscountLabel = yourDiscountLabel;
    this.yourDiscountValue = yourDiscountValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TotalInBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TotalInBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout root instead of parent, so bind searches the basket
    // tree; attaching then happens via addView, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.total_in_basket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind's creditLayout step casts this root to LinearLayout before the remaining lookups, so a
    // root of another type fails with ClassCastException even when later children are also
    // missing.
    return bind(root);
  }

  @NonNull
  public static TotalInBasketBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // The creditLayout step does not assign id, so with checkBox and checkBoxAreaBasket found and
    // discountView null, id holds R.id.discountView at the break.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBoxAreaBasket;
      LinearLayout checkBoxAreaBasket = rootView.findViewById(id);
      if (checkBoxAreaBasket == null) {
        break missingId;
      }

      // The credit layout is the root view itself.
      LinearLayout creditLayout = (LinearLayout) rootView;

      id = R.id.discountView;
      DiscountView discountView = rootView.findViewById(id);
      if (discountView == null) {
        break missingId;
      }

      id = R.id.fidibonContainer;
      RelativeLayout fidibonContainer = rootView.findViewById(id);
      if (fidibonContainer == null) {
        break missingId;
      }

      id = R.id.increaseCashBtn;
      TextView increaseCashBtn = rootView.findViewById(id);
      if (increaseCashBtn == null) {
        break missingId;
      }

      id = R.id.myCredit;
      FontTextView myCredit = rootView.findViewById(id);
      if (myCredit == null) {
        break missingId;
      }

      id = R.id.paymentSelectorCard;
      PaymentSelectorView paymentSelectorCard = rootView.findViewById(id);
      if (paymentSelectorCard == null) {
        break missingId;
      }

      id = R.id.totalPriceBasket;
      FontTextView totalPriceBasket = rootView.findViewById(id);
      if (totalPriceBasket == null) {
        break missingId;
      }

      id = R.id.totalPriceTitle;
      FontTextView totalPriceTitle = rootView.findViewById(id);
      if (totalPriceTitle == null) {
        break missingId;
      }

      id = R.id.useFidiBon;
      TextView useFidiBon = rootView.findViewById(id);
      if (useFidiBon == null) {
        break missingId;
      }

      id = R.id.yourDiscountFrame;
      ConstraintLayout yourDiscountFrame = rootView.findViewById(id);
      if (yourDiscountFrame == null) {
        break missingId;
      }

      id = R.id.yourDiscountLabel;
      FontTextView yourDiscountLabel = rootView.findViewById(id);
      if (yourDiscountLabel == null) {
        break missingId;
      }

      id = R.id.yourDiscountValue;
      FontTextView yourDiscountValue = rootView.findViewById(id);
      if (yourDiscountValue == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null; the first argument and
      // creditLayout are the same cast root.
      return new TotalInBasketBinding((LinearLayout) rootView, checkBox, checkBoxAreaBasket,
          creditLayout, discountView, fidibonContainer, increaseCashBtn, myCredit,
          paymentSelectorCard, totalPriceBasket, totalPriceTitle, useFidiBon, yourDiscountFrame,
          yourDiscountLabel, yourDiscountValue);
    }
    // getResourceName yields the package:type/entry form, e.g. a message ending in
    // ":id/yourDiscountValue" when only that last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
