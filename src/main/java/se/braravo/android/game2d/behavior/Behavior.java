/*
 * Base class for actions on an entity that run over time. Subclasses steer mEntity in update and
 * prepare in initialize, and they mark completion with the shared finished flag, which reset
 * clears. render does nothing unless a subclass overrides it.
 */
package se.braravo.android.game2d.behavior;

import android.graphics.Canvas;

import se.braravo.android.game2d.entities.Entity;

public abstract class Behavior {

    protected Entity mEntity;
    protected boolean mFinished = false;

    public Behavior(Entity entity) {
        mEntity = entity;
    }

    public abstract void update(double timeDeltaSec);

    public void render(Canvas canvas) {
    }

    public abstract void initialize();

    public final boolean isFinished() {
        return mFinished;
    }

    public final void setFinished() {
        mFinished = true;
    }

    public final void reset() {
        mFinished = false;
    }

}
