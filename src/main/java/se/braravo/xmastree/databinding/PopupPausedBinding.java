/*
 * Binds the paused popup layout: an ad container, two linear layouts and four text-view controls.
 * inflate builds the view tree and hands it to bind. bind resolves seven child ids in a fixed
 * order and creates the object only when each is found. A missing id stops the lookups at once and
 * is reported by name in a NullPointerException.
 */
package se.braravo.xmastree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.braravo.xmastree.R;

public final class PopupPausedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout gamePausedAd;

  @NonNull
  public final LinearLayout gamePausedButtonContainer;

  @NonNull
  public final TextView gamePausedContinueButton;

  @NonNull
  public final TextView gamePausedGoBackButton;

  @NonNull
  public final LinearLayout gamePausedPopup;

  @NonNull
  public final TextView gamePausedResignButton;

  @NonNull
  public final TextView gamePausedSettingsButton;

  /**
   * Private so every instance comes from bind with seven views already confirmed non-null.
   */
  private PopupPausedBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout gamePausedAd, @NonNull LinearLayout gamePausedButtonContainer,
      @NonNull TextView gamePausedContinueButton, @NonNull TextView gamePausedGoBackButton,
      @NonNull LinearLayout gamePausedPopup, @NonNull TextView gamePausedResignButton,
      @NonNull TextView gamePausedSettingsButton) {
    this.rootView = rootView;
    this.gamePausedAd = gamePausedAd;
    this.gamePausedButtonContainer = gamePausedButtonContainer;
    this.gamePausedContinueButton = gamePausedContinueButton;
    this.gamePausedGoBackButton = gamePausedGoBackButton;
    this.gamePausedPopup = gamePausedPopup;
    this.gamePausedResignButton = gamePausedResignButton;
    this.gamePausedSettingsButton = gamePausedSettingsButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPausedBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root stays unattached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPausedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the returned view is the popup root. If attachToParent is true,
    // the root is added afterwards, and a null parent makes addView throw.
    View root = inflater.inflate(R.layout.popup_paused, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPausedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Ids are looked up in sorted order: ad, buttonContainer, then the continue, goBack, popup,
      // resign and settings ids. If gamePaused_ad and gamePaused_settingsButton are both absent,
      // only gamePaused_ad is named.
      id = R.id.gamePaused_ad;
      RelativeLayout gamePausedAd = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedAd == null) {
        break missingId;
      }

      id = R.id.gamePaused_buttonContainer;
      LinearLayout gamePausedButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedButtonContainer == null) {
        break missingId;
      }

      id = R.id.gamePaused_continueButton;
      TextView gamePausedContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedContinueButton == null) {
        break missingId;
      }

      id = R.id.gamePaused_goBackButton;
      TextView gamePausedGoBackButton = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedGoBackButton == null) {
        break missingId;
      }

      id = R.id.gamePaused_popup;
      LinearLayout gamePausedPopup = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedPopup == null) {
        break missingId;
      }

      id = R.id.gamePaused_resignButton;
      TextView gamePausedResignButton = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedResignButton == null) {
        break missingId;
      }

      id = R.id.gamePaused_settingsButton;
      TextView gamePausedSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedSettingsButton == null) {
        break missingId;
      }

      // Four of the arguments are TextViews, so swapping two of them would compile. Their order
      // must follow the constructor parameters exactly.
      return new PopupPausedBinding((RelativeLayout) rootView, gamePausedAd,
          gamePausedButtonContainer, gamePausedContinueButton, gamePausedGoBackButton,
          gamePausedPopup, gamePausedResignButton, gamePausedSettingsButton);
    }
    // Reached only through a break, with id holding the failed lookup; getResourceName turns it
    // into the name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
