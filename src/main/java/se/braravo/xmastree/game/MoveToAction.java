package se.braravo.xmastree.game;

import java.io.Serializable;

/**
 * Steers a ball toward a target by setting its velocity on each update. It stays finished once the
 * ball is within the reach distance, until reset is called.
 */
public class MoveToAction implements Serializable {

	private static final long serialVersionUID = 1L;
	private Ball mBall;
	private float mTargetX;
	private float mTargetY;
	private float mSpeed = 0.0f;
	private boolean mSlowDown = false;
	private boolean mFinished = false;
	private float mReachDistance;

	public MoveToAction(final Ball ball, final float targetX, final float targetY, final float speed, final float reachDist) {
		mBall = ball;
		mTargetX = targetX;
		mTargetY = targetY;
		mSpeed = speed;
		mReachDistance = reachDist;
	}
	
	public void setSlowDown(final boolean slowDown) {
		mSlowDown = slowDown;
	}
	
	/**
	 * Clears the finished flag for a new target. The reach distance and slow-down setting are
	 * kept.
	 */
	public void reset(final float targetX, final float targetY, final float speed) {
		mFinished = false;
		mTargetX = targetX;
		mTargetY = targetY;
		mSpeed = speed;
	}

	public void update(final double elapsed) {
		if (moveTo(mTargetX, mTargetY, mSpeed, elapsed)) {
			mFinished  = true;
		}
	}
	
	private boolean moveTo(final float x, final float y, float speed, final double elapsed) {
		// Compute the vector from the current ball position to the new target.
		float vx = x - mBall.mPosition.x;
		float vy = y - mBall.mPosition.y;
		// Compute the distance.
		float dist = vx * vx + vy * vy;
		// Squared distances of 0.001 or less skip the square root and are used as they are.
		if (dist > 0.001f) {
			dist = (float) Math.sqrt(dist);
		}
		
		// If we reached the target return true.
		if (dist < mReachDistance) {
			// Stop the ball at the target.
			mBall.setVelocity(0.0f, 0.0f);
			return true;
		}
		
		// Otherwise, if we are on a too long distance to the target
		// continue with movement speed.
		if (dist > speed) {
			
			// Compute the normalized speed vector.
			vx = vx / dist * speed;
			vy = vy / dist * speed;
		} else {
			// Otherwise, unless slowing down, keep going at full speed.
			if (!mSlowDown) {
				// Check if we reach the ball target position if we go at full speed.
				if (speed * elapsed > dist) {
					speed = dist / (float) elapsed;
				}
				vx = vx / dist * speed;
				vy = vy / dist * speed;
			}
		}
		
		// With slow-down on and the ball within one speed of the target, the raw offset becomes
		// the velocity, so it shrinks as the ball closes in.
		mBall.setVelocity(vx, vy);
		return false;
	}
	
	public boolean isFinished() {
		return mFinished;
	}

}
