/*
 * Binds the welcome slide layout, a RelativeLayout root with one ImageView and two TextViews, to
 * typed fields. Both inflate overloads create the tree and pass it to bind, which checks the three
 * children in order and throws a NullPointerException naming the first missing id.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.soldaria.R;

public final class WelcomeSlideFidiplusBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView textTitle2;

  public WelcomeSlideFidiplusBinding(@NonNull RelativeLayout rootView, @NonNull ImageView img2,
      @NonNull TextView text2, @NonNull TextView textTitle2) {
    this.rootView = rootView;
    this.img2 = img2;
    this.text2 = text2;
    this.textTitle2 = textTitle2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeSlideFidiplusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeSlideFidiplusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the result the slide root rather than parent; when attachToParent is true the
    // root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.welcome_slide_fidiplus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeSlideFidiplusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // If img2 and text2 are found but textTitle2 is null, id holds R.id.textTitle2 at the break
    // and the message names it.
    missingId: {
      id = R.id.img2;
      ImageView img2 = rootView.findViewById(id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.textTitle2;
      TextView textTitle2 = rootView.findViewById(id);
      if (textTitle2 == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout, or this cast throws ClassCastException.
      return new WelcomeSlideFidiplusBinding((RelativeLayout) rootView, img2, text2, textTitle2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
