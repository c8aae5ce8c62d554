/*
 * Counts the given seconds down by each update's elapsed time and marks itself finished once the
 * remainder drops below zero.
 */
package se.braravo.android.game2d.behavior;

import se.braravo.android.game2d.entities.Entity;

public class WaitAction extends Behavior {

	private double mWaitTime;
	
	public WaitAction(Entity entity, double waitTime) {
		super(entity);
		mWaitTime = waitTime;
	}

	@Override
	public void update(double secondsSinceLastUpdate) {
		mWaitTime -= secondsSinceLastUpdate;
		// The test is strict, so a wait of 1.0 with two 0.5 s updates reaches exactly 0 and
		// finishes only on a third update.
		if (mWaitTime < 0) {
			setFinished();
		}
	}

	@Override
	public void initialize() {
	
	}
}
