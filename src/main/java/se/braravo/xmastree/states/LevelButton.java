/*
 * Draws one level's tile in the level-select grid. An unlocked level shows the enabled box, the
 * level name and three score rows, and a locked level shows the grey box with the padlock
 * stretched over it. LevelsPanel gives every tile the same fonts and bitmaps, so resizing a font
 * there changes the text on all tiles at once.
 */
package se.braravo.xmastree.states;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.xmastree.levels.CompletionEntry;
import se.braravo.xmastree.levels.Level;

public class LevelButton extends GUIControl
{
	private TextFont mLargeFont;
	private TextFont mSmallFont;
	private Level mLevel;
	private Bitmap mBoxDisabled;
	private Bitmap mBoxEnabled;
	private Bitmap mPadLock;

	public LevelButton(Level level, TextFont largefont, TextFont smallfont, Bitmap padlock, Bitmap boxEnabled, Bitmap boxDisabled)
	{
		this.mLevel = level;
		this.mLargeFont = largefont;
		this.mSmallFont = smallfont;
		this.mPadLock = padlock;
		this.mBoxEnabled = boxEnabled;
		this.mBoxDisabled = boxDisabled;
	}

	public Level getLevel()
	{
		return this.mLevel;
	}

	@Override
	protected void drawControl(Canvas c)
	{
		if (mLevel.isUnlocked())
		{
			// The title baseline sits 1.1 large-font ascents below the top edge. The first score
			// row starts one full large-font line down, plus a small-font ascent.
			float textpos = getArea().top + mLargeFont.mFontAscent * 1.1f;
			float scorepos = getArea().top + mLargeFont.mFontHeight + mSmallFont.mFontAscent;
			final float X = getArea().centerX();

			// BOX
			if (this.mBoxEnabled != null)
			{
				c.drawBitmap(this.mBoxEnabled, null, getArea(), null);
			}

			// TITLE
			c.drawText(mLevel.getLevelName(), X, textpos, mLargeFont.mFontPaint);

			// Best scores then
			for (int i = 0; i < 3; i++)
			{
				// Exactly three slots are drawn. A null entry leaves its row blank but still
				// advances the position, so each score keeps a fixed row.
				CompletionEntry ce = mLevel.getLevelData().getHighscoreEntry(i);
				if (ce != null)
				{
					if (ce.hasBeenRecorded())
					{
						String s = "" + ce.getScore();
						c.drawText(s, X, scorepos, mSmallFont.mFontPaint);
					}
					else
					{
						c.drawText("-", X, scorepos, mSmallFont.mFontPaint);
					}
				}

				// Rows are packed 2 pixels tighter than the small font's height.
				scorepos += mSmallFont.mFontHeight - 2;
			}
		}
		else
		{
			// BOX
			if (this.mBoxDisabled != null)
			{
				// The padlock is drawn after the grey box so it covers it.
				c.drawBitmap(this.mBoxDisabled, null, getArea(), null);
			}
			
			// Level not unlocked yet
			if (this.mPadLock != null)
			{
				c.drawBitmap(mPadLock, null, getArea(), null);
			}

		}
	}

	@Override
	public void layout()
	{
	}
}
