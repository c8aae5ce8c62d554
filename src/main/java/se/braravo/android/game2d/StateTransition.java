/*
 * Abstract base for an animated switch between two engine states: subclasses supply drawing and
 * per-frame progress, and the base runs the lifecycle. The first update call only deactivates the
 * from-state and fires onStart. Later calls run onUpdate until a subclass calls setFinished, which
 * activates the to-state and fires onFinish. reportHalf lets a subclass signal the midpoint to the
 * listener.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;

public abstract class StateTransition
{
    public enum Type {
        Alpha,
        AlphaIn,
        AlphaOut,
        Instant,
        SlideLeft,
        SlideRight,
        SlideUp,
        SlideDown
    }

    protected EngineState mFromState;
    protected EngineState mToState;

    private boolean mFinished = false;
    private boolean mStarted = false;

    private StateTransitionListener mListener = null;

    /**
     * Constructor
     * @param fromState
     * @param toState
     * @param listener
     */
    public StateTransition(EngineState fromState, EngineState toState, StateTransitionListener listener)
    {
        super();

        mFromState = fromState;
        mToState = toState;

        mListener = listener;
    }

    public final EngineState getToState() {
        return mToState;
    }

    public final EngineState getFromState() {
        return mFromState;
    }

    public abstract boolean drawBackground();

    /**
     * Draws the transition frame.
     * @param canvas
     */
    public final void drawFrame(Canvas canvas) {
        onDrawFrame(canvas);
    }

    /**
     * The start step takes that frame without calling onUpdate, so animation begins on the second
     * call; after setFinished, update does nothing.
     */
    public final void update(double deltaTime) {
        if( !mFinished ) {
            if( mStarted ) {
                onUpdate(deltaTime);
            }
            else {
                // One-time action
                mStarted = true;
                if( mFromState != null ) {
                    mFromState.deactivate();
                }
                if( mListener != null ) {
                    mListener.onStart(mFromState, mToState);
                }
            }
        }
    }

    public abstract void onDrawFrame(Canvas canvas);
    public abstract void onUpdate(double deltaTime);

    /**
     * Called to notify you are halfway through a complete transition
     */
    public final void reportHalf() {
        if( mListener != null ) {
            mListener.onHalf(mFromState, mToState);
        }
    }

    public final void setFinished()
    {
        // One-time action
        mFinished = true;
        // With no to-state, nothing is activated and onFinish is not sent, though isFinished still
        // turns true.
        if( mToState != null ) {
            mToState.activate();
            if( mListener != null ) {
                mListener.onFinish(mFromState, mToState);
            }
        }
    }

    public final boolean isFinished()
    {
        return mFinished;
    }
}
