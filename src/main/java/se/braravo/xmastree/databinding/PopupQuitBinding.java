/*
 * Gives typed access to the views of the quit popup layout. Both inflate overloads build
 * R.layout.popup_quit and pass the new tree to bind. bind looks up five child views by id and
 * either returns a binding with every field set or throws naming the first id it could not find.
 * bind can also be called on a tree inflated elsewhere, as long as its root is a RelativeLayout.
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

public final class PopupQuitBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the incoming view to RelativeLayout, so
   * any other root type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout gamePausedButtonContainer;

  @NonNull
  public final RelativeLayout gameQuitAd;

  @NonNull
  public final TextView gameQuitNo;

  @NonNull
  public final LinearLayout gameQuitPopup;

  @NonNull
  public final TextView gameQuitYes;

  private PopupQuitBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout gamePausedButtonContainer, @NonNull RelativeLayout gameQuitAd,
      @NonNull TextView gameQuitNo, @NonNull LinearLayout gameQuitPopup,
      @NonNull TextView gameQuitYes) {
    this.rootView = rootView;
    this.gamePausedButtonContainer = gamePausedButtonContainer;
    this.gameQuitAd = gameQuitAd;
    this.gameQuitNo = gameQuitNo;
    this.gameQuitPopup = gameQuitPopup;
    this.gameQuitYes = gameQuitYes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupQuitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupQuitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so LayoutInflater can give the root layout params
    // from it, while attaching is done below; with attachToParent true the parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.popup_quit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupQuitBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup jumps past the return with id still holding the failing id, so only the
    // first missing view is ever reported.
    missingId: {
      id = R.id.gamePaused_buttonContainer;
      LinearLayout gamePausedButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedButtonContainer == null) {
        break missingId;
      }

      id = R.id.gameQuit_ad;
      RelativeLayout gameQuitAd = ViewBindings.findChildViewById(rootView, id);
      if (gameQuitAd == null) {
        break missingId;
      }

      id = R.id.gameQuit_no;
      TextView gameQuitNo = ViewBindings.findChildViewById(rootView, id);
      if (gameQuitNo == null) {
        break missingId;
      }

      id = R.id.gameQuit_popup;
      LinearLayout gameQuitPopup = ViewBindings.findChildViewById(rootView, id);
      if (gameQuitPopup == null) {
        break missingId;
      }

      id = R.id.gameQuit_yes;
      TextView gameQuitYes = ViewBindings.findChildViewById(rootView, id);
      if (gameQuitYes == null) {
        break missingId;
      }

      return new PopupQuitBinding((RelativeLayout) rootView, gamePausedButtonContainer, gameQuitAd,
          gameQuitNo, gameQuitPopup, gameQuitYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
