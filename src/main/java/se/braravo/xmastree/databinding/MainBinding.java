/*
 * Holds typed references to the views of the main layout, so callers reach the dialog animator,
 * the game, menu and popup containers and the two ad slots without their own id lookups. inflate
 * builds the view tree and passes it to bind. bind resolves seven child ids in turn and builds the
 * object only when all are found, so no field of an instance is ever null.
 */
package se.braravo.xmastree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.braravo.xmastree.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewAnimator dialogAnimator;

  @NonNull
  public final FrameLayout dialogView;

  @NonNull
  public final RelativeLayout gameView;

  @NonNull
  public final RelativeLayout mainDialogAdInGame;

  @NonNull
  public final RelativeLayout mainDialogAdInMenu;

  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final RelativeLayout popupParent;

  /**
   * Private so bind is the only way in, and bind has already null-checked every argument.
   */
  private MainBinding(@NonNull RelativeLayout rootView, @NonNull ViewAnimator dialogAnimator,
      @NonNull FrameLayout dialogView, @NonNull RelativeLayout gameView,
      @NonNull RelativeLayout mainDialogAdInGame, @NonNull RelativeLayout mainDialogAdInMenu,
      @NonNull RelativeLayout mainView, @NonNull RelativeLayout popupParent) {
    this.rootView = rootView;
    this.dialogAnimator = dialogAnimator;
    this.dialogView = dialogView;
    this.gameView = gameView;
    this.mainDialogAdInGame = mainDialogAdInGame;
    this.mainDialogAdInMenu = mainDialogAdInMenu;
    this.mainView = mainView;
    this.popupParent = popupParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent-based layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand afterwards: with true, the
    // inflater would return the parent rather than the layout root that bind needs. Passing parent
    // still lets its layout params apply. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dialogAnimator;
      ViewAnimator dialogAnimator = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnimator == null) {
        break missingId;
      }

      id = R.id.dialogView;
      FrameLayout dialogView = ViewBindings.findChildViewById(rootView, id);
      if (dialogView == null) {
        break missingId;
      }

      id = R.id.gameView;
      RelativeLayout gameView = ViewBindings.findChildViewById(rootView, id);
      if (gameView == null) {
        break missingId;
      }

      id = R.id.mainDialog_adInGame;
      RelativeLayout mainDialogAdInGame = ViewBindings.findChildViewById(rootView, id);
      if (mainDialogAdInGame == null) {
        break missingId;
      }

      id = R.id.mainDialog_adInMenu;
      RelativeLayout mainDialogAdInMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainDialogAdInMenu == null) {
        break missingId;
      }

      id = R.id.mainView;
      RelativeLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.popupParent;
      RelativeLayout popupParent = ViewBindings.findChildViewById(rootView, id);
      if (popupParent == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other type throws
      // ClassCastException here.
      return new MainBinding((RelativeLayout) rootView, dialogAnimator, dialogView, gameView,
          mainDialogAdInGame, mainDialogAdInMenu, mainView, popupParent);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, with
    // dialogAnimator found and dialogView absent, id is R.id.dialogView and the message ends with
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
