/*
 * Slides both states across the screen at the same time. onUpdate advances mTotalTime in steps,
 * and onDrawFrame turns it into a progress fraction. That fraction moves the from state toward
 * mDirection and brings the to state in from the opposite edge. Each state is drawn inside its own
 * canvas save/restore pair, so its offset does not carry over to the other.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

/**
 * Slides the from state off the screen and the to state in, along the given direction.
 */
public class StateTransitionTranslation extends StateTransition {

    public enum Direction {
        Up, Down, Left, Right
    }

    private double mElapsedTime = 0;
    /**
     * Duration in seconds; the transition finishes once mTotalTime passes this value.
     */
    private double mAnimationTime = .4;
    private double mTotalTime = 0;
    private Direction mDirection;
    private double mStepTime = 0.02;

    public StateTransitionTranslation(EngineState from, EngineState to, Direction direction, StateTransitionListener callback) {
        super(from, to, callback);
        mDirection = direction;
    }

    @Override
    public void onDrawFrame(Canvas canvas) {
        float screenWidth = canvas.getWidth();
        float screenHeight = canvas.getHeight();

        // progress is not clamped, so a frame drawn after the last step can go slightly past 1.
        float progress = (float)(mTotalTime/mAnimationTime);
        float inverseProgress = 1f - progress;

        if (mFromState != null) {
            canvas.save();
            // For example, with Up, progress 0.25 and a height of 800, the from state is shifted
            // to -200 and the to state, coming from below, to +600. Both reach their final
            // position at progress 1.
            if (mDirection == Direction.Up) {
                canvas.translate(0, progress * -screenHeight);
            }
            else if (mDirection == Direction.Down) {
                canvas.translate(0, progress * screenHeight);
            }
            else if (mDirection == Direction.Left) {
                canvas.translate(progress * -screenWidth, 0);
            }
            else if (mDirection == Direction.Right) {
                canvas.translate(progress * screenWidth, 0);
            }
            mFromState.drawFrame(canvas);
            canvas.restore();
        }


        if (mToState != null) {
            canvas.save();
            if (mDirection == Direction.Up) {
                canvas.translate(0, inverseProgress * screenHeight);
            }
            else if (mDirection == Direction.Down) {
                canvas.translate(0, inverseProgress * -screenHeight);
            }
            else if (mDirection == Direction.Left) {
                canvas.translate(inverseProgress * screenWidth, 0);
            }
            else if (mDirection == Direction.Right) {
                canvas.translate(inverseProgress * -screenWidth, 0);
            }
            mToState.drawFrame(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onUpdate(double timeDeltaSec) {
        mElapsedTime += timeDeltaSec;
        if (mElapsedTime > mStepTime) {
            // The whole built-up time is added, not just mStepTime, so the slide keeps real-time
            // speed even when frames are long.
            mTotalTime += mElapsedTime;
            mElapsedTime = 0;

            if (mTotalTime > mAnimationTime) {
                setFinished();
            }
        }
    }

    @Override
    public boolean drawBackground() {
        // A missing state counts as true, so the result is true only if every state that is
        // present draws its own background.
        boolean fromResult = (mFromState == null || mFromState.drawBackground());
        boolean toResult = (mToState == null || mToState.drawBackground());
        return (fromResult && toResult);
    }

}
