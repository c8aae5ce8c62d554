/*
 * Draws one line of text with its top-left corner at (mX, mY). The control's area is sized once,
 * at construction, from the measured text width and the font height.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Canvas;

public class TextLabel extends GUIControl  {

	private String mText;
	private float mX, mY;
	private TextFont mFont;
	
	public TextLabel(String text, float x, float y, TextFont font) {
		super();
		mText = text;
		mX = x;
		mY = y;
		mFont = font;
		float textWidth = mFont.mFontPaint.measureText(mText);
		setPositionAndSize(mX, mY, textWidth, mFont.mFontHeight);
	}
	
	@Override
	protected void drawControl(Canvas canvas) {
		// drawText takes a baseline y, so adding the ascent turns the top edge into a baseline.
		canvas.drawText(mText, mX, mY + mFont.mFontAscent, mFont.mFontPaint);
	}

	@Override
	public void layout() {
		// Nothing to do for me
	}
	
	public float getTextHeight() {
		return mFont.mFontHeight;
	}

	public float getTextAscent() {
		return mFont.mFontAscent;
	}
	
	public void setTextPosition(float x, float y) {
		mX = x;
		mY = y;
	}

}
