/*
 * Draws a button in up to three layers, chosen by the enabled and pressed flags inherited from
 * GUIControl. The first layer is a state-list background stretched over the whole area, the second
 * an optional bitmap from an image matrix, and the third optional text drawn on top. The
 * constructor fixes the paints, colours and text size. layout() computes the image rectangle and
 * text position that drawControl reads, so it has to run first, which setPositionAndSize does.
 * Layout handles three cases: no text (image square centred), image followed by text, or text
 * centred alone.
 */
package se.braravo.android.game2d.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import se.braravo.android.game2d.R;
import se.braravo.android.gfx.ImageMatrix;

public class GUIButtonControl extends GUIControl {
	/**
	 * Filled only by layout(); until then it is an empty rectangle, so the bitmap has nowhere to
	 * draw.
	 */
	private RectF mImageRect = new RectF();
	private Paint mPaint = new Paint(); // For the image
	private Paint mFont; // For the text
	private ImageMatrix mImageMatrix;
	private Drawable mButton = null;
	
	private String mText; // Optional button text
	private PointF mTextPosition = new PointF();
	private float mPadding = 5; // Padding around image and text
	private int[] mTextColor = new int[3]; // Normal / Pressed / Disabled
	private float mTextOffset; // Vertical offset that centers the text
	/**
	 * Used only when there is no text; beside text the image fills the whole padded square.
	 */
	private int mImageMargin = 5; // Inset image inside button

	
	public GUIButtonControl(Context context, String text, ImageMatrix imageMatrix, int drawableId, boolean bold) {
		super();
		mText = text;
		if (mText == null)
			mText = ""; // Any text?
		mImageMatrix = imageMatrix;
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// A negative id means no background drawable, and drawControl then skips that layer.
		if (drawableId >= 0)
			mButton = context.getResources().getDrawable(drawableId);
		

		// Set up text font paint
		mFont = new Paint();
		mFont.setTypeface(Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL));
		mFont.setTextAlign(Paint.Align.LEFT);
		mFont.setAntiAlias(true);
		mTextColor[0] = context.getResources().getColor(R.color.game_button_text_color);
		mTextColor[1] = context.getResources().getColor(R.color.game_button_text_color_clicked);
		mTextColor[2] = context.getResources().getColor(R.color.game_button_text_color_disabled);
		float size = context.getResources().getDimensionPixelSize(R.dimen.game_button_text_size);
		// Padding scales with the text size: a 40 px size gives 4 px. The same value is also the
		// shadow blur radius, and it replaces the initial 5.
		mPadding = size / 10;
		mFont.setTextSize(size);
		mFont.setShadowLayer(mPadding, 0, 0, context.getResources().getColor(R.color.game_button_text_color_shadow));
		// ascent() is negative, so this is half of (ascent magnitude minus descent). Adding it to
		// a centre y puts the baseline where the glyphs sit centred: ascent -30 and descent 8 give
		// 11, so the glyphs span centre-19 to centre+19.
		mTextOffset = 0.5f*(-mFont.ascent() - mFont.descent()); // Center the text
	} // GUIButtonControl


	@Override
	protected void drawControl(Canvas canvas) { // Draw myself
		RectF area = getArea();
		if (mButton != null) { // Draw the button background
			// Bounds are set on every draw, so the drawable follows any new area.
			mButton.setBounds((int)area.left, (int)area.top, (int)area.right, (int)area.bottom);
			// The drawable gets one of three state sets matching the flags, so a state-list
			// background can show a normal, pressed or disabled look.
			if (isEnabled() == true) {
				if (isPressed() == false) { // Clicked?
					int stateSet[] = {android.R.attr.state_enabled, -android.R.attr.state_pressed};
					mButton.setState(stateSet);
				} else {
					int stateSet[] = {android.R.attr.state_enabled, android.R.attr.state_pressed};
					mButton.setState(stateSet);					
				}
			} else {
				int stateSet[] = {-android.R.attr.state_enabled, -android.R.attr.state_pressed};
				mButton.setState(stateSet);				
			}
			mButton.draw(canvas);
		} // endif
		// Fetch button image (if any)
		if (mImageMatrix != null) {
			Bitmap image = null; // Normal
			if (isEnabled() == true) {
				if (isPressed() == false) // Clicked ?
					image = mImageMatrix.getImage(0); // Normal
				else
					image = mImageMatrix.getImage(1); // Pressed
				
			} else
				image = mImageMatrix.getImage(2); // Disabled
			// A null image skips only this layer; the background and text still draw.
			if (image != null) {
				canvas.drawBitmap(image, null, mImageRect, mPaint);
			}
		} // endif

		// Draw the text last (overlay)
		if (mText.length() > 0) {
			if (isEnabled() == true ) {
				if (isPressed() == false) // Clicked
					mFont.setColor(mTextColor[0]);
				else
					mFont.setColor(mTextColor[1]);
			} else
				mFont.setColor(mTextColor[2]); // Disabled
			// The alignment set in layout decides whether x is the text's left edge or its centre.
			canvas.drawText(mText, mTextPosition.x, mTextPosition.y, mFont);
		}
	} // drawControl


	@Override
	public void layout() {
		RectF area = getArea(); // This is my size
		// For a 200x60 area with padding 4: shortestSize is 60, halfShort = (200 - 52) * 0.5 = 74,
		// shortestSize becomes 52 and halfShortY is 4. That gives a 52 px square centred in the
		// area.
		float shortestSize = Math.min(area.width(), area.height());
		float halfShort = (area.width() - (shortestSize - 2*mPadding))*0.5f;
		shortestSize -= 2*mPadding;
		float halfShortY = (area.height() - shortestSize)*0.5f;
		if (mText.length() == 0) {
			// Image only: the square shrinks by mImageMargin on each side. With the numbers above
			// the width is 42, spanning x 79 to 121 and y 9 to 51.
			float width = shortestSize - 2*mImageMargin;
			mImageRect.set(area.left + mImageMargin + halfShort, area.top + halfShortY + mImageMargin, area.left + mImageMargin + width + halfShort, area.top + halfShortY + mImageMargin + width);
		} else if (mImageMatrix != null) { // Both image and text?
			// Image plus text: the square, a padding gap and the measured text are centred as one
			// group. With 100 px of text, w = 156 and offset = 22, so the image spans 22 to 74 and
			// the text starts at 78.
			float w = mFont.measureText(mText) + shortestSize + mPadding;
			float offset = (area.width() - w)*0.5f;
			mImageRect.set(area.left + offset, area.top + halfShortY, area.left + offset + shortestSize, area.top + halfShortY + shortestSize);
			mFont.setTextAlign(Paint.Align.LEFT);
			mTextPosition.x = mImageRect.right + mPadding;
			mTextPosition.y = area.centerY() + mTextOffset;
		} else { // Just text (over button)
			// Centre alignment makes x the middle of the text, so no measuring is needed.
			mFont.setTextAlign(Paint.Align.CENTER);
			mTextPosition.x = area.centerX();
			mTextPosition.y = area.centerY() + mTextOffset;
		}
	} // endfunction layout
	
} //GUIButtonControl
