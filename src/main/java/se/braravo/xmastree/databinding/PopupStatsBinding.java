/*
 * Gives typed access to the statistics popup: nine TextViews and an inner RelativeLayout under a
 * RelativeLayout root. Both inflate overloads build R.layout.popup_stats and pass the tree to
 * bind, which looks up the ten ids one after another and throws at the first absent one. Views are
 * only referenced; putting values into the TextViews is left to callers.
 */
package se.braravo.xmastree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.braravo.xmastree.R;

public final class PopupStatsBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, typed as RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView gameStatsCollectedDecoratedBalls;

  @NonNull
  public final TextView gameStatsCollectedGifts;

  @NonNull
  public final TextView gameStatsCollectedSparklingBalls;

  @NonNull
  public final TextView gameStatsEliminatedBalls;

  @NonNull
  public final TextView gameStatsGamesLost;

  @NonNull
  public final TextView gameStatsGamesPlayed;

  @NonNull
  public final TextView gameStatsGamesWon;

  @NonNull
  public final TextView gameStatsMaxScore;

  /**
   * The only child field typed as RelativeLayout; the other nine are TextViews.
   */
  @NonNull
  public final RelativeLayout gameStatsPopup;

  @NonNull
  public final TextView gameStatsTotalScore;

  /**
   * Private and fed only by bind, so each argument has already passed a null check; parameter
   * order matches the alphabetical lookup order.
   */
  private PopupStatsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView gameStatsCollectedDecoratedBalls,
      @NonNull TextView gameStatsCollectedGifts,
      @NonNull TextView gameStatsCollectedSparklingBalls, @NonNull TextView gameStatsEliminatedBalls,
      @NonNull TextView gameStatsGamesLost, @NonNull TextView gameStatsGamesPlayed,
      @NonNull TextView gameStatsGamesWon, @NonNull TextView gameStatsMaxScore,
      @NonNull RelativeLayout gameStatsPopup, @NonNull TextView gameStatsTotalScore) {
    this.rootView = rootView;
    this.gameStatsCollectedDecoratedBalls = gameStatsCollectedDecoratedBalls;
    this.gameStatsCollectedGifts = gameStatsCollectedGifts;
    this.gameStatsCollectedSparklingBalls = gameStatsCollectedSparklingBalls;
    this.gameStatsEliminatedBalls = gameStatsEliminatedBalls;
    this.gameStatsGamesLost = gameStatsGamesLost;
    this.gameStatsGamesPlayed = gameStatsGamesPlayed;
    this.gameStatsGamesWon = gameStatsGamesWon;
    this.gameStatsMaxScore = gameStatsMaxScore;
    this.gameStatsPopup = gameStatsPopup;
    this.gameStatsTotalScore = gameStatsTotalScore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so inflate returns the popup root itself, which bind needs; the
    // optional attach happens through addView afterwards.
    View root = inflater.inflate(R.layout.popup_stats, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupStatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each check that fails breaks out with id set to that lookup's id; falling through to the
    // return means all ten were found.
    missingId: {
      // Ids are checked alphabetically by name, so gameStats_collectedDecoratedBalls is always the
      // first one tested.
      id = R.id.gameStats_collectedDecoratedBalls;
      TextView gameStatsCollectedDecoratedBalls = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsCollectedDecoratedBalls == null) {
        break missingId;
      }

      id = R.id.gameStats_collectedGifts;
      TextView gameStatsCollectedGifts = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsCollectedGifts == null) {
        break missingId;
      }

      id = R.id.gameStats_collectedSparklingBalls;
      TextView gameStatsCollectedSparklingBalls = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsCollectedSparklingBalls == null) {
        break missingId;
      }

      id = R.id.gameStats_eliminatedBalls;
      TextView gameStatsEliminatedBalls = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsEliminatedBalls == null) {
        break missingId;
      }

      id = R.id.gameStats_gamesLost;
      TextView gameStatsGamesLost = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsGamesLost == null) {
        break missingId;
      }

      id = R.id.gameStats_gamesPlayed;
      TextView gameStatsGamesPlayed = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsGamesPlayed == null) {
        break missingId;
      }

      id = R.id.gameStats_gamesWon;
      TextView gameStatsGamesWon = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsGamesWon == null) {
        break missingId;
      }

      id = R.id.gameStats_maxScore;
      TextView gameStatsMaxScore = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsMaxScore == null) {
        break missingId;
      }

      // Ninth lookup; if this and gameStats_totalScore were both missing, the error would name
      // gameStats_popup.
      id = R.id.gameStats_popup;
      RelativeLayout gameStatsPopup = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsPopup == null) {
        break missingId;
      }

      id = R.id.gameStats_totalScore;
      TextView gameStatsTotalScore = ViewBindings.findChildViewById(rootView, id);
      if (gameStatsTotalScore == null) {
        break missingId;
      }

      // The root is cast only now, after all ten lookups; a root of another type throws
      // ClassCastException even though every child was found.
      return new PopupStatsBinding((RelativeLayout) rootView, gameStatsCollectedDecoratedBalls,
          gameStatsCollectedGifts, gameStatsCollectedSparklingBalls, gameStatsEliminatedBalls,
          gameStatsGamesLost, gameStatsGamesPlayed, gameStatsGamesWon, gameStatsMaxScore,
          gameStatsPopup, gameStatsTotalScore);
    }
    // Converts the failed numeric id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the name appended, e.g. the gameStats_maxScore resource
    // name if that view alone is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
