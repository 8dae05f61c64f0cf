/*
 * Inflates the fragment_plus_basket layout, or wraps a copy that is already inflated, and holds
 * final, typed references to its root CoordinatorLayout and to nine views found by id. Both
 * inflate overloads end in bind. bind looks up each view under the given root, casts it and passes
 * all of them to the constructor, so an instance built this way never holds a null view. Callers
 * read the public fields directly and hand getRoot to whatever displays the layout.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public final class FragmentPlusBasketBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout actionBarBO1;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final DividerComponent dividerFrame;

  /**
   * Typed as plain View and stored without a cast, so any view class that carries the
   * listOfBooksInBasket id in the layout is accepted.
   */
  @NonNull
  public final View listOfBooksInBasket;

  @NonNull
  public final AppBarLayout mainAppBar;

  @NonNull
  public final MainButton paymentButton;

  @NonNull
  public final LinearLayout paymentButtonContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Filled from the id total_in_basket_layout; the field name is the camel-case form of that id.
   */
  @NonNull
  public final LinearLayout totalInBasketLayout;

  /**
   * Stores the views as given and checks none of them; only bind makes sure every argument is
   * non-null before calling this.
   */
  public FragmentPlusBasketBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout actionBarBO1, @NonNull NestedScrollView contentContainer,
      @NonNull DividerComponent dividerFrame, @NonNull View listOfBooksInBasket,
      @NonNull AppBarLayout mainAppBar, @NonNull MainButton paymentButton,
      @NonNull LinearLayout paymentButtonContainer, @NonNull Toolbar toolbar,
      @NonNull LinearLayout totalInBasketLayout) {
    this.rootView = rootView;
    this.actionBarBO1 = actionBarBO1;
    this.contentContainer = contentContainer;
    this.dividerFrame = dividerFrame;
    this.listOfBooksInBasket = listOfBooksInBasket;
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
  public static FragmentPlusBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout_width and layout_height are not applied
    // and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlusBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent without adding it, and the optional addView below attaches it once. If
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_plus_basket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlusBasketBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    // Each lookup sets id before calling findViewById, so a break out of this block leaves id on
    // the view that was not found. For example, if dividerFrame and toolbar were both absent, the
    // lookups stop at dividerFrame and toolbar is never searched.
    missingId: {
      id = R.id.actionBarBO1;
      RelativeLayout actionBarBO1 = (RelativeLayout) rootView.findViewById(id);
      if (actionBarBO1 == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      NestedScrollView contentContainer = (NestedScrollView) rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dividerFrame;
      DividerComponent dividerFrame = (DividerComponent) rootView.findViewById(id);
      if (dividerFrame == null) {
        break missingId;
      }

      id = R.id.listOfBooksInBasket;
      // No cast here, which matches the plain View type of the field.
      View listOfBooksInBasket = rootView.findViewById(id);
      if (listOfBooksInBasket == null) {
        break missingId;
      }

      id = R.id.mainAppBar;
      AppBarLayout mainAppBar = (AppBarLayout) rootView.findViewById(id);
      if (mainAppBar == null) {
        break missingId;
      }

      id = R.id.paymentButton;
      MainButton paymentButton = (MainButton) rootView.findViewById(id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.paymentButtonContainer;
      LinearLayout paymentButtonContainer = (LinearLayout) rootView.findViewById(id);
      if (paymentButtonContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.total_in_basket_layout;
      LinearLayout totalInBasketLayout = (LinearLayout) rootView.findViewById(id);
      if (totalInBasketLayout == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly, so a layout whose top element is not a
      // CoordinatorLayout fails here with a ClassCastException.
      return new FragmentPlusBasketBinding((CoordinatorLayout) rootView, actionBarBO1,
          contentContainer, dividerFrame, listOfBooksInBasket, mainAppBar, paymentButton,
          paymentButtonContainer, toolbar, totalInBasketLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message ends in a readable name such as id/toolbar instead
    // of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
