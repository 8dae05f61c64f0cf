/*
 * Binds the login fragment layout, rooted at a NestedScrollView, to eighteen typed child-view
 * fields. The inflate overloads inflate the layout and pass its root to bind. bind fetches
 * seventeen children by id in a fixed order and throws NullPointerException naming the first
 * missing one; the remaining field, nsvFragmentLogin, is the root itself. Callers get either a
 * fully populated instance or an exception, never a partial one.
 */
package com.soldaria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valleVik.CountryCodePicker;
import com.fennodor.views.MainButton;
import com.soldaria.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * bind checks only that a view with this id exists; if that view is not a CountryCodePicker, the
   * assignment throws ClassCastException.
   */
  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final TextView countryLabel;

  @NonNull
  public final RelativeLayout emailSignIn;

  @NonNull
  public final TextView emailSignInTitle;

  @NonNull
  public final TextView enterFennodor;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView fennodorCondition;

  @NonNull
  public final MainButton getActivateCodeBtn;

  /**
   * Typed as a RelativeLayout rather than a button; its label text is held separately in
   * googleSignInText.
   */
  @NonNull
  public final RelativeLayout googleSignInButton;

  @NonNull
  public final TextView googleSignInText;

  /**
   * imageView and imageView2 differ only by id; bind fills each from the id of the same name.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView loginProfile;

  /**
   * Holds the view, not its text, so current input must be read from it at the time it is needed.
   */
  @NonNull
  public final EditText mobileValue;

  /**
   * Same object as rootView; both come from the single root passed to bind.
   */
  @NonNull
  public final NestedScrollView nsvFragmentLogin;

  @NonNull
  public final TextView orTitle;

  /**
   * bind does not change its visibility or any other state; the layout's declared values stand.
   */
  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RelativeLayout titleImgContainer;

  /**
   * Assigns the views as given without null checks; only bind guarantees they are present.
   */
  public FragmentLoginBinding(@NonNull NestedScrollView rootView, @NonNull CountryCodePicker ccp,
      @NonNull TextView countryLabel, @NonNull RelativeLayout emailSignIn,
      @NonNull TextView emailSignInTitle, @NonNull TextView enterFennodor,
      @NonNull TextView errorText, @NonNull TextView fennodorCondition,
      @NonNull MainButton getActivateCodeBtn, @NonNull RelativeLayout googleSignInButton,
      @NonNull TextView googleSignInText, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ImageView loginProfile, @NonNull EditText mobileValue,
      @NonNull NestedScrollView nsvFragmentLogin, @NonNull TextView orTitle,
      @NonNull ProgressBar progressLoading, @NonNull RelativeLayout titleImgContainer) {
    this.rootView = rootView;
    this.ccp = ccp;
    this.countryLabel = countryLabel;
    this.emailSignIn = emailSignIn;
    this.emailSignInTitle = emailSignInTitle;
    this.enterFennodor = enterFennodor;
    this.errorText = errorText;
    this.fennodorCondition = fennodorCondition;
    this.getActivateCodeBtn = getActivateCodeBtn;
    this.googleSignInButton = googleSignInButton;
    this.googleSignInText = googleSignInText;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.loginProfile = loginProfile;
    this.mobileValue = mobileValue;
    this.nsvFragmentLogin = nsvFragmentLogin;
    this.orTitle = orTitle;
    this.progressLoading = progressLoading;
    this.titleImgContainer = titleImgContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout params; addView attaches when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out here with id set to that lookup's id, skipping all the lookups
    // after it.
    missingId: {
      id = R.id.ccp;
      CountryCodePicker ccp = rootView.findViewById(id);
      if (ccp == null) {
        break missingId;
      }

      id = R.id.countryLabel;
      TextView countryLabel = rootView.findViewById(id);
      if (countryLabel == null) {
        break missingId;
      }

      id = R.id.emailSignIn;
      RelativeLayout emailSignIn = rootView.findViewById(id);
      if (emailSignIn == null) {
        break missingId;
      }

      id = R.id.emailSignInTitle;
      TextView emailSignInTitle = rootView.findViewById(id);
      if (emailSignInTitle == null) {
        break missingId;
      }

      id = R.id.enterFennodor;
      TextView enterFennodor = rootView.findViewById(id);
      if (enterFennodor == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.fennodorCondition;
      TextView fennodorCondition = rootView.findViewById(id);
      if (fennodorCondition == null) {
        break missingId;
      }

      id = R.id.getActivateCodeBtn;
      MainButton getActivateCodeBtn = rootView.findViewById(id);
      if (getActivateCodeBtn == null) {
        break missingId;
      }

      // These ids use underscores, unlike most others here; the lookup must use the id exactly as
      // the layout declares it.
      id = R.id.google_sign_in_button;
      RelativeLayout googleSignInButton = rootView.findViewById(id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.google_sign_in_text;
      TextView googleSignInText = rootView.findViewById(id);
      if (googleSignInText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.login_profile;
      ImageView loginProfile = rootView.findViewById(id);
      if (loginProfile == null) {
        break missingId;
      }

      id = R.id.mobileValue;
      EditText mobileValue = rootView.findViewById(id);
      if (mobileValue == null) {
        break missingId;
      }

      // Cast, not looked up, and placed in the middle of the sequence; it never breaks out, but a
      // root of another type throws ClassCastException before the remaining three lookups run.
      NestedScrollView nsvFragmentLogin = (NestedScrollView) rootView;

      id = R.id.orTitle;
      TextView orTitle = rootView.findViewById(id);
      if (orTitle == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = rootView.findViewById(id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.titleImgContainer;
      RelativeLayout titleImgContainer = rootView.findViewById(id);
      if (titleImgContainer == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and nsvFragmentLogin refer to the same object.
      return new FragmentLoginBinding((NestedScrollView) rootView, ccp, countryLabel, emailSignIn,
          emailSignInTitle, enterFennodor, errorText, fennodorCondition, getActivateCodeBtn,
          googleSignInButton, googleSignInText, imageView, imageView2, loginProfile, mobileValue,
          nsvFragmentLogin, orTitle, progressLoading, titleImgContainer);
    }
    // E.g. if progressLoading is the first lookup to fail, id is R.id.progressLoading and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
