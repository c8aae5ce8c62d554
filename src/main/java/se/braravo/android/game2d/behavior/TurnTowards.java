package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

public class TurnTowards extends Behavior {

	private float mX;
	private float mY;
	private float mMaxRotationSpeed;
	
	/**
	 * 180 divided by pi.
	 */
	private static final float degreesPerRadian = 57.29578f;
	
	public TurnTowards(Entity obj, float targetX, float targetY, float maxRotationSpeed) {
		super(obj);
		mX = targetX;
		mY = targetY;
		mMaxRotationSpeed = maxRotationSpeed;
	}

	/**
	 * The target angle is recomputed from the current position on every update, so movement and
	 * setTarget() take effect immediately.
	 */
	@Override
	public void update(double secondsSinceLastUpdate) {
		// Turn towards the target.

		float dx = mX - mEntity.mState.mGlobalPosition.x;
		float dy = mY - mEntity.mState.mGlobalPosition.y;
		// The negated offset gives the angle of the vector from target to entity, opposite the
		// direct bearing. A target 10 units along +x gives 180.
		float targetAngle = (float) Math.atan2(-dy, -dx) * degreesPerRadian;
		// atan2 returns -180..180; shifting into 0..360 keeps both angles in the range the turn
		// logic below compares.
		if (targetAngle < 0) {
			targetAngle += 360;
		}
		
		// Set out to use which way to turn.
		float amount;
		if ((targetAngle - mEntity.mState.mRotation) < (mEntity.mState.mRotation + 360) - targetAngle) {
			float directTurn = targetAngle - mEntity.mState.mRotation;
			float wrappedTurn = (targetAngle + 360) - mEntity.mState.mRotation;
			if (Math.abs(directTurn) < wrappedTurn) {
				amount = targetAngle - mEntity.mState.getRotation();
			}
			else {
				amount = (targetAngle + 360) - mEntity.mState.mRotation;
			}
		}
		else {
			amount =  -((mEntity.mState.mRotation + 360) - targetAngle);
		}
		
		float absAmount = Math.abs(amount);
		if (absAmount > 0.5) {
			
			// Make a fixed length turn according to update interval.
			float turnAmount = (float) (secondsSinceLastUpdate*mMaxRotationSpeed*amount/absAmount);
			
			// Check if max amount is more than we have left to turn.
			if (Math.abs(turnAmount) > absAmount) {
				// It is, set to the remaining turn amount.
				turnAmount = amount;
			}
			mEntity.mState.changeRotation(turnAmount);
		}
		else {
			// Snap to the computed angle, not the entity's current one.
			mEntity.mState.setRotation(targetAngle);
			setFinished();
		}
	}

	public void setTarget(float x, float y) {
		mX = x;
		mY = y;
	}
	
	@Override
	public void initialize() {
		
	}
}
