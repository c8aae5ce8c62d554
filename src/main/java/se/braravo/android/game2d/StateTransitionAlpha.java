/*
 * Fades the screen to black over the from state, then back from black over the to state. onUpdate
 * raises mAlpha in steps of 30 until it reaches 255, reports the halfway point and reverses the
 * step. onDrawFrame and drawBackground pick the from or to state by the sign of mAlphaDirection,
 * so the switch between states happens exactly when the screen is fully black.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

/**
 * Fades out the from state by drawing more and more black over it.
 * Fades in the to state by drawing less and less black over it.
 */
public class StateTransitionAlpha extends StateTransition {

    private int mAlpha = 0;
    /**
     * Amount added to mAlpha per step; its sign also decides which state is drawn.
     */
    private int mAlphaDirection = 30;
    private double mAlphaChangeDelay = 0.03;
    private double mElapsedTime = 0;

    public StateTransitionAlpha(EngineState from, EngineState to, StateTransitionListener callback) {
        super(from, to, callback);

    }

    @Override
    public void onDrawFrame(Canvas canvas) {
        if (mAlphaDirection > 0) {
            if (mFromState != null) {
                mFromState.drawFrame(canvas);
                canvas.drawARGB(mAlpha, 0, 0, 0);
            }
        }
        else {
            if (mToState != null) {
                mToState.drawFrame(canvas);
                canvas.drawARGB(mAlpha, 0, 0, 0);
            }
        }
    }

    @Override
    public void onUpdate(double timeDeltaSec) {
        mElapsedTime += timeDeltaSec;
        // Time past the delay is dropped when the timer resets, so each step takes at least one
        // call and just over 0.03 s. Going up: 30, 60, ... 240, then 270 is clamped to 255.
        if (mElapsedTime > mAlphaChangeDelay) {
            mElapsedTime = 0;

            mAlpha += mAlphaDirection;
            if (mAlpha >= 255) {
                mAlpha = 255;
                // The sign can flip only once, since mAlpha only falls afterwards. Going down:
                // 225, 195, ... 15, then -15 is clamped to 0 and the transition finishes, about 18
                // steps in all.
                mAlphaDirection = -mAlphaDirection;
                reportHalf();
            }
            else if (mAlpha < 0) {
                mAlpha = 0;
                setFinished();
            }
        }
    }

    @Override
    public boolean drawBackground() {
        boolean result = false;
        if (mAlphaDirection > 0) {
            if (mFromState != null) {
                result = mFromState.drawBackground();
            }
        }
        else if (mToState != null) {
            result = mToState.drawBackground();
        }
        return result;
    }

}
