/*
 * Gives typed access to the results popup: sixteen child views under a RelativeLayout root.
 * Thirteen are TextViews for labels, counts and buttons, two are LinearLayouts and one is a
 * RelativeLayout. Both inflate overloads build R.layout.popup_results and pass it to bind, which
 * resolves each id in turn and builds the binding only when all sixteen are found. The button
 * container is looked up by R.id.gamePaused_buttonContainer, the same id the quit popup binding
 * uses, so both layouts must declare a view with that id.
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

public final class PopupResultsBinding implements ViewBinding {
  /**
   * Top-level view of popup_results, returned by getRoot; the ad container gameResultsAd is a
   * separate RelativeLayout looked up beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named after the gamePaused id it is resolved from rather than the gameResults prefix the other
   * fields share.
   */
  @NonNull
  public final LinearLayout gamePausedButtonContainer;

  @NonNull
  public final RelativeLayout gameResultsAd;

  @NonNull
  public final TextView gameResultsCollectedDecorated;

  @NonNull
  public final TextView gameResultsCollectedPackages;

  @NonNull
  public final TextView gameResultsCollectedSparkling;

  @NonNull
  public final TextView gameResultsCombined;

  @NonNull
  public final TextView gameResultsGoBackButton;

  @NonNull
  public final TextView gameResultsMessage;

  @NonNull
  public final TextView gameResultsNextLevelButton;

  @NonNull
  public final TextView gameResultsNumGoals;

  @NonNull
  public final LinearLayout gameResultsPopup;

  @NonNull
  public final TextView gameResultsReplayButton;

  @NonNull
  public final TextView gameResultsScore;

  @NonNull
  public final TextView gameResultsTime;

  @NonNull
  public final TextView gameResultsTitle;

  @NonNull
  public final TextView gameResultsWinnerText;

  /**
   * Parameters follow the alphabetical id order used by bind; since most are TextView, swapping
   * two at the call site would still compile, so bind and this signature have to change together.
   */
  private PopupResultsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout gamePausedButtonContainer, @NonNull RelativeLayout gameResultsAd,
      @NonNull TextView gameResultsCollectedDecorated,
      @NonNull TextView gameResultsCollectedPackages,
      @NonNull TextView gameResultsCollectedSparkling, @NonNull TextView gameResultsCombined,
      @NonNull TextView gameResultsGoBackButton, @NonNull TextView gameResultsMessage,
      @NonNull TextView gameResultsNextLevelButton, @NonNull TextView gameResultsNumGoals,
      @NonNull LinearLayout gameResultsPopup, @NonNull TextView gameResultsReplayButton,
      @NonNull TextView gameResultsScore, @NonNull TextView gameResultsTime,
      @NonNull TextView gameResultsTitle, @NonNull TextView gameResultsWinnerText) {
    this.rootView = rootView;
    this.gamePausedButtonContainer = gamePausedButtonContainer;
    this.gameResultsAd = gameResultsAd;
    this.gameResultsCollectedDecorated = gameResultsCollectedDecorated;
    this.gameResultsCollectedPackages = gameResultsCollectedPackages;
    this.gameResultsCollectedSparkling = gameResultsCollectedSparkling;
    this.gameResultsCombined = gameResultsCombined;
    this.gameResultsGoBackButton = gameResultsGoBackButton;
    this.gameResultsMessage = gameResultsMessage;
    this.gameResultsNextLevelButton = gameResultsNextLevelButton;
    this.gameResultsNumGoals = gameResultsNumGoals;
    this.gameResultsPopup = gameResultsPopup;
    this.gameResultsReplayButton = gameResultsReplayButton;
    this.gameResultsScore = gameResultsScore;
    this.gameResultsTime = gameResultsTime;
    this.gameResultsTitle = gameResultsTitle;
    this.gameResultsWinnerText = gameResultsWinnerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root whose layout params are not derived from any container; attaching
    // is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call; attachment, when requested, happens through addView so
    // bind receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.popup_results, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupResultsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Labelled block: every null check breaks out of it, skipping the constructor call and leaving
    // id set to the id that failed.
    missingId: {
      // Lookups run in alphabetical order of id name, which fixes which id is reported when
      // several are missing.
      id = R.id.gamePaused_buttonContainer;
      LinearLayout gamePausedButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (gamePausedButtonContainer == null) {
        break missingId;
      }

      id = R.id.gameResults_ad;
      // The declared type decides the cast inside findChildViewById; a view with this id that is
      // not a RelativeLayout raises ClassCastException here instead of the missing-view error.
      RelativeLayout gameResultsAd = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsAd == null) {
        break missingId;
      }

      id = R.id.gameResults_collectedDecorated;
      TextView gameResultsCollectedDecorated = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsCollectedDecorated == null) {
        break missingId;
      }

      id = R.id.gameResults_collectedPackages;
      TextView gameResultsCollectedPackages = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsCollectedPackages == null) {
        break missingId;
      }

      id = R.id.gameResults_collectedSparkling;
      TextView gameResultsCollectedSparkling = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsCollectedSparkling == null) {
        break missingId;
      }

      id = R.id.gameResults_combined;
      TextView gameResultsCombined = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsCombined == null) {
        break missingId;
      }

      id = R.id.gameResults_goBackButton;
      TextView gameResultsGoBackButton = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsGoBackButton == null) {
        break missingId;
      }

      id = R.id.gameResults_message;
      TextView gameResultsMessage = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsMessage == null) {
        break missingId;
      }

      id = R.id.gameResults_nextLevelButton;
      TextView gameResultsNextLevelButton = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsNextLevelButton == null) {
        break missingId;
      }

      id = R.id.gameResults_numGoals;
      TextView gameResultsNumGoals = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsNumGoals == null) {
        break missingId;
      }

      id = R.id.gameResults_popup;
      LinearLayout gameResultsPopup = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsPopup == null) {
        break missingId;
      }

      id = R.id.gameResults_replayButton;
      TextView gameResultsReplayButton = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsReplayButton == null) {
        break missingId;
      }

      id = R.id.gameResults_score;
      TextView gameResultsScore = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsScore == null) {
        break missingId;
      }

      id = R.id.gameResults_time;
      TextView gameResultsTime = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsTime == null) {
        break missingId;
      }

      id = R.id.gameResults_title;
      TextView gameResultsTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsTitle == null) {
        break missingId;
      }

      // Last lookup; if the results layout lacks only this view, every earlier field is found and
      // the error still names gameResults_winnerText.
      id = R.id.gameResults_winnerText;
      TextView gameResultsWinnerText = ViewBindings.findChildViewById(rootView, id);
      if (gameResultsWinnerText == null) {
        break missingId;
      }

      // The root cast happens after all lookups, so a wrong root type surfaces only once every
      // child is present.
      return new PopupResultsBinding((RelativeLayout) rootView, gamePausedButtonContainer,
          gameResultsAd, gameResultsCollectedDecorated, gameResultsCollectedPackages,
          gameResultsCollectedSparkling, gameResultsCombined, gameResultsGoBackButton,
          gameResultsMessage, gameResultsNextLevelButton, gameResultsNumGoals, gameResultsPopup,
          gameResultsReplayButton, gameResultsScore, gameResultsTime, gameResultsTitle,
          gameResultsWinnerText);
    }
    // getResourceName turns the numeric id back into its package:type/entry name so the message
    // shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with gameResults_score and gameResults_title both absent, the lookup of score comes
    // first, so the message ends with the gameResults_score resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
