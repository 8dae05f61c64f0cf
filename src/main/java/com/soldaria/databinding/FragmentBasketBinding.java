/*
 * Binds the basket fragment layout, rooted at a CoordinatorLayout, to twelve typed child-view
 * fields. The inflate overloads build the view tree and pass its root to bind. bind looks up each
 * child by id in a fixed order and throws NullPointerException naming the first absent one, so an
 * instance exists only with every field set.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.melsaVik.componentFlexViews.DividerComponent;
import com.fennodor.views.MainButton;
import com.soldaria.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentBasketBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout actionBarBO1;

  @NonNull
  public final TextView basIsEmpty;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final DividerComponent dividerFrame;

  @NonNull
  public final LinearLayout freeFrame;

  /**
   * Kept as a plain View, so callers must cast to reach any subclass methods.
   */
  @NonNull
  public final View listOfBooksInBasket;

  /**
   * loginBtn and paymentButton share the MainButton type; bind tells them apart only by their ids.
   */
  @NonNull
  public final MainButton loginBtn;

  @NonNull
  public final AppBarLayout mainAppBar;

  @NonNull
  public final MainButton paymentButton;

  @NonNull
  public final LinearLayout paymentButtonContainer;

  /**
   * The androidx Toolbar, not android.widget.Toolbar, as the import shows; the layout's view must
   * be of this class or the assignment in bind throws.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout totalInBasketLayout;

  /**
   * Stores the views as given with no null checks, so a caller other than bind must itself supply
   * the non-null views the annotations promise.
   */
  public FragmentBasketBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout actionBarBO1, @NonNull TextView basIsEmpty,
      @NonNull NestedScrollView contentContainer, @NonNull DividerComponent dividerFrame,
      @NonNull LinearLayout freeFrame, @NonNull View listOfBooksInBasket,
      @NonNull MainButton loginBtn, @NonNull AppBarLayout mainAppBar,
      @NonNull MainButton paymentButton, @NonNull LinearLayout paymentButtonContainer,
      @NonNull Toolbar toolbar, @NonNull LinearLayout totalInBasketLayout) {
    this.rootView = rootView;
    this.actionBarBO1 = actionBarBO1;
    this.basIsEmpty = basIsEmpty;
    this.contentContainer = contentContainer;
    this.dividerFrame = dividerFrame;
    this.freeFrame = freeFrame;
    this.listOfBooksInBasket = listOfBooksInBasket;
    this.loginBtn = loginBtn;
    this.mainAppBar = mainAppBar;
    this.paymentButton = paymentButton;
    this.paymentButtonContainer = paymentButtonContainer;
    this.toolbar = toolbar;
    this.totalInBasketLayout = totalInBasketLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; addView attaches afterwards when asked, so
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_basket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasketBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves the failing id for the message after
    // the block.
    missingId: {
      id = R.id.actionBarBO1;
      RelativeLayout actionBarBO1 = rootView.findViewById(id);
      if (actionBarBO1 == null) {
        break missingId;
      }

      id = R.id.basIsEmpty;
      TextView basIsEmpty = rootView.findViewById(id);
      if (basIsEmpty == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      NestedScrollView contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dividerFrame;
      DividerComponent dividerFrame = rootView.findViewById(id);
      if (dividerFrame == null) {
        break missingId;
      }

      id = R.id.freeFrame;
      LinearLayout freeFrame = rootView.findViewById(id);
      if (freeFrame == null) {
        break missingId;
      }

      id = R.id.listOfBooksInBasket;
      // The result is used only as a View, so any view class carrying this id passes.
      View listOfBooksInBasket = rootView.findViewById(id);
      if (listOfBooksInBasket == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      MainButton loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.mainAppBar;
      AppBarLayout mainAppBar = rootView.findViewById(id);
      if (mainAppBar == null) {
        break missingId;
      }

      id = R.id.paymentButton;
      MainButton paymentButton = rootView.findViewById(id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.paymentButtonContainer;
      LinearLayout paymentButtonContainer = rootView.findViewById(id);
      if (paymentButtonContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Looked up by total_in_basket_layout; renaming that id in the layout means changing this
      // line and the field's source together.
      id = R.id.total_in_basket_layout;
      LinearLayout totalInBasketLayout = rootView.findViewById(id);
      if (totalInBasketLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout, which is checked only
      // after all twelve lookups succeed.
      return new FragmentBasketBinding((CoordinatorLayout) rootView, actionBarBO1, basIsEmpty,
          contentContainer, dividerFrame, freeFrame, listOfBooksInBasket, loginBtn, mainAppBar,
          paymentButton, paymentButtonContainer, toolbar, totalInBasketLayout);
    }
    // E.g. if toolbar is the first lookup to fail, id is R.id.toolbar and the message ends with
    // that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
