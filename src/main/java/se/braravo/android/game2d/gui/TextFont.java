/*
 * Holds a text paint together with its ascent and line height in pixels, which TextLabel and
 * TextBox read to size and place text. Size changes go through setTextSize so that both metrics
 * follow the paint.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextFont {
	public TextPaint mFontPaint = new TextPaint();
	public float mFontAscent;
	public float mFontHeight;
	
	public TextFont(int color, int shadowColor, float textSize, boolean bold, Paint.Align align) {
		Typeface font = Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL);
		mFontPaint.setColor(color);
		mFontPaint.setTypeface(font);
		mFontPaint.setTextSize(textSize);
		mFontPaint.setTextAlign(align);
		mFontPaint.setAntiAlias(true);
		mFontPaint.setSubpixelText(true);
		mFontPaint.setShadowLayer(3, 0.0f, 0.0f, shadowColor);
		
		// Stores the ascent's magnitude: ascent -30 and descent 8 give 30 and a height of 38.
		mFontAscent = -mFontPaint.ascent();
		mFontHeight = -mFontPaint.ascent() + mFontPaint.descent();
	} // TextFont

	public void setTextSize(float textSize) {
		mFontPaint.setTextSize(textSize);
		mFontAscent = -mFontPaint.ascent();
		mFontHeight = -mFontPaint.ascent() + mFontPaint.descent();
	}
}
