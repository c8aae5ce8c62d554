/*
 * Implements a line-segment collider whose two endpoints are stored in world coordinates, together
 * with a cached unit direction (vnx, vny) and length. Every method that moves an endpoint also
 * recomputes this cache. The circle, point and closest-point queries depend on it: they project a
 * position onto the line, clamp that projection to the segment, and measure from the nearest
 * point. Line-on-line and line-on-rectangle hit tests are passed to Intersection2D. Each hit sets
 * mInCollision, which nothing in this class clears.
 */
package se.braravo.android.game2d.collision;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import se.braravo.android.gfx.Vector2f;
import se.braravo.android.utils.Intersection2D;

public class ColliderLine extends Collider {
	/**
	 * Both endpoints already include mOffset, so the queries below use them directly as world
	 * positions.
	 */
	public PointF	mStart;
	public PointF	mEnd;
	/**
	 * The global position applied most recently; setGlobalPosition subtracts it again before
	 * applying a new one.
	 */
	public PointF	mOffset;
	/**
	 * Tolerance radius that intersectsPoint uses to treat the thin segment as having thickness; it
	 * defaults to 1.
	 */
	public float	width;
	/**
	 * vnx and vny form the unit direction from mStart to mEnd, and length is the segment length;
	 * all three must be recomputed whenever an endpoint changes.
	 */
	public float	vnx;
	public float	vny;
	public float	length;
	
	public ColliderLine(float x0, float y0, float x1, float y1) {
		mStart = new PointF();
		mEnd = new PointF();
		mOffset = new PointF();
		width = 1.0f;
		
		mStart.set(x0, y0);
		mEnd.set(x1, y1);
		mOffset.set(0.0f, 0.0f);
		
		// Example: (0,0) to (10,0) gives vnx=1, vny=0 and length=10.
		vnx = x1-x0;
		vny = y1-y0;
		
		length = vnx * vnx + vny * vny;
		
		// The square root is taken only for a positive squared length; otherwise length stays 0.
		if (length > 0.0f)
			length = (float)Math.sqrt(length);
				
		vnx /= length;
		vny /= length;
	}

	@Override
	public void setGlobalPosition(PointF pos) {
		// Removing the previous offset first keeps repeated calls from accumulating, so calling
		// twice with the same pos leaves the line where it is; both ends shift equally, so the
		// direction and length stay valid.
		mStart.x -= mOffset.x;
		mStart.y -= mOffset.y;
		mEnd.x -= mOffset.x;
		mEnd.y -= mOffset.y;
		
		mOffset.x = pos.x;
		mOffset.y = pos.y;

		mStart.x += mOffset.x;
		mStart.y += mOffset.y;
		mEnd.x += mOffset.x;
		mEnd.y += mOffset.y;
	}

	@Override
	public void setLocalPosition(PointF pos) {
		// Only the end point moves, placed relative to the current global offset; the start stays
		// fixed, so the direction and length are rebuilt.
		mEnd.x = pos.x + mOffset.x;
		mEnd.y = pos.y + mOffset.y;
		
		vnx = mEnd.x-mStart.x;
		vny = mEnd.y-mStart.y;
		
		length = vnx * vnx + vny * vny;
		
		if (length > 0.0f)
			length = (float)Math.sqrt(length);
				
		vnx /= length;
		vny /= length;
	}
	
	public void setLocalStartPoint(PointF pos) {
		// Mirror of setLocalPosition for the start point; the end stays fixed.
		mStart.x = pos.x + mOffset.x;
		mStart.y = pos.y + mOffset.y;
		
		vnx = mEnd.x-mStart.x;
		vny = mEnd.y-mStart.y;
		
		length = vnx * vnx + vny * vny;
		
		if (length > 0.0f)
			length = (float)Math.sqrt(length);
				
		vnx /= length;
		vny /= length;
	}
	
	@Override
	public boolean intersects(Collider collider) {
		// Hands the test to the other collider's intersectsLine so that its own type picks the
		// shape-specific code.
		if (collider.intersectsLine(this)) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsCircle(PointF pos, float radius) {
		// Projection of the point onto the line, measured from the start point
		float px = pos.x * vnx + pos.y * vny - (mStart.x * vnx + mStart.y * vny);

		float ix;
		float iy;
		
		// The projection is clamped to the segment, giving the nearest point on the segment.
		// Example: line (0,0)-(10,0) and pos (4,3) give px=4 and nearest point (4,0); pos (-2,1)
		// gives px=-2, so mStart is used.
		if (px < 0) {
			ix = mStart.x;
			iy = mStart.y;
		} else if (px > length) {
			ix = mEnd.x;
			iy = mEnd.y;			
		} else {
			ix = mStart.x + (vnx * px);
			iy = mStart.y + (vny * px);
		}
		
		float dx = (pos.x - ix);
		float dy = (pos.y - iy);
		
		// Comparing squared distances avoids a square root, and the strict test means a circle
		// that only touches the line does not count. With the example above, 9 < 25 for radius 5
		// is a hit.
		if (((dx*dx+dy*dy)-radius*radius) < 0.0f) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsPoint(PointF pos) {
		float px = pos.x * vnx + pos.y * vny - (mStart.x * vnx + mStart.y * vny);

		float ix;
		float iy;
		
		if (px < 0) {
			ix = mStart.x;
			iy = mStart.y;
		} else if (px > length) {
			ix = mEnd.x;
			iy = mEnd.y;			
		} else {
			ix = mStart.x + (vnx * px);
			iy = mStart.y + (vny * px);
		}
		
		float dx = (pos.x - ix);
		float dy = (pos.y - iy);
		
		// The same nearest-point test as for circles, but with width as the radius.
		if (((dx*dx+dy*dy)-width*width) < 0.0f) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsCircle(ColliderCircle collider) {
		float px = collider.mGlobalX * vnx + collider.mGlobalY * vny - (mStart.x * vnx + mStart.y * vny);

		float ix;
		float iy;
		
		if (px < 0) {
			ix = mStart.x;
			iy = mStart.y;
		} else if (px > length) {
			ix = mEnd.x;
			iy = mEnd.y;			
		} else {
			ix = mStart.x + (vnx * px);
			iy = mStart.y + (vny * px);
		}
		
		float dx = (collider.mGlobalX - ix);
		float dy = (collider.mGlobalY - iy);
		
		if (((dx*dx+dy*dy)-collider.mRadius*collider.mRadius) < 0.0f) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsLine(ColliderLine collider) {
		if (Intersection2D.lineIntersectsLine(mStart, mEnd, collider.mStart, collider.mEnd)) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsRect(ColliderRectangle collider) {
		if (Intersection2D.lineIntersectsRect(mStart, mEnd, collider.mRect)) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public void render(Canvas canvas, Paint paint) {
		canvas.drawLine(mStart.x, mStart.y, mEnd.x, mEnd.y, paint);
	}

	@Override
	public float updateIfClosePointsExists(Collider collider,
			Vector2f closestPointA, Vector2f closestPointB, float maxDistance) {

		// A and B are swapped because the shown I-methods write the receiver's own point into
		// their closestPointA. The other collider's point therefore ends up in this caller's
		// closestPointB, and this line's point in closestPointA.
		return collider.updateIfClosePointsExistsI(this, closestPointB, closestPointA, maxDistance);
	}

	@Override
	public float updateIfClosePointsExistsI(ColliderCircle collider,
			Vector2f closestPointA, Vector2f closestPointB, float maxDistance) {
		
		float px = collider.mGlobalX * vnx + collider.mGlobalY * vny - (mStart.x * vnx + mStart.y * vny);

		float pointAX;
		float pointAY;
		
		if (px < 0) {
			pointAX = mStart.x;
			pointAY = mStart.y;
		} else if (px > length) {
			pointAX = mEnd.x;
			pointAY = mEnd.y;			
		} else {
			pointAX = mStart.x + (vnx * px);
			pointAY = mStart.y + (vny * px);
		}
		
		// tempDist is the gap between the segment and the circle edge, and it is negative when
		// they overlap. Example: line (0,0)-(10,0) with centre (4,3) and radius 1 gives A=(4,0)
		// and tempDist=2.
		Vector2f distance = new Vector2f(pointAX-collider.mGlobalX,pointAY-collider.mGlobalY);
		float tempDist = distance.getLength() - collider.mRadius;
		
		if (tempDist < maxDistance) {
			closestPointA.x = pointAX;
			closestPointA.y = pointAY;
			distance.normalize();
			// B lies on the circle surface in the direction of A; in the example it is
			// (4,3)+(0,-1)*1 = (4,2).
			closestPointB.x = collider.mGlobalX + distance.x * collider.mRadius;
			closestPointB.y = collider.mGlobalY + distance.y * collider.mRadius;
			maxDistance = tempDist;
		}
		
		return maxDistance;
	}

	@Override
	public float updateIfClosePointsExistsI(ColliderLine collider,
			Vector2f closestPointA, Vector2f closestPointB, float maxDistance) {
		
		//TODO Line to Line

		return maxDistance;
	}

	@Override
	public float updateIfClosePointsExistsI(ColliderRectangle collider,
			Vector2f closestPointA, Vector2f closestPointB, float maxDistance) {
		
		// TODO Line to Rect

		return maxDistance;
	}

	@Override
	public float updateIfClosePointsExists(PointF pos, float radius,
			Vector2f closestPointA, Vector2f closestPointB,
			float maxDistance) {
		
		// The same computation as the ColliderCircle overload, using an explicit centre and radius
		// in place of a collider's fields.
		float px = pos.x * vnx + pos.y * vny - (mStart.x * vnx + mStart.y * vny);

		float pointAX;
		float pointAY;
		
		if (px < 0) {
			pointAX = mStart.x;
			pointAY = mStart.y;
		} else if (px > length) {
			pointAX = mEnd.x;
			pointAY = mEnd.y;			
		} else {
			pointAX = mStart.x + (vnx * px);
			pointAY = mStart.y + (vny * px);
		}
		
		Vector2f distance = new Vector2f(pointAX-pos.x,pointAY-pos.y);
		float tempDist = distance.getLength() - radius;
		
		if (tempDist < maxDistance) {
			closestPointA.x = pointAX;
			closestPointA.y = pointAY;
			distance.normalize();
			closestPointB.x = pos.x + distance.x * radius;
			closestPointB.y = pos.y + distance.y * radius;
			maxDistance = tempDist;
		}
		
		return maxDistance;
	}
}
