/*
 * Gives typed access to the resign popup's four child views and its RelativeLayout root. Either
 * inflate overload builds R.layout.popup_resign and hands it to bind, the single place a binding
 * is constructed. bind checks the ids in alphabetical order and throws on the first one absent, so
 * a returned binding never has a null field.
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

public final class PopupResignBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout gameResignButtonContainer;

  @NonNull
  public final TextView gameResignNo;

  @NonNull
  public final LinearLayout gameResignPopup;

  @NonNull
  public final TextView gameResignYes;

  /**
   * Private, so every instance goes through bind and its null checks first.
   */
  private PopupResignBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout gameResignButtonContainer, @NonNull TextView gameResignNo,
      @NonNull LinearLayout gameResignPopup, @NonNull TextView gameResignYes) {
    this.rootView = rootView;
    this.gameResignButtonContainer = gameResignButtonContainer;
    this.gameResignNo = gameResignNo;
    this.gameResignPopup = gameResignPopup;
    this.gameResignYes = gameResignYes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupResignBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupResignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflate call and addView runs separately; a null parent with
    // attachToParent true fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.popup_resign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupResignBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.gameResign_buttonContainer;
      LinearLayout gameResignButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (gameResignButtonContainer == null) {
        break missingId;
      }

      id = R.id.gameResign_no;
      TextView gameResignNo = ViewBindings.findChildViewById(rootView, id);
      if (gameResignNo == null) {
        break missingId;
      }

      id = R.id.gameResign_popup;
      LinearLayout gameResignPopup = ViewBindings.findChildViewById(rootView, id);
      if (gameResignPopup == null) {
        break missingId;
      }

      id = R.id.gameResign_yes;
      TextView gameResignYes = ViewBindings.findChildViewById(rootView, id);
      if (gameResignYes == null) {
        break missingId;
      }

      // Casting here means a root that is not a RelativeLayout throws ClassCastException only
      // after all four lookups succeed.
      return new PopupResignBinding((RelativeLayout) rootView, gameResignButtonContainer,
          gameResignNo, gameResignPopup, gameResignYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if gameResign_no and gameResign_yes are both absent, the message names only
    // gameResign_no, because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
