/*
 * Shows the end-of-game summary popup. setup stores the finished game's state, level, unlock index
 * and next-level flag, and each time the dialog is activating, displayResult writes the time,
 * score, collection counts, completed-goal ratio and a randomly picked victory or loss line into
 * the layout. Deactivation clears the ready flag, so setup must run again before the next showing,
 * or the views keep their previous contents. All three buttons share one click listener that
 * forwards to the GameResultsController and then closes the popup.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.android.tools.StringTools;
import se.braravo.xmastree.R;
import se.braravo.xmastree.game.GameState;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelManager;

public class GameResultsPopup extends PopupDialog {
    private GameState mGameState;
    /**
     * A negative value means this game unlocked no level; zero or above shows the unlocked
     * message.
     */
    private int mUnlockedLevelIndex;
    private Level mLevel;
    private LevelManager mLevelManager;
    private GameResultsController mController;

    private String[] mVictoryText;
    private String[] mLossText;

    private TextView mBackButton;
    private TextView mReplayButton;
    private TextView mNextLevelButton;

    /**
     * Set by setup and cleared on deactivation; displayResult returns early while it is false,
     * because it dereferences both mGameState and mLevel.
     */
    private boolean mInitialized = false;
    private Random mRandom = new Random();
    private boolean mNextLevelAvailable = false;



    public GameResultsPopup(Activity activity, ViewGroup popupContainer, PopupDialogListener listener, GameResultsController controller, LevelManager levelManager) {
        super(activity, popupContainer, listener);

        mController = controller;
        mLevelManager = levelManager;

        // The layout, the message arrays and the button views are looked up once here, so each
        // display only fills in text and picks an array index.
        setLayoutAndDialog(R.layout.popup_results, R.id.gameResults_popup);
        setInnerInAnimation(R.anim.grow_in);
        setInnerOutAnimation(R.anim.grow_out);

        mVictoryText = activity.getResources().getStringArray(R.array.game_results_victory_messages);
        mLossText = activity.getResources().getStringArray(R.array.game_results_loss_messages);

        mBackButton = (TextView) getView().findViewById(R.id.gameResults_goBackButton);
        mReplayButton = (TextView) getView().findViewById(R.id.gameResults_replayButton);
        mNextLevelButton = (TextView) getView().findViewById(R.id.gameResults_nextLevelButton);
    }

    @Override
    protected void onDialogAttached() { }

    @Override
    protected void onDialogActivating() {
        // Content is filled while the dialog is activating, and only when setup has supplied data
        // since the last deactivation.
        if( mInitialized )
            displayResult();
    }

    @Override
    protected void onDialogActivated() {

    }

    @Override
    protected void onDialogDeactivating() {
        // Forces a fresh setup call for the next showing, so a later display never reuses this
        // game's results.
        mInitialized = false;
    }

    public void setup( GameState gameState, int unlockedLevelIndex, Level level, boolean nextLevelAvailable ) {
        mGameState = gameState;
        mUnlockedLevelIndex = unlockedLevelIndex;
        mLevel = level;

        // displayResult dereferences both values, so the ready flag is set only when both are
        // present.
        if( mGameState != null && mLevel != null )
            mInitialized = true;

        mNextLevelAvailable = nextLevelAvailable;
    }

    private void displayResult() {
        if( !mInitialized )
            return;

        ((TextView)getView().findViewById(R.id.gameResults_time)).setText(StringTools.secondsToText(mGameState.getGameTime()));
        ((TextView)getView().findViewById(R.id.gameResults_score)).setText("" + mGameState.getScore());
        ((TextView)getView().findViewById(R.id.gameResults_combined)).setText("" + mGameState.getNumEliminated());
        // Collected item types: 1 = decorated, 2 = sparkling, 3 = packages
        ((TextView)getView().findViewById(R.id.gameResults_collectedDecorated)).setText("" + mGameState.getNumCollected(1));
        ((TextView)getView().findViewById(R.id.gameResults_collectedSparkling)).setText("" + mGameState.getNumCollected(2));
        ((TextView)getView().findViewById(R.id.gameResults_collectedPackages)).setText("" + mGameState.getNumCollected(3));

        // A goal counts as completed when the recorded progress reaches or exceeds its token
        // amount. For example, progress 12 against an amount of 10 counts, 9 does not, and two of
        // three goals met shows "2 / 3".
        int numGoals = mLevel.getNumGoals();
        int numCompletedGoals = 0;

        for( int i = 0; i < numGoals; ++i )
            if( mGameState.getGoalCompletion(i) >= mLevel.getGoal(i).mTokenAmount )
                numCompletedGoals++;

        ((TextView)getView().findViewById(R.id.gameResults_numGoals)).setText( numCompletedGoals + " / " + numGoals );

        TextView txtWinner = (TextView)getView().findViewById(R.id.gameResults_winnerText);

        // nextInt(length) yields an index from 0 to length minus 1, so each message in the chosen
        // array is equally likely.
        if( mGameState.isVictory() )
            txtWinner.setText(mVictoryText[ mRandom.nextInt( mVictoryText.length ) ]);
        else
            txtWinner.setText(mLossText[ mRandom.nextInt( mLossText.length ) ]);

        TextView txtMessage = (TextView)getView().findViewById(R.id.gameResults_message);

        // Zero counts as an unlock; only a negative index clears the message.
        if( mUnlockedLevelIndex >= 0 )
            txtMessage.setText(getActivity().getString(R.string.gameresults_unlocked));
        else
            txtMessage.setText("");

        // This runs after the unlock message is set, so winning the last level replaces that
        // message.
        if( mGameState.isVictory() && mLevelManager.isLastLevel( mLevel ) )
            txtMessage.setText(getActivity().getString(R.string.game_completed_last_level));


        // INVISIBLE keeps the button's space in the layout. Removing the listener means taps on
        // the hidden button do nothing.
        if( mNextLevelAvailable ) {
            mNextLevelButton.setOnClickListener(mOnClickListener);
            mNextLevelButton.setVisibility(View.VISIBLE);
        } else {
            mNextLevelButton.setOnClickListener(null);
            mNextLevelButton.setVisibility(View.INVISIBLE);
        }

        // These two are attached on every display, because both actions are always offered.
        mBackButton.setOnClickListener(mOnClickListener);
        mReplayButton.setOnClickListener(mOnClickListener);

    }


    /**
     * Identifies the pressed button by reference. Each branch tells the controller first and then
     * closes the popup.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if( view == mBackButton ) {
                mController.goBack();
                closeView();
            } else if ( view == mReplayButton ) {
                mController.replayLevel();
                closeView();
            } else if ( view == mNextLevelButton ) {
                mController.nextLevel();
                closeView();
            }
        }
    };
}
