package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class MoveTowardsAction extends Behavior {

	/**
	 * Arrival radius, in the same units as the entity's global position.
	 */
	private static final float REACH_DISTANCE = 5;
	
	private float mTargetX;
	private float mTargetY;
	private float mSpeed;
	private Vector2f mTargetDirection = new Vector2f();
	
	public MoveTowardsAction(Entity obj, float x, float y, float speed) {
		super(obj);
		mTargetX = x;
		mTargetY = y;
		mSpeed = speed;
	}

	@Override
	public void update(double secondsSinceLastUpdate) {
		// Move sprite
		if (moveTo(mTargetX, mTargetY, mSpeed) == true) {
			setFinished();
		}
	}
	
	/**
	 * Set sprite velocity toward target point.
	 * @param x
	 * @param y
	 * @param speed
	 * @return True if sprite has arrived at destination.
	 */
	private boolean moveTo(float x, float y, float speed) {	
		mTargetDirection.x = x - mEntity.mState.mGlobalPosition.x;
		mTargetDirection.y = y - mEntity.mState.mGlobalPosition.y;
		// Read the length before normalize(), because after it the vector has unit length.
		float distanceToTarget = mTargetDirection.getLength();
		
		mTargetDirection.normalize();		
		mTargetDirection.multiplyBy(speed);
		// On arrival the entity stops.
		if (distanceToTarget < REACH_DISTANCE) {
			mEntity.setVelocity(0, 0);
			return true;
		}
		else {
			mEntity.setVelocity(mTargetDirection.x, mTargetDirection.y);
			return false;
		}
	}
	
	@Override
	public void initialize() {
	
	}
}
