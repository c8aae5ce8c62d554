/*
 * Shows multi-line text wrapped to a given width through a StaticLayout, whose height becomes the
 * control's height. updatePositionAndWidth must run before the first draw, because drawControl
 * uses the layout it builds.
 */
package se.braravo.android.game2d.gui;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

public class TextBox extends GUIControl {

	private String mText;
	StaticLayout mTextLayout = null;
	private TextFont mFont;
	
	public TextBox(String text, TextFont font) {
		super();
		mText = text;
		mFont = font;
	}

	public void updatePositionAndWidth(float x, float y, float width) {
		// The layout is rebuilt on each call. A spacing multiplier of 1 and extra spacing of 0
		// keep the font's own line spacing.
		mTextLayout = new StaticLayout(mText, mFont.mFontPaint, (int)width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		setPositionAndSize(x, y, width, mTextLayout.getHeight());
	}

	@Override
	protected void drawControl(Canvas canvas) {
		RectF area = getArea();
		canvas.save();
		canvas.translate(area.left, area.top);
		mTextLayout.draw(canvas);
		canvas.restore();
	}

	public float getTopMargin() {
		return 0.5f*mFont.mFontHeight;
	}
	
	@Override // Nothing to do for me
	public void layout() {
	}

}
