/*
 * Gives typed access to the settings popup: four CheckBoxes for toggles, one TextView and an inner
 * RelativeLayout, under a RelativeLayout root. Inflating through either overload always ends in
 * bind, which checks the six ids in alphabetical order. It returns a binding only when all are
 * present, and otherwise throws with the name of the first missing id.
 */
package se.braravo.xmastree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.braravo.xmastree.R;

public final class PopupSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to this type after the lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView gameSettingsEuConsentLink;

  /**
   * One of four CheckBox fields; the binding only holds the views, so reading or storing their
   * checked state is left to callers.
   */
  @NonNull
  public final CheckBox gameSettingsPlaySounds;

  @NonNull
  public final RelativeLayout gameSettingsPopup;

  @NonNull
  public final CheckBox gameSettingsUseAnimations;

  @NonNull
  public final CheckBox gameSettingsUseGrid;

  @NonNull
  public final CheckBox gameSettingsUseSnow;

  private PopupSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView gameSettingsEuConsentLink, @NonNull CheckBox gameSettingsPlaySounds,
      @NonNull RelativeLayout gameSettingsPopup, @NonNull CheckBox gameSettingsUseAnimations,
      @NonNull CheckBox gameSettingsUseGrid, @NonNull CheckBox gameSettingsUseSnow) {
    this.rootView = rootView;
    this.gameSettingsEuConsentLink = gameSettingsEuConsentLink;
    this.gameSettingsPlaySounds = gameSettingsPlaySounds;
    this.gameSettingsPopup = gameSettingsPopup;
    this.gameSettingsUseAnimations = gameSettingsUseAnimations;
    this.gameSettingsUseGrid = gameSettingsUseGrid;
    this.gameSettingsUseSnow = gameSettingsUseSnow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent goes to the inflater with attach false, giving the root the parent's layout params
    // without adding it yet; addView below does the attaching when asked, and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.popup_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.gameSettings_euConsentLink;
      TextView gameSettingsEuConsentLink = ViewBindings.findChildViewById(rootView, id);
      if (gameSettingsEuConsentLink == null) {
        break missingId;
      }

      // Assigning to CheckBox makes findChildViewById cast the found view; a view with this id of
      // another type throws ClassCastException here rather than taking the missing-view path.
      id = R.id.gameSettings_playSounds;
      CheckBox gameSettingsPlaySounds = ViewBindings.findChildViewById(rootView, id);
      if (gameSettingsPlaySounds == null) {
        break missingId;
      }

      id = R.id.gameSettings_popup;
      RelativeLayout gameSettingsPopup = ViewBindings.findChildViewById(rootView, id);
      if (gameSettingsPopup == null) {
        break missingId;
      }

      id = R.id.gameSettings_useAnimations;
      CheckBox gameSettingsUseAnimations = ViewBindings.findChildViewById(rootView, id);
      if (gameSettingsUseAnimations == null) {
        break missingId;
      }

      id = R.id.gameSettings_useGrid;
      CheckBox gameSettingsUseGrid = ViewBindings.findChildViewById(rootView, id);
      if (gameSettingsUseGrid == null) {
        break missingId;
      }

      id = R.id.gameSettings_useSnow;
      CheckBox gameSettingsUseSnow = ViewBindings.findChildViewById(rootView, id);
      if (gameSettingsUseSnow == null) {
        break missingId;
      }

      return new PopupSettingsBinding((RelativeLayout) rootView, gameSettingsEuConsentLink,
          gameSettingsPlaySounds, gameSettingsPopup, gameSettingsUseAnimations, gameSettingsUseGrid,
          gameSettingsUseSnow);
    }
    // Only reached by a break, with id naming the first failed lookup, for instance
    // gameSettings_playSounds if that view and gameSettings_useGrid are both absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
