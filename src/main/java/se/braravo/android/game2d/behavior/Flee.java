/*
 * Steers an entity straight away from a fixed point at constant speed. Each update takes the
 * offset from the target to the entity's position, scales it to mDesiredSpeed and applies it as
 * the velocity. It never sets the finished flag, so a script running it does not move past it.
 */
package se.braravo.android.game2d.behavior;

import android.graphics.PointF;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class Flee extends Behavior {

    private PointF mTarget = new PointF();
    private float mDesiredSpeed;
    Vector2f mVelocity = new Vector2f();

    public Flee(Entity entity, float targetX, float targetY, float desiredSpeed) {
        super(entity);

        mTarget.set(targetX, targetY);
        mDesiredSpeed = desiredSpeed;
    }

    public void update(double timeDeltaSec) {
        mVelocity.x = mEntity.mState.mGlobalPosition.x - mTarget.x;
        mVelocity.y = mEntity.mState.mGlobalPosition.y - mTarget.y;
        mVelocity.normalize();
        mVelocity.multiplyBy(mDesiredSpeed);
        mEntity.setVelocity(mVelocity.x, mVelocity.y);
    }

    @Override
    public void initialize() {

    }

}
