/*
 * Binds the next-game popup layout, giving typed access to two linear layouts, a start control and
 * a title text view. inflate creates the tree and passes it to bind. bind checks four ids in order
 * and throws for the first one missing, so a returned object always has all four views.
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

public final class PopupNextgameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout gameNextGameGoalList;

  @NonNull
  public final LinearLayout gameNextGamePopup;

  @NonNull
  public final TextView gameNextGameStartButton;

  @NonNull
  public final TextView gameNextGameTitle;

  /**
   * Private; bind calls it only after all four lookups have succeeded.
   */
  private PopupNextgameBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout gameNextGameGoalList, @NonNull LinearLayout gameNextGamePopup,
      @NonNull TextView gameNextGameStartButton, @NonNull TextView gameNextGameTitle) {
    this.rootView = rootView;
    this.gameNextGameGoalList = gameNextGameGoalList;
    this.gameNextGamePopup = gameNextGamePopup;
    this.gameNextGameStartButton = gameNextGameStartButton;
    this.gameNextGameTitle = gameNextGameTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNextgameBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupNextgameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so bind gets the popup root rather than the parent. Adding the
    // root by hand preserves attachToParent. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_nextgame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNextgameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups go in sorted id order: goalList, popup, startButton, title. If both goalList and
      // title are absent, only goalList is reported.
      id = R.id.gameNextGame_goalList;
      LinearLayout gameNextGameGoalList = ViewBindings.findChildViewById(rootView, id);
      if (gameNextGameGoalList == null) {
        break missingId;
      }

      id = R.id.gameNextGame_popup;
      LinearLayout gameNextGamePopup = ViewBindings.findChildViewById(rootView, id);
      if (gameNextGamePopup == null) {
        break missingId;
      }

      id = R.id.gameNextGame_startButton;
      TextView gameNextGameStartButton = ViewBindings.findChildViewById(rootView, id);
      if (gameNextGameStartButton == null) {
        break missingId;
      }

      id = R.id.gameNextGame_title;
      TextView gameNextGameTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameNextGameTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout at the layout root; any other root type throws
      // ClassCastException.
      return new PopupNextgameBinding((RelativeLayout) rootView, gameNextGameGoalList,
          gameNextGamePopup, gameNextGameStartButton, gameNextGameTitle);
    }
    // id still holds the lookup that broke out. For example, a missing gameNextGame_title reaches
    // here with id set to R.id.gameNextGame_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
