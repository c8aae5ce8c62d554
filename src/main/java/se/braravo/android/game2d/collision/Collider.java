/*
 * Abstract base for collision shapes that are positioned through setLocalPosition and
 * setGlobalPosition and can be drawn for debugging. The generic intersects and
 * updateIfClosePointsExists calls let a shape forward the work to the other shape through the
 * type-specific overloads, so each pair of concrete types is handled with both types known.
 */
package se.braravo.android.game2d.collision;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import se.braravo.android.gfx.Vector2f;

/**
 * Base class for collision detection objects.
 *
 */
public abstract class Collider {

	abstract public void render(Canvas canvas, Paint paint);
	abstract public void setLocalPosition(PointF pos);
	abstract public void setGlobalPosition(PointF pos);

	abstract public boolean intersects(Collider b);
	abstract public boolean intersectsRect(ColliderRectangle rect);
	abstract public boolean intersectsCircle(PointF pos, float radius);
	abstract public boolean intersectsCircle(ColliderCircle cir);
	abstract public boolean intersectsLine(ColliderLine line);
	abstract public boolean intersectsPoint(PointF p);

	/**
	 * Takes the best distance found so far; ColliderCircle overwrites aPoint and bPoint and
	 * returns a smaller value only when the pair is closer, and otherwise returns the distance
	 * unchanged.
	 */
	abstract public float updateIfClosePointsExists(Collider b, Vector2f aPoint, Vector2f bPoint, float distance);
    abstract public float updateIfClosePointsExists(PointF position, float radius, Vector2f aPoint, Vector2f bPoint, float distance);
    abstract public float updateIfClosePointsExistsI(ColliderCircle b, Vector2f aPoint, Vector2f bPoint, float distance);
    abstract public float updateIfClosePointsExistsI(ColliderLine b, Vector2f aPoint, Vector2f bPoint, float distance);
    abstract public float updateIfClosePointsExistsI(ColliderRectangle b, Vector2f aPoint, Vector2f bPoint, float distance);


    /**
     * ColliderCircle sets this to true on a hit and never resets it.
     */
    public boolean mInCollision = false;
	
	/**
	 * Limits v to the range from min to max, for example clamp(12, 0, 10) is 10; it finds the
	 * rectangle point nearest a circle centre.
	 */
	public static float clamp (float v, float min, float max) {
		if (v < min) {
			return min;
		}
		else if (v > max) {
			return max;
		}
		else {
			return v;
		}
	}

}
