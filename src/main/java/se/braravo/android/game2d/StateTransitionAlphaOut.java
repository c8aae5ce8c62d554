/*
 * Fades the from state out to black. mAlpha starts at 0 and grows by 30 whenever more than 0.05 s
 * has built up, and a black overlay of that alpha is drawn over the from state. The step stays
 * positive, so the to state is never drawn here and the transition ends on full black.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

public class StateTransitionAlphaOut extends StateTransition {

    private int mAlpha = 0;
    private int mAlphaDirection = 30;
    private double mAlphaChangeDelay = 0.05;
    private double mElapsedTime = 0;

    public StateTransitionAlphaOut(EngineState from, EngineState to, StateTransitionListener callback) {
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
    }

    @Override
    public void onUpdate(double timeDeltaSec) {
        mElapsedTime += timeDeltaSec;
        if (mElapsedTime > mAlphaChangeDelay) {
            mElapsedTime = 0;

            mAlpha += mAlphaDirection;
            // 30, 60, ... 240, then 270 is clamped to 255 and the transition finishes after nine
            // steps.
            if (mAlpha >= 255) {
                mAlpha = 255;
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

        return result;
    }

}
