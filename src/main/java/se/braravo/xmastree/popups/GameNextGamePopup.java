/*
 * Shows the goals of the upcoming level before play starts. setup stores the level and arms a
 * one-shot flag. onDialogActivating rebuilds the title and goal list only while that flag is set,
 * and deactivation clears it, so each opening needs a fresh setup call. The start button only
 * closes the popup.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.xmastree.R;
import se.braravo.xmastree.game.resources.XMasTreeGameStrings;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelGoal;

public class GameNextGamePopup extends PopupDialog
{
	/**
	 * Set by setup and cleared on deactivation; an activation without a prior setup leaves the
	 * views showing whatever they last held.
	 */
	private boolean 			mInitialized = false;
	private LinearLayout 		mGoalListLayout;
	private TextView 			mStartButton;
	private TextView			mTitleText;
	private Level 				mLevel;
	private String				mLevelText;
	
	// Generator for dynamic game start up strings
	private XMasTreeGameStrings	mStringGenerator;
	
	public GameNextGamePopup(Activity activity, ViewGroup parent, PopupDialogListener listener)
	{
		super(activity, parent, listener);
		
		setLayoutAndDialog(R.layout.popup_nextgame, R.id.gameNextGame_popup);
		
		setInnerInAnimation(R.anim.grow_in);
		setInnerOutAnimation(R.anim.grow_out);
		
		mStartButton = (TextView)getView().findViewById(R.id.gameNextGame_startButton);
		mStartButton.setOnClickListener(onStartButtonClicked);
		
		mGoalListLayout = (LinearLayout)getView().findViewById(R.id.gameNextGame_goalList);
		mTitleText = (TextView)getView().findViewById(R.id.gameNextGame_title);
		
		mStringGenerator = new XMasTreeGameStrings(getActivity());
		
		mLevelText = activity.getString(R.string.game_nextgame_title);
	}
	
	public void setup(Level level)
	{
		mLevel = level;
		mInitialized = true;
	}

	@Override
	protected void onDialogAttached()
	{
	}

	@Override
	protected void onDialogActivating()
	{
		if (mInitialized)
		{
			updateInfo();
		}
	}

	@Override
	protected void onDialogActivated()
	{
	}

	@Override
	protected void onDialogDeactivating()
	{
		mInitialized = false;
	}
	
	private void updateInfo()
	{
		// Cleared first so that a repeated opening does not append goals below the previous list.
		mGoalListLayout.removeAllViews();
		
		if (mLevel != null)
		{
			mTitleText.setText(mLevelText + " " + mLevel.getLevelName());
			
			// One TextView per goal in goal order; a goal with amount 3 renders as "- 3 ", then
			// the colour text, a space and the level text.
			for (int i=0; i<mLevel.getNumGoals(); i++)
			{
				LevelGoal goal = mLevel.getGoal(i);
	
				TextView goalText = new TextView(getActivity());
				goalText.setText("- " + goal.mTokenAmount + " " + mStringGenerator.getColorText(goal.mTokenColor) + " " + mStringGenerator.getLevelText(goal.mTokenLevel));
	    		// Styles the runtime-created view like the layout's white dialog text, since it
	    		// has no XML attributes.
	    		goalText.setTextAppearance(getActivity(), R.style.DialogTextWhite);
	    		
	    		mGoalListLayout.addView(goalText);
			}
		}
	}
	
    View.OnClickListener onStartButtonClicked = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			closeView();
		}
	};

}
