/*
 * Steers the entity toward a fixed target point on every update. It takes the offset from the
 * entity's global position to the target, rescales it with the desired speed and sets the result
 * as the entity's velocity.
 */
package se.braravo.android.game2d.behavior;

import android.graphics.PointF;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class Seek extends Behavior {

	private PointF mTarget = new PointF();
	private float mDesiredSpeed;
	Vector2f mVelocity = new Vector2f();
	
	public Seek(Entity obj, float targetX, float targetY, float desiredSpeed) {
		super(obj);
		mTarget.set(targetX, targetY);
		mDesiredSpeed = desiredSpeed;
	}
	
	@Override
	public void update(double secondsSinceLastUpdate) {

		mVelocity.x = mTarget.x - mEntity.mState.mGlobalPosition.x;
		mVelocity.y = mTarget.y - mEntity.mState.mGlobalPosition.y;
		mVelocity.normalize();
		mVelocity.multiplyBy(mDesiredSpeed);
		// There is no arrival test, so this behavior never calls setFinished itself.
		mEntity.setVelocity(mVelocity.x, mVelocity.y);
	}

	@Override
	public void initialize() { }
}
