/*
 * Fades the to state in from black. mAlpha starts at 255 and drops by 30 whenever more than 0.05 s
 * has built up, and the to state is drawn under a black overlay of that alpha. The step never
 * changes sign in this class, so the from state is never drawn and no halfway point is reported.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

public class StateTransitionAlphaIn extends StateTransition {

    private int mAlpha = 255;
    private int mAlphaDirection = -30;
    private double mAlphaChangeDelay = 0.05;
    private double mElapsedTime = 0;

    public StateTransitionAlphaIn(EngineState from, EngineState to, StateTransitionListener callback) {
        super(from, to, callback);
    }

    @Override
    public void onDrawFrame(Canvas canvas) {
        if (mAlphaDirection < 0) {
            if (mToState != null) {
                mToState.drawFrame(canvas);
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
            // 255, 225, ... 15, then -15 is clamped to 0 and the transition finishes, after nine
            // steps of just over 0.05 s each.
            if (mAlpha < 0) {
                mAlpha = 0;
                setFinished();
            }
        }
    }

    @Override
    public boolean drawBackground() {
        boolean result = false;
        if (mAlphaDirection < 0) {
            if (mToState != null) {
                result = mToState.drawBackground();
            }
        }

        return result;
    }

}
