package se.braravo.android.utils;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Intersection tests between closed line segments and axis-aligned rectangles.
 */
public class Intersection2D {

	/**
	 * True when segment a1-a2 and segment b1-b2 share at least one point, end points and
	 * overlapping collinear segments included.
	 */
	public static boolean lineIntersectsLine(PointF a1, PointF a2, PointF b1, PointF b2) {
		return segmentsIntersect(a1.x, a1.y, a2.x, a2.y, b1.x, b1.y, b2.x, b2.y);
	}

	/**
	 * True when an end of segment p1-p2 lies inside the rectangle (edges included), or the
	 * segment crosses one of its edges.
	 */
	public static boolean lineIntersectsRect(PointF p1, PointF p2, RectF r) {
		if (inside(r, p1) || inside(r, p2)) {
			return true;
		}
		return segmentsIntersect(p1.x, p1.y, p2.x, p2.y, r.left, r.top, r.right, r.top)
				|| segmentsIntersect(p1.x, p1.y, p2.x, p2.y, r.right, r.top, r.right, r.bottom)
				|| segmentsIntersect(p1.x, p1.y, p2.x, p2.y, r.right, r.bottom, r.left, r.bottom)
				|| segmentsIntersect(p1.x, p1.y, p2.x, p2.y, r.left, r.bottom, r.left, r.top);
	}

	private static boolean segmentsIntersect(float ax1, float ay1, float ax2, float ay2,
			float bx1, float by1, float bx2, float by2) {
		// Sides of each end point relative to the other segment's line
		float d1 = cross(bx1, by1, bx2, by2, ax1, ay1);
		float d2 = cross(bx1, by1, bx2, by2, ax2, ay2);
		float d3 = cross(ax1, ay1, ax2, ay2, bx1, by1);
		float d4 = cross(ax1, ay1, ax2, ay2, bx2, by2);

		// Proper crossing: each segment's ends lie on opposite sides of the other
		if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
			return true;
		}

		// Touching: an end point lies on the other segment
		return (d1 == 0 && within(bx1, by1, bx2, by2, ax1, ay1))
				|| (d2 == 0 && within(bx1, by1, bx2, by2, ax2, ay2))
				|| (d3 == 0 && within(ax1, ay1, ax2, ay2, bx1, by1))
				|| (d4 == 0 && within(ax1, ay1, ax2, ay2, bx2, by2));
	}

	// Cross product of (b - a) and (p - a): its sign tells on which side of line a-b p lies
	private static float cross(float ax, float ay, float bx, float by, float px, float py) {
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}

	// For a point p on the line a-b: true when it lies between a and b
	private static boolean within(float ax, float ay, float bx, float by, float px, float py) {
		return px >= Math.min(ax, bx) && px <= Math.max(ax, bx)
				&& py >= Math.min(ay, by) && py <= Math.max(ay, by);
	}

	private static boolean inside(RectF r, PointF p) {
		return p.x >= r.left && p.x <= r.right && p.y >= r.top && p.y <= r.bottom;
	}
}
