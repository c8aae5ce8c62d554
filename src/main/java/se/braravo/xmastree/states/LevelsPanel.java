/*
 * Builds the level-select screen: one LevelButton per level from the LevelManager, laid out four
 * to a row. Clicks on unlocked levels are forwarded to the listener. The panel creates two
 * TextFont objects that all buttons share, and layout() resizes them from the computed button
 * height, so the text scales with the grid once layout has run.
 */
package se.braravo.xmastree.states;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import se.braravo.android.game2d.StateController;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.xmastree.R;
import se.braravo.xmastree.levels.LevelManager;

public class LevelsPanel extends MainPanel
{
	private LevelsPanelListener mListener;
	private TextFont mLargeFont;
	private TextFont mSmallFont;
	/**
	 * Pixel height kept free both above and below the grid, read from a dimension resource.
	 */
	private float mReservedVerticalSpace;
	private ArrayList<LevelButton> mLevelButtons = new ArrayList<LevelButton>();

	public LevelsPanel(Activity activity, StateController ctrl, LevelsPanelListener listener, LevelManager levelmanager)
	{
		this.mListener = listener;
		
		// Reserved vertical space at the top and bottom of the panel.
		mReservedVerticalSpace = activity.getResources().getDimension(R.dimen.reserved50dp);

		float fontSizeName = activity.getResources().getDimension(R.dimen.level_name_font_size);
		float fontSizeLevels = activity.getResources().getDimension(R.dimen.level_score_font_size);

		this.mLargeFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(128, 20, 20), fontSizeName, true, Paint.Align.CENTER);
		this.mSmallFont = new TextFont(Color.rgb(255, 255, 255), Color.rgb(128, 20, 20), fontSizeLevels, false, Paint.Align.CENTER);

		// Create level buttons
		Bitmap padlock = BitmapLoader.loadFromResource(activity, "portrait_locked");
		Bitmap button = BitmapLoader.loadFromResource(activity, "level_box");
		Bitmap buttonDisabled = BitmapLoader.loadFromResource(activity, "level_box_gray");
		// The three bitmaps are loaded once and shared by every button. Button order follows level
		// index, and layout() turns that index into a grid cell.
		for (int i = 0; i < levelmanager.getNumLevels(); i++)
		{
			LevelButton lb = new LevelButton(levelmanager.getLevelByIndex(i), this.mLargeFont, this.mSmallFont, padlock, button, buttonDisabled);
			lb.setOnClickListener(this.onLevelClicked);
			this.mLevelButtons.add(lb);
			addChild(lb);
		}
	}

	@Override
	public void layout()
	{
		final int BUTTONS_PER_ROW = 4;
		final float COLUMN_GAP_FACTOR = 0.33f;
		final float PANEL_INDENTATION_FACTOR = 0.5f;

		RectF area = getArea();
		// The width is split into six button widths, leaving room for the half-width indents and
		// three gaps. Example: width 600 gives buttons 100 wide, left 50 and gap 33, so x = 50,
		// 183, 316, 449 and the last ends at 549.
		float buttonWidth = area.width() / (BUTTONS_PER_ROW + 2);
		float left = buttonWidth * PANEL_INDENTATION_FACTOR;
		float middlegap = buttonWidth * COLUMN_GAP_FACTOR;
		float toth = area.height() - middlegap * 5;

		// Subtract the reserved space at top and bottom.
		toth -= 2f * mReservedVerticalSpace;

		// The height budget is sized for six rows: five gaps and the reserved space are removed,
		// then one more gap, and the rest is split by 6. Example: height 1000, reserved 100, gap
		// 33 gives toth 635 and buttons about 100 tall.
		float buttonHeight = (toth - middlegap) / 6;
		// The first row starts below the reserved top space plus half a gap.
		float top = mReservedVerticalSpace + middlegap * 0.5f;
		float x = left;

		for (int i = 0; i < this.mLevelButtons.size(); i++)
		{
			// Every fourth button after the first returns to the left indent and moves down one
			// row. The others step right by one width plus a gap, and button 0 keeps the start
			// position.
			if ((i % BUTTONS_PER_ROW) == 0 && i > 0)
			{
				x = left;
				top += buttonHeight + middlegap;
			}
			else if (i > 0)
			{
				x += buttonWidth + middlegap;
			}

			mLevelButtons.get(i).setPositionAndSize(x, top, buttonWidth, buttonHeight);
		}

		// Font sizes follow button height, e.g. 100 px tall buttons get a 40 px title and 14 px
		// scores.
		this.mLargeFont.setTextSize(0.4f * buttonHeight);
		this.mSmallFont.setTextSize(0.14f * buttonHeight);
	}

	@Override
	protected void drawControl(Canvas c)
	{

	}

	private OnClickListener onLevelClicked = new OnClickListener()
	{
		@Override
		public void onClick(GUIControl entry)
		{
			LevelButton lb = (LevelButton) entry;
			// Clicks on locked levels are ignored, and nothing happens when no listener was given.
			if (lb != null && mListener != null)
			{
				if (lb.getLevel().isUnlocked())
				{
					mListener.startLevel(lb.getLevel());
				}
			}
		}

	};
}
