/*
 * One-shot action: on its first update it sets the stored velocity on the entity and marks itself
 * finished.
 */
package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

public class SetVelocityAction extends Behavior {

	private float mVX;
	private float mVY;
	
	public SetVelocityAction(Entity entity, float vx, float vy) {
		super(entity);
		mVX = vx;
		mVY = vy;
	}

	@Override
	public void update(double secondsSinceLastUpdate) {
		mEntity.setVelocity(mVX, mVY);
		setFinished();
	}

	@Override
	public void initialize() {
	
	}
}
