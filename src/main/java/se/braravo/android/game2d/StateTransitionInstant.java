/*
 * Switches states with no animation: nothing is drawn, drawBackground reports false, and the first
 * onUpdate marks the transition finished.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

/**
 * Instantly changes from one state to another
 */
public class StateTransitionInstant extends StateTransition {

    public StateTransitionInstant(EngineState from, EngineState to, StateTransitionListener callback) {
        super(from, to, callback);
    }

    @Override
    public void onDrawFrame(Canvas canvas) {

    }

    @Override
    public void onUpdate(double timeDeltaSec) {
        setFinished();
    }

    @Override
    public boolean drawBackground() {
        return false;
    }

}
