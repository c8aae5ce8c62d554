/*
 * Draws the level's goal panel: a background bitmap, then one icon per goal with a completion tick
 * and a "done / target" label. setGameState and layout both rebuild the goal rectangles, icons,
 * text positions and targets from the level, the ball types and the panel's current area.
 * drawControl only reads those cached arrays plus the live completion counts in the game state.
 */
package se.braravo.xmastree.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelGoal;

public class InfoPanel extends GUIControl {

	private Bitmap mInfoPanelBitmap;
	private TextFont mFont;
	private int mNumGoals;
	private Bitmap[] mGoalBitmaps;
	private Level mLevel;
	private BallTypeManager mBallTypeManager;
	private RectF[] mGoalRects;
	private PointF[] mGoalTextPositions;
	private int[] mGoalAmounts;
	private GameState mGameState;
	private Bitmap mGoalCompletedBitmap;

	public InfoPanel(Activity activity, BallTypeManager ballTypeManager) {
		mNumGoals = 0;
		mBallTypeManager = ballTypeManager;
		mInfoPanelBitmap = BitmapLoader.loadFromResource(activity, "info_panel");
		mGoalCompletedBitmap = BitmapLoader.loadFromResource(activity, "goal_completed");
		
		// A placeholder font; updateSubContents replaces it with one scaled to the panel height.
		mFont = new TextFont(Color.WHITE, Color.BLACK, 10, true, Paint.Align.CENTER);
	}


	public void setGameState(GameState gameState, Level level) {
		mGameState = gameState;
		mLevel = level;
		
		updateSubContents();
	}


	@Override
	protected void drawControl(Canvas canvas) {
		if(mInfoPanelBitmap != null)
			canvas.drawBitmap(mInfoPanelBitmap, null, getArea(), null);
		
		for(int i=0;i<mNumGoals;++i) {
			if(mGoalBitmaps[i] != null) {
				canvas.drawBitmap(mGoalBitmaps[i], null, mGoalRects[i], null);
				
				// The tick overlay appears once progress reaches or passes the target.
				if(mGameState.mGoalCompletion[i] >= mGoalAmounts[i])
					canvas.drawBitmap(mGoalCompletedBitmap, null, mGoalRects[i], null);
			}
			
			// The label is drawn even when the goal has no icon.
			canvas.drawText(mGameState.mGoalCompletion[i] + " / " + mGoalAmounts[i], mGoalTextPositions[i].x, mGoalTextPositions[i].y, mFont.mFontPaint);
		}
	}
	
	
	@Override
	public void layout() {
		updateSubContents();
	}


	/**
	 * Does nothing until both a game state and a level are set, so mNumGoals stays 0 and
	 * drawControl draws only the background.
	 */
	private void updateSubContents() {
		if(mGameState != null && mLevel != null) {
			mNumGoals = mLevel.getNumGoals();
			
			if(mNumGoals > 0) {
				RectF area = getArea();
				// The font size is 20% of the panel height.
				mFont = new TextFont(Color.WHITE, Color.BLACK, area.height()*0.2f, true, Paint.Align.CENTER);
				
				// Calculate insets
				float goalSize = Math.min(area.width() / (mNumGoals+1), area.height() - mFont.mFontHeight);
				float spaceBetweenGoals = (area.width() - mNumGoals*goalSize) / (mNumGoals+1);
				float spaceAboveGoals = (area.height() - goalSize - mFont.mFontHeight) * 0.5f;
				
				mGoalRects = new RectF[mNumGoals];
				mGoalTextPositions = new PointF[mNumGoals];
				mGoalBitmaps = new Bitmap[mNumGoals];
				mGoalAmounts = new int[mNumGoals];
				float currentOffset = spaceBetweenGoals;
				
				for(int i=0;i<mNumGoals;++i) {
					LevelGoal goal = mLevel.getGoal(i);
					mGoalRects[i] = new RectF(area.left + currentOffset, area.top + spaceAboveGoals, area.left + currentOffset + goalSize, area.top + spaceAboveGoals + goalSize);
					mGoalTextPositions[i] = new PointF(mGoalRects[i].centerX(), mGoalRects[i].bottom + mFont.mFontAscent);
					
					// Goals with an unknown ball type, or a type without images, leave a null
					// icon, which drawControl skips.
					BallType ball = mBallTypeManager.getType(goal.mTokenColor, goal.mTokenLevel);
					if(ball != null && ball.mImageMatrix != null)
						mGoalBitmaps[i] = ball.mImageMatrix.getImage(0);
					
					mGoalAmounts[i] = goal.mTokenAmount;
					
					currentOffset += goalSize + spaceBetweenGoals;
				}
			}
			else {
				mGoalRects = null;
				mGoalTextPositions = null;
				mGoalBitmaps = null;
				mGoalAmounts = null;
			}
		}
	}
	
	
}
