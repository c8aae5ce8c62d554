/*
 * Shows read-only lifetime game statistics. Each time the dialog is activating, the stats are
 * loaded afresh from storage through XMasTreeGameStats.load and their counts are written into the
 * layout's text views.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.android.tools.StringTools;
import se.braravo.xmastree.R;
import se.braravo.xmastree.game.XMasTreeGameStats;

public class GameStatsPopup extends PopupDialog {


    public GameStatsPopup(Activity activity, ViewGroup popupContainer, PopupDialogListener listener) {
        super(activity, popupContainer, listener);

        setLayoutAndDialog(R.layout.popup_stats, R.id.gameStats_popup);
        setInnerInAnimation(R.anim.grow_in);
        setInnerOutAnimation(R.anim.grow_out);
    }

    @Override
    protected void onDialogAttached() { }

    @Override
    protected void onDialogActivating() {
        updateStatsInLayout();
    }

    @Override
    protected void onDialogActivated() { }

    @Override
    protected void onDialogDeactivating() { }

    private void updateStatsInLayout() {
        // The stats are loaded fresh on each showing, so the figures include games finished since
        // the popup was last opened.
        XMasTreeGameStats stats = XMasTreeGameStats.load(getActivity());
        ViewGroup popup = getDialog();

        // If either the dialog view or the loaded stats is null, every field keeps its previous
        // text.
        if( popup != null && stats != null ) {
            ((TextView)popup.findViewById(R.id.gameStats_gamesPlayed)).setText(""+stats.getNumGamesPlayed());
            ((TextView)popup.findViewById(R.id.gameStats_gamesWon)).setText(""+stats.getNumGamesWon());
            ((TextView)popup.findViewById(R.id.gameStats_gamesLost)).setText(""+stats.getNumGamesLost());
            ((TextView)popup.findViewById(R.id.gameStats_totalScore)).setText(""+StringTools.capThousandsOnHundredK(stats.getTotalScore()));
            ((TextView)popup.findViewById(R.id.gameStats_maxScore)).setText(""+stats.getMaxScore());
            ((TextView)popup.findViewById(R.id.gameStats_eliminatedBalls)).setText(""+stats.getNumEliminatedBalls());
            ((TextView)popup.findViewById(R.id.gameStats_collectedDecoratedBalls)).setText(""+stats.getNumDecoratedBalls());
            ((TextView)popup.findViewById(R.id.gameStats_collectedSparklingBalls)).setText(""+stats.getNumSparklingBalls());
            ((TextView)popup.findViewById(R.id.gameStats_collectedGifts)).setText(""+stats.getNumGifts());

        }
    }
}
