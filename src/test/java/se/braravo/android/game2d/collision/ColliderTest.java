/*
 * Checks the collision shapes pairwise, each pair both ways round, for overlap, for containing a
 * point, and for the closest pair of points between them. It also checks that a ColliderSet
 * offsets its members by its global position and hits if any member does. The closest-point calls
 * share two output vectors, and the max argument acts as the best distance so far, so each call's
 * results carry into the next.
 */
package se.braravo.android.game2d.collision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.braravo.android.game2d.entities.ColliderSet;
import se.braravo.android.gfx.Vector2d;
import se.braravo.android.gfx.Vector2f;

@RunWith(RobolectricTestRunner.class)
public class ColliderTest {

	/**
	 * Runs intersects in both orders, so every case checks that the result is symmetric.
	 */
	private static void hits(boolean expected, Collider a, Collider b) {
		assertEquals(expected, a.intersects(b));
		assertEquals(expected, b.intersects(a));
	}

	@Test
	public void circlesLinesAndRectanglesIntersectWhenTheyOverlap() {
		ColliderRectangle box = new ColliderRectangle(0, 0, 10, 10);
		ColliderLine line = new ColliderLine(0, 0, 10, 0);
		// Centres 4 apart with radii 3 and 2 (sum 5) overlap; 5 apart they only touch, and
		// touching is expected to be no hit.
		hits(true, new ColliderCircle(0, 0, 3), new ColliderCircle(4, 0, 2));
		hits(false, new ColliderCircle(0, 0, 3), new ColliderCircle(5, 0, 2));
		hits(true, new ColliderCircle(5, 5, 0), box);
		// The nearest corner (10, 10) is sqrt(18), about 4.24, from (13, 13): radius 3 misses,
		// radius 5 hits.
		hits(false, new ColliderCircle(13, 13, 3), box);
		hits(true, new ColliderCircle(13, 13, 5), box);
		hits(true, new ColliderCircle(5, 2, 3), line);
		// The nearest end (0, 0) is 3 away, beyond radius 2; from (12, 0) the end (10, 0) is 2
		// away, within radius 3.
		hits(false, new ColliderCircle(-3, 0, 2), line);
		hits(true, new ColliderCircle(12, 0, 3), line);
		// Line cases through Intersection2D
		hits(true, new ColliderLine(5, -5, 5, 5), line);
		// Endpoint contact and collinear overlap count as hits; a parallel line one unit off, or a
		// collinear one starting past x = 10, does not.
		hits(true, new ColliderLine(10, 0, 10, 5), line);
		hits(false, new ColliderLine(0, 1, 10, 1), line);
		hits(true, new ColliderLine(5, 0, 15, 0), line);
		hits(false, new ColliderLine(11, 0, 15, 0), line);
		// A segment wholly inside the box hits although it crosses no edge.
		hits(true, new ColliderLine(2, 2, 3, 3), box);
		hits(true, new ColliderLine(-5, 5, 15, 5), box);
		hits(false, new ColliderLine(-5, -1, 15, -1), box);
		hits(true, new ColliderRectangle(5, 5, 15, 15), box);
		hits(false, new ColliderRectangle(11, 0, 15, 10), box);

		// The box includes its edges: (10, 10) is a corner.
		assertTrue(box.intersectsPoint(new PointF(10, 10)));
		assertFalse(box.intersectsPoint(new PointF(10, 11)));
		// A point half a unit from the line counts as on it; one and a half units does not.
		assertTrue(line.intersectsPoint(new PointF(5, 0.5f)));
		assertFalse(line.intersectsPoint(new PointF(5, 1.5f)));

		// A set moves its colliders with its owner and hits if any of them does
		ColliderSet set = new ColliderSet();
		set.addCollider(new ColliderCircle(0, 0, 2));
		set.addCollider(new ColliderLine(0, 0, 0, 10));
		// The circle now sits at (100, 100) and the line runs to (100, 110), so (100, 109) hits
		// the line and (101, 99), sqrt(2) from the centre, hits the circle.
		set.setGlobalPosition(new PointF(100, 100));
		assertTrue(set.intersects(new PointF(100, 109)));
		assertTrue(set.intersects(new PointF(101, 99)));
		assertFalse(set.intersects(new PointF(0, 0)));
	}

	@Test
	public void aShortVectorNormalizesToUnitLength() {
		// A length of 0.005 is still normalized, not treated as zero.
		Vector2d v = new Vector2d(0.005, 0.0);
		assertEquals(0.005, v.getLength(), 1e-9);
		v.normalize();
		assertEquals(1.0, v.getX(), 1e-9);
	}

	private static float closest(Collider a, Collider b, float max, Vector2f pa, Vector2f pb) {
		return a.updateIfClosePointsExists(b, pa, pb, max);
	}

	private static void at(float x, float y, Vector2f p) {
		assertEquals(x, p.x, 0.001);
		assertEquals(y, p.y, 0.001);
	}

	@Test
	public void closestPointsLieOnEachShapeAndOnlyACloserPairReplacesTheLast() {
		Vector2f a = new Vector2f(), b = new Vector2f();
		ColliderCircle circle = new ColliderCircle(5, 5, 1);
		ColliderLine line = new ColliderLine(0, 0, 10, 0);
		ColliderRectangle box = new ColliderRectangle(0, 0, 10, 10);

		// Centres 10 apart minus radii 1 and 2 leave 7, with each point on its own rim, facing the
		// other.
		assertEquals(7, closest(new ColliderCircle(0, 0, 1), new ColliderCircle(10, 0, 2), 1e5f, a, b), 0.001);
		at(1, 0, a);
		at(8, 0, b);
		assertEquals(4, closest(circle, line, 1e5f, a, b), 0.001);
		at(5, 4, a);
		at(5, 0, b);
		// Swapping the arguments swaps which vector receives which point.
		assertEquals(4, closest(line, circle, 1e5f, a, b), 0.001);
		at(5, 0, a);
		at(5, 4, b);
		ColliderCircle right = new ColliderCircle(15, 5, 2);
		assertEquals(3, closest(right, box, 1e5f, a, b), 0.001);
		at(13, 5, a);
		at(10, 5, b);
		assertEquals(3, closest(box, right, 1e5f, a, b), 0.001);
		at(10, 5, a);
		at(13, 5, b);
		// Facing edges at x = 10 and x = 15 are 5 apart; the points come out at y = 5, the middle
		// of the shared 0 to 10 span.
		assertEquals(5, closest(box, new ColliderRectangle(15, 0, 20, 10), 1e5f, a, b), 0.001);
		at(10, 5, a);
		at(15, 5, b);
		// A point and a radius give the same 3 as the circle at (15, 5) with radius 2.
		assertEquals(3, box.updateIfClosePointsExists(new PointF(15, 5), 2, a, b, 1e5f), 0.001);
		// A farther pair leaves the distance and the points as they were
		assertEquals(2, closest(right, box, 2, a, b), 0);
		at(10, 5, a);

		ColliderSet set = new ColliderSet();
		set.addCollider(line);
		set.addCollider(box);
		Vector2f normal = new Vector2f();
		// Against a radius-2 circle at (5, 20), the box top at y = 10 (8 away) beats the line at y
		// = 0 (18 away); the normal points from the set towards the circle.
		set.findClosestPointsAndNormal(new PointF(5, 20), 2, a, b, normal);
		at(5, 10, a);
		at(5, 18, b);
		at(0, 1, normal);
	}
}
