/*
 * Drives each steering behaviour and action against a Probe in fixed 0.01 second steps and checks
 * speed, position or rotation afterwards. Each step calls the behaviour's update before the
 * entity's, so a velocity set in a step moves the entity in that same step. Further tests check
 * that a BehaviorScript runs its behaviours one after another, that a BehaviorStack returns to the
 * one below on pop, and that a path queued twice goes out and back.
 */
package se.braravo.android.game2d.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.braravo.android.game2d.World.Probe;
import se.braravo.android.game2d.entities.EntityBreed;

@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {
	private static final double DT = 0.01;

	private static Probe at(float x, float y) {
		Probe p = new Probe(new EntityBreed("b"));
		p.setPosition(x, y);
		return p;
	}

	/** Runs the behaviour and moves its entity for up to the given steps, until it finishes. */
	private static int run(Behavior b, int steps) {
		int i = 0;
		for (; i < steps && !b.isFinished(); i++) {
			b.update(DT);
			b.mEntity.update(DT, 0, 0);
		}
		// Returns the steps actually taken, e.g. 1 for SetVelocityAction, which is finished after
		// its first update.
		return i;
	}

	@Test
	public void eachBehaviourMovesOrTurnsItsEntityTowardsItsTarget() {
		Probe p = at(0, 0);
		// From the origin towards (100, 0) at speed 10 the velocity is (10, 0) after one step;
		// Flee from the same point gives the opposite sign.
		run(new Seek(p, 100, 0, 10), 1);
		assertEquals(10, p.getVelocity().x, 0.001);
		run(new Flee(p, 100, 0, 10), 1);
		assertEquals(-10, p.getVelocity().x, 0.001);

		p = at(0, 0);
		MoveToAction moveTo = new MoveToAction(p, 30, 40, 100, 1);
		run(moveTo, 1000);
		assertTrue(moveTo.isFinished());
		// The target is 50 from the origin (a 30, 40, 50 triangle), and the action must leave the
		// entity stopped.
		assertEquals(50, Math.hypot(p.getX(), p.getY()), 1);
		assertEquals(0, p.getVelocity().getLength(), 0);

		MoveTowardsAction towards = new MoveTowardsAction(p, 30, 140, 100);
		run(towards, 1000);
		assertTrue(towards.isFinished());
		assertEquals(140, p.getY(), 5);
		assertEquals(0, p.getVelocity().getLength(), 0);

		SetVelocityAction set = new SetVelocityAction(p, 3, 4);
		assertEquals(1, run(set, 10));
		// Components 3 and 4 give a length of 5.
		assertEquals(5, p.getVelocity().getLength(), 0.001);

		p.mState.setRotation(350);
		// From 350 to 10 the short way crosses 360, only 20 degrees; one 0.01 s step at 90 per
		// second gives 350.9, a move upward rather than down towards 10.
		TurnTo turnTo = new TurnTo(p, 10, 90);
		run(turnTo, 1);
		assertEquals(350.9f, p.mState.getRotation(), 0.01);
		run(turnTo, 100);
		assertTrue(turnTo.isFinished());
		assertEquals(10, p.mState.getRotation(), 0);

		p = at(0, 0);
		TurnTowards turnTowards = new TurnTowards(p, 0, 50, 360);
		run(turnTowards, 100);
		assertTrue(turnTowards.isFinished());
		assertEquals(1, p.mState.getDirectionY(), 0.01);

		// 0.5 s at 0.01 s per step is 50 steps; the assertion accepts 50 to 52, allowing for the
		// step on which the summed time reaches the limit.
		assertEquals(51, run(new WaitAction(p, 0.5), 100), 1);
	}

	@Test
	public void aScriptSequencesBehavioursAndAStackRestoresTheOneBelow() {
		Probe p = at(0, 0);
		BehaviorScript script = new BehaviorScript();
		// Here pushState appends, so the three run in order: move along y at 10 per second, wait 1
		// s to reach about y = 10, then move back to the origin.
		script.pushState(new SetVelocityAction(p, 0, 10));
		script.pushState(new WaitAction(p, 1));
		script.pushState(new MoveToAction(p, 0, 0, 50, 0.5f));
		float far = 0;
		for (int i = 0; i < 1000 && !script.isFinished(); i++) {
			script.update(DT);
			p.update(DT, 0, 0);
			far = Math.max(far, p.getY());
		}
		assertTrue(script.isFinished());
		assertEquals(10, far, 0.5);
		assertEquals(0, p.getY(), 0.5);

		BehaviorStack stack = new BehaviorStack();
		// On a stack, push hides the current behaviour and pop brings back the one beneath it,
		// down to null when none is left.
		Behavior wait = new WaitAction(p, 1), seek = new Seek(p, 1, 1, 1);
		stack.setState(wait);
		stack.pushState(seek);
		assertSame(seek, stack.mState);
		stack.popState();
		assertSame(wait, stack.mState);
		stack.popState();
		assertNull(stack.mState);
	}

	@Test
	public void aPathIsFollowedForwardAndThenReversed() {
		Probe p = at(0, 0);
		// The same FollowPath object is queued twice, with a return to the origin in between.
		FollowPath path = new FollowPath(p, 100, 2, false, true);
		path.addWaypoint(100, 0);
		path.addWaypoint(200, 0);
		BehaviorScript script = new BehaviorScript();
		script.pushState(path);
		script.pushState(new MoveToAction(p, 0, 0, 100, 1));
		script.pushState(path);
		float far = 0;
		boolean reachedEnd = false;
		for (int i = 0; i < 5000 && !script.isFinished(); i++) {
			script.update(DT);
			p.update(DT, 0, 0);
			far = Math.max(far, p.getX());
			reachedEnd |= p.getX() > 195;
			assertEquals(0, p.getY(), 0.01);
		}
		assertTrue(script.isFinished());
		assertTrue(reachedEnd);
		// The reversed run heads for the last waypoint first and ends on the first one
		assertEquals(100, p.getX(), 5);
		// 202 bounds the overshoot past the waypoint at x = 200.
		assertTrue("went past the last waypoint to " + far, far < 202);
	}
}
