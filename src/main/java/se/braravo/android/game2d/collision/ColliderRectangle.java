/*
 * Implements an axis-aligned rectangle collider, kept as a RectF in world coordinates. A local
 * offset is stored so that global placement can centre the rectangle on an owner position plus
 * that offset. Hit tests against circles and points clamp the position to the edges to find the
 * nearest point, and rectangle-on-line tests go to Intersection2D. The closest-point methods
 * follow a swap-and-dispatch convention: each fills closestPointA with the receiver's own point
 * and returns the smaller of the new gap and maxDistance. Each hit sets mInCollision.
 */
package se.braravo.android.game2d.collision;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import se.braravo.android.gfx.Vector2f;
import se.braravo.android.utils.Intersection2D;

public class ColliderRectangle extends Collider {

	/**
	 * mRect holds world coordinates; mLocalOffset is the local offset currently baked into it.
	 */
	public RectF	mRect;
	public PointF	mLocalOffset;
	
	public ColliderRectangle(float left, float top, float right, float bottom) {
		mRect = new RectF();
		mRect.left = left;
		mRect.top = top;
		mRect.right = right;
		mRect.bottom = bottom;
		mLocalOffset = new PointF();
		mLocalOffset.set(0.0f, 0.0f);
	}

	public ColliderRectangle(RectF rect) {
		mRect = new RectF();
		mRect.left = rect.left;
		mRect.top = rect.top;
		mRect.right = rect.right;
		mRect.bottom = rect.bottom;
		mLocalOffset = new PointF();
		mLocalOffset.set(0.0f, 0.0f);
	}
	
	@Override
	public void setLocalPosition(PointF pos) {
		// The old offset is removed before the new one is applied, so the offset is replaced
		// rather than added again.
		mRect.offset(-mLocalOffset.x, -mLocalOffset.y);
		mLocalOffset.x = pos.x;
		mLocalOffset.y = pos.y;
		mRect.offset(mLocalOffset.x, mLocalOffset.y);
		
	}
	
	@Override
	public void setGlobalPosition(PointF pos) {
		// These are half extents. Example: a 20x10 rectangle placed at pos (100,50) with zero
		// offset gets left=90 and top=45, centring it on pos.
		float width = (mRect.right-mRect.left) * 0.5f;
		float height = (mRect.bottom-mRect.top) * 0.5f;
		
		mRect.offsetTo(pos.x + mLocalOffset.x - width,
				pos.y + mLocalOffset.y - height);
	}

	@Override
	public boolean intersects(Collider collider) {
		// Double dispatch, so that the other collider's type selects its rectangle test.
		if (collider.intersectsRect(this)) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsCircle(PointF pos, float radius) {
		
		// Checking containment first catches a centre inside the rectangle even with radius 0,
		// where the strict distance test below would fail.
		if (pos.x >= mRect.left && 
				pos.x <= mRect.right && 
				pos.y >= mRect.top && 
				pos.y <= mRect.bottom) {
			mInCollision = true;
			return true;
		}
		
		// Clamping the centre to the edges gives the rectangle's nearest point. Example: rect
		// (0,0,10,10) and centre (13,4) give (10,4), a squared distance of 9, so any radius above
		// 3 hits.
		float ix = clamp(pos.x, mRect.left, mRect.right);
		float iy = clamp(pos.y, mRect.top, mRect.bottom);

		if (((pos.x - ix)*(pos.x - ix) + (pos.y - iy)*(pos.y - iy))-radius*radius < 0) {
			mInCollision = true;
			return true;
		}
		
		return false;
	}

	@Override
	public boolean intersectsPoint(PointF pos) {
		if (pos.x >= mRect.left && 
				pos.x <= mRect.right && 
				pos.y >= mRect.top && 
				pos.y <= mRect.bottom) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsCircle(ColliderCircle collider) {
		
		if (collider.mGlobalX >= mRect.left && 
				collider.mGlobalX <= mRect.right && 
				collider.mGlobalY >= mRect.top && 
				collider.mGlobalY <= mRect.bottom) {
			mInCollision = true;
			return true;
		}
		
		float ix = clamp(collider.mGlobalX, mRect.left, mRect.right);
		float iy = clamp(collider.mGlobalY, mRect.top, mRect.bottom);

		if (((collider.mGlobalX - ix)*(collider.mGlobalX - ix) + (collider.mGlobalY - iy)*(collider.mGlobalY - iy))-collider.mRadius*collider.mRadius < 0) {
			mInCollision = true;
			return true;
		}
		
		return false;
	}

	@Override
	public boolean intersectsLine(ColliderLine collider) {
		if (Intersection2D.lineIntersectsRect(collider.mStart, collider.mEnd, mRect)) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsRect(ColliderRectangle collider) {
		// Android's RectF.intersects uses strict comparisons, so rectangles that only share an
		// edge do not count.
		if (RectF.intersects(mRect, collider.mRect)) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public void render(Canvas canvas, Paint paint) {
		canvas.drawRect(mRect, paint);
	}

	@Override
	public float updateIfClosePointsExists(Collider collider,
			Vector2f closestPointA, Vector2f closestPointB, float maxDistance) {

		// Swapping A and B keeps this rectangle's point in the caller's closestPointA and the
		// argument's point in closestPointB.
		return collider.updateIfClosePointsExistsI(this, closestPointB, closestPointA, maxDistance);
	}

	@Override
	public float updateIfClosePointsExistsI(ColliderCircle collider,
			Vector2f closestPointA, Vector2f closestPointB, float maxDistance) {
		
		// Nearest rectangle point to the circle centre; tempDist below is the gap to the circle
		// edge.
		float ix = clamp(collider.mGlobalX, mRect.left, mRect.right);
		float iy = clamp(collider.mGlobalY, mRect.top, mRect.bottom);
		
		Vector2f distance = new Vector2f(ix-collider.mGlobalX,iy-collider.mGlobalY);
		float tempDist = distance.getLength() - collider.mRadius;
		
		if (tempDist < maxDistance) {
			closestPointA.x = ix;
			closestPointA.y = iy;
			distance.normalize();
			// B is placed on the circle surface, facing the rectangle's nearest point.
			closestPointB.x = collider.mGlobalX + distance.x * collider.mRadius;
			closestPointB.y = collider.mGlobalY + distance.y * collider.mRadius;
			maxDistance = tempDist;
		}
		
		return maxDistance;
	}

	@Override
	public float updateIfClosePointsExistsI(ColliderLine collider,
			Vector2f closestPointA, Vector2f closestPointB, float maxDistance) {
		
		//TODO Rect to Line

		return maxDistance;
	}

	@Override
	public float updateIfClosePointsExistsI(ColliderRectangle collider,
			Vector2f closestPointA, Vector2f closestPointB, float maxDistance) {
		
		// intersectL is the smaller right edge and intersectR the larger left edge; intersectU and
		// intersectD do the same for top and bottom.
		float intersectL = Math.min(mRect.right, collider.mRect.right);
		float intersectR = Math.max(mRect.left, collider.mRect.left);
		float intersectU = Math.max(mRect.top, collider.mRect.top);
		float intersectD = Math.min(mRect.bottom, collider.mRect.bottom);
		
		float pointAX;
		float pointAY;
		float pointBX;
		float pointBY;
		float distance = 0;
		
		// A value of zero or more means the spans overlap on that axis, so both points share the
		// midpoint of the overlap and that axis adds nothing to the distance.
		float inXIntersect = (intersectL-intersectR);
		float inYIntersect = (intersectD-intersectU);
		
		// Intersection on X
		if (inXIntersect >= 0) {
			pointAX = (intersectL+intersectR)*0.5f;
			pointBX = pointAX;
		}  else {
			// When the spans do not overlap, the side with the smaller gap is picked. Example:
			// this [0,10] and other [15,20] give gaps 5 and 20, so A.x=10, B.x=15 and dx=5.
			if (Math.abs(collider.mRect.left - mRect.right) < Math.abs(collider.mRect.right - mRect.left)) {
				pointAX = mRect.right;
				pointBX = collider.mRect.left;
				float dx = Math.abs(collider.mRect.left - mRect.right);
				distance += dx * dx;
			} else {
				pointAX = mRect.left;
				pointBX = collider.mRect.right;
				float dx = Math.abs(collider.mRect.right - mRect.left);
				distance += dx * dx;
			}
		}
		
		// Intersection on Y
		if (inYIntersect >= 0) {
			pointAY = (intersectU+intersectD)*0.5f;
			pointBY = pointAY;
		}  else {
			if (Math.abs(mRect.bottom - collider.mRect.top) < Math.abs(collider.mRect.bottom - mRect.top)) {
				pointAY = mRect.bottom;
				pointBY = collider.mRect.top;
				float dy = Math.abs(mRect.bottom - collider.mRect.top);
				distance += dy * dy;
			} else {
				pointAY = mRect.top;
				pointBY = collider.mRect.bottom;
				float dy = Math.abs(collider.mRect.bottom - mRect.top);
				distance += dy * dy;
			}
		}
		
		// Rectangles that overlap on both axes keep distance 0 and skip the square root. Otherwise
		// the result is the Euclidean gap, for example dx=3 and dy=4 give 5.
		if (distance > 0)
			distance = (float) Math.sqrt(distance);
		
		// The closest points are replaced only on a strictly smaller gap, so a tie with
		// maxDistance keeps the earlier points.
		if (distance < maxDistance) {
			closestPointA.x = pointAX;
			closestPointA.y = pointAY;
			closestPointB.x = pointBX;
			closestPointB.y = pointBY;
			maxDistance = distance;
		}

		return maxDistance;
	}

	@Override
	public float updateIfClosePointsExists(PointF pos, float radius,
			Vector2f closestPointA, Vector2f closestPointB,
			float maxDistance) {
		
		// The same clamp-and-measure steps as the ColliderCircle overload, using an explicit
		// centre and radius.
		float ix = clamp(pos.x, mRect.left, mRect.right);
		float iy = clamp(pos.y, mRect.top, mRect.bottom);
		
		Vector2f distance = new Vector2f(ix-pos.x,iy-pos.y);
		float tempDist = distance.getLength() - radius;
		
		if (tempDist < maxDistance) {
			closestPointA.x = ix;
			closestPointA.y = iy;
			distance.normalize();
			closestPointB.x = pos.x + distance.x * radius;
			closestPointB.y = pos.y + distance.y * radius;
			maxDistance = tempDist;
		}
		
		return maxDistance;
	}
}
