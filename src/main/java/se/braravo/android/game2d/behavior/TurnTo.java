package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

public class TurnTo extends Behavior {

	private float mTargetAngle;
	private float mMaxRotationSpeed;
	
	public TurnTo(Entity obj, float targetAngle, float maxRotationSpeed) {
		super(obj);
		mTargetAngle = targetAngle;
		mMaxRotationSpeed = maxRotationSpeed;
	}

	@Override
	public void update(double secondsSinceLastUpdate) {
		// Set out to use which way to turn.
		float amount;
		// Picks the shorter way round, with angles in degrees. Example: rotation 350, target 10
		// gives amount +20; rotation 10, target 350 gives -20.
		if ((mTargetAngle - mEntity.mState.mRotation) < (mEntity.mState.mRotation + 360) - mTargetAngle) {
			float directTurn = mTargetAngle - mEntity.mState.mRotation;
			float wrappedTurn = (mTargetAngle + 360) - mEntity.mState.mRotation;
			if (Math.abs(directTurn) < wrappedTurn) {
				amount = mTargetAngle - mEntity.mState.getRotation();
			}
			else {
				amount = (mTargetAngle + 360) - mEntity.mState.mRotation;
			}
		}
		else {
			amount =  -((mEntity.mState.mRotation + 360) - mTargetAngle);
		}
		
		float absAmount = Math.abs(amount);
		// Within half a degree it snaps exactly to the target and finishes.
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
			mEntity.mState.setRotation(mTargetAngle);
			setFinished();
		}
		
	}

	public void setTarget(float targetAngle) {
		mTargetAngle = targetAngle;
	}
	
	@Override
	public void initialize() {
		
	}
}
