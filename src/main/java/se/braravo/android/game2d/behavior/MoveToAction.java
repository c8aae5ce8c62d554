/*
 * Drives an entity to a fixed point and finishes once it is closer than mReachDistance, where its
 * velocity is set to zero. Far from the target it moves at mSpeed. Within mSpeed units of the
 * target, mSlowDown chooses between slowing in proportion to the remaining distance and keeping
 * full speed clipped so it does not overshoot.
 */
package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

public class MoveToAction extends Behavior {

    private float mTargetX;
    private float mTargetY;
    private float mSpeed;
    private float mReachDistance;
    private boolean mSlowDown = true;

    public MoveToAction(Entity entity, float targetX, float targetY, float speed, float reachDistance) {
        super(entity);

        mTargetX = targetX;
        mTargetY = targetY;
        mSpeed = speed;
        mReachDistance = reachDistance;
    }

    @Override
    public void initialize() {

    }

    public void setSlowDown(boolean slowDown) {
        mSlowDown = slowDown;
    }

    /**
     * Overloads the final reset: it clears the finished flag and sets a new target and speed.
     * mSlowDown and mReachDistance keep their values.
     */
    public void reset(float targetX, float targetY, float speed) {
        super.reset();

        mTargetX = targetX;
        mTargetY = targetY;
        mSpeed = speed;
    }

    public void update(double timeDeltaSec) {
        if (moveTo(mTargetX, mTargetY, mSpeed, timeDeltaSec)) {
            setFinished();
        }
    }

    private boolean moveTo(float targetX, float targetY, float moveSpeed, double timeDeltaSec) {
        float velocityX = targetX - mEntity.mState.mGlobalPosition.x;
        float velocityY = targetY - mEntity.mState.mGlobalPosition.y;
        float distanceSq = (velocityX*velocityX + velocityY*velocityY);
        // For squared distances at or below 0.001, the squared value is used directly and the
        // square root is skipped.
        float distance = distanceSq > 0.001f ? (float)Math.sqrt(distanceSq) : distanceSq;
        if (distance < mReachDistance) {
            mEntity.setVelocity(0, 0);
            return true;
        }

        // Speed is decreased discretely as target is reached
        if (distance > moveSpeed) {
            velocityX = (velocityX / distance) * moveSpeed;
            velocityY = (velocityY / distance) * moveSpeed;
        }
        else if (!mSlowDown){
            // Clip to moveSpeed along vector
            if (moveSpeed*timeDeltaSec > distance) {
                // Without slow-down, the speed is cut so that one step of timeDeltaSec lands on
                // the target. For example, distance 40, speed 100 and dt 0.5 give 50 > 40, so the
                // speed becomes 80.
                moveSpeed = distance / (float)timeDeltaSec;
            }
            velocityX = (velocityX / distance) * moveSpeed;
            velocityY = (velocityY / distance) * moveSpeed;
        }
        // With mSlowDown on and the distance at most moveSpeed, the offset is applied unscaled. So
        // 40 units away the speed is 40, and it shrinks as the gap closes.
        mEntity.setVelocity(velocityX, velocityY);

        return false;
    }

}
