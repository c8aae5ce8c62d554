/*
 * Keeps short-lived floating text labels that drift sideways while they rise and then fall.
 * addText queues a label with a random left or right drift. update moves each label and removes
 * expired ones, and draw paints the remaining labels with one shared Paint. Velocities and gravity
 * are all scaled by mSpeedup from the game context.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextManager {

    private OnScreenTextList mTextList = new OnScreenTextList(30);
    private Paint mFont;
    /**
     * Downward acceleration per second squared, before the speedup scale is applied.
     */
    private float mGravity = 120;
    private GameContext mGameContext;

    public TextManager(GameContext gameContext, int textSize) {
        mGameContext = gameContext;

        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

        // Setup text paint object
        mFont = new Paint();
        mFont.setColor(Color.YELLOW);
        mFont.setTypeface(font);
        mFont.setTextSize(textSize);
        // Centered alignment makes x the middle of the text, with y as its baseline.
        mFont.setTextAlign(Paint.Align.CENTER);
        mFont.setAntiAlias(true);
        mFont.setSubpixelText(true);
        mFont.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public void reset() {
        mTextList.clear();
    }

    public boolean isEmpty() {
        return (mTextList.mSize == 0);
    }

    public void addText(String text, float x, float y, double displayTime) {
        float horizontalVelocity = mGameContext.mRandom.nextBoolean() ? -20 : 20;
        horizontalVelocity *= mGameContext.mGameBounds.mSpeedup;
        // A negative vertical speed moves the label up the canvas. At speedup 1 a label rises at
        // 55 per second, and gravity of 120 stops the rise after about 0.46 s.
        OnScreenText onScreenText = new OnScreenText(text, x, y, horizontalVelocity, -55 * mGameContext.mGameBounds.mSpeedup, displayTime);
        mTextList.pushBack(onScreenText);
    }

    public void draw(Canvas canvas) {
        for (int i = 0; i < mTextList.mSize; ++i) {
            float x = mTextList.mData[i].x;
            float y = mTextList.mData[i].y;
            canvas.drawText(mTextList.mData[i].text, x, y, mFont);
        }
    }

    public void update(double deltaTimeSec) {
        for (int i = 0; i < mTextList.mSize; ++i) {
            mTextList.mData[i].remainingTime -= deltaTimeSec;
            if (mTextList.mData[i].remainingTime > 0) {
                mTextList.mData[i].x += mTextList.mData[i].vx * deltaTimeSec;
                mTextList.mData[i].y += mTextList.mData[i].vy * deltaTimeSec;
                // vy is changed after y, so each tick moves the label with the velocity from
                // before that tick.
                mTextList.mData[i].vy += mGravity * mGameContext.mGameBounds.mSpeedup * deltaTimeSec;
            }
            else {
                mTextList.swapRemove(i);
                // Decrementing i makes the loop revisit slot i, so whatever swapRemove leaves
                // there still gets its update this tick. An expired label is not moved on its last
                // tick.
                --i;
            }
        }
    }

}
