/*
 * Circle collision shape whose global centre is its owner's position plus a local offset. Overlap
 * tests compare squared centre distances with squared radii, and rectangles and line segments are
 * first reduced to their point nearest the centre; any hit sets mInCollision. The closest-point
 * methods compute the gap between edges, and when it beats the distance passed in they write a
 * contact point on each shape and return the new gap, so a caller can keep the nearest pair across
 * many shapes.
 */
package se.braravo.android.game2d.collision;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import se.braravo.android.gfx.Vector2f;

public class ColliderCircle extends Collider {

	// Local position.
	public float mLocalX;
	public float mLocalY;

	// Global position.
	public float mGlobalX;
	public float mGlobalY;
	
	public float mRadius;
	
	/**
	 * The global centre starts equal to the offset, as if the owner sat at the origin until
	 * setGlobalPosition is called.
	 */
	public ColliderCircle(float x, float y, float radius) {
		mLocalX = x;
		mLocalY = y;
		mGlobalX = x;
		mGlobalY = y;
		mRadius = radius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

    @Override
    public void setLocalPosition(PointF pos) {
        // The old offset is removed before the new one is added, so the owner's part of the global
        // centre is kept: with the owner at (100,0), an offset change from (5,0) to (2,0) moves x
        // from 105 to 100 and then to 102.
        mGlobalX -= mLocalX;
        mGlobalY -= mLocalY;
        mLocalX = pos.x;
        mLocalY = pos.y;
        mGlobalX += mLocalX;
        mGlobalY += mLocalY;
    }

    @Override
    public void setGlobalPosition(PointF pos) {
        // pos is the owner's position; the local offset is added on top of it.
        mGlobalX = pos.x+mLocalX;
        mGlobalY = pos.y+mLocalY;
    }

	@Override
	public boolean intersects(Collider b) {
		// The other shape runs its own circle test against this one; this circle's flag is set
		// here whatever the other shape does with its own.
		if (b.intersectsCircle(this) == true) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsRect(ColliderRectangle b) {
		// A centre inside or on the rectangle counts as a hit even for a zero radius.
		if (mGlobalX >= b.mRect.left && mGlobalX <= b.mRect.right &&
			mGlobalY >= b.mRect.top  && mGlobalY <= b.mRect.bottom) {
			mInCollision = true;
			return true;
		}
		
		// With centre (0,5) and a rectangle from x 3 to 10 and y 0 to 10, the nearest point is
		// (3,5); the squared distance is 9, which is below 16 for radius 4, so it is a hit.
		float cx = clamp(mGlobalX, b.mRect.left, b.mRect.right);
		float cy = clamp(mGlobalY, b.mRect.top, b.mRect.bottom);
		if ((((mGlobalX - cx)*(mGlobalX - cx) + (mGlobalY - cy)*(mGlobalY - cy)) - (mRadius*mRadius)) < 0) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	/**
	 * Squared distances avoid a square root; circles that only touch, giving exactly 0, are not a
	 * hit.
	 */
	@Override
	public boolean intersectsCircle(PointF otherPos, float otherRadius) {
		// (b_x - a_x)(b_x - a_x) + (b_y - a_y)(b_y - a_y) = (a_r + b_r)(a_r + b_r)
		// a = this
		// b = other
		// p = other position
		if (((mGlobalX - otherPos.x)*(mGlobalX - otherPos.x) + (mGlobalY - otherPos.y)*(mGlobalY - otherPos.y)) - ((mRadius + otherRadius)*(mRadius + otherRadius)) < 0) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsPoint(PointF p) {
		if (((mGlobalX - p.x)*(mGlobalX - p.x) + (mGlobalY - p.y)*(mGlobalY - p.y)) - (mRadius*mRadius) < 0) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsCircle(ColliderCircle b) {
		if (((mGlobalX - b.mGlobalX)*(mGlobalX - b.mGlobalX) + (mGlobalY - b.mGlobalY)*(mGlobalY - b.mGlobalY)) - ((mRadius + b.mRadius)*(mRadius + b.mRadius)) < 0) {
			mInCollision = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean intersectsLine(ColliderLine b) {
		// t projects the centre onto (vnx, vny) measured from mStart; values below 0 or above
		// length snap to an endpoint, which gives the segment point nearest the centre when (vnx,
		// vny) has unit length.
		float t = mGlobalX*b.vnx + mGlobalY*b.vny - (b.mStart.x*b.vnx + b.mStart.y*b.vny);
		
		float cx, cy;
		if (t < 0) {
			cx = b.mStart.x;
			cy = b.mStart.y;
		}
		else if (t > b.length) {
			cx = b.mEnd.x;
			cy = b.mEnd.y;
		}
		else {
			cx = b.mStart.x + t*b.vnx;
			cy = b.mStart.y + t*b.vny;
		}
		
		if ((((mGlobalX - cx)*(mGlobalX - cx) + (mGlobalY - cy)*(mGlobalY - cy)) - (mRadius*mRadius)) < 0) {
			mInCollision = true;
			return true;
		}
		return false;
	}
	
	@Override
	public void render(Canvas canvas, Paint paint) {
		canvas.drawCircle(mGlobalX, mGlobalY, mRadius, paint);
	}

	@Override
	public float updateIfClosePointsExists(Collider b, Vector2f aPoint,
			Vector2f bPoint, float distance) {
		// aPoint and bPoint are swapped so that after b fills them from its own side, aPoint still
		// lies on this circle and bPoint on b.
		return b.updateIfClosePointsExistsI(this, bPoint, aPoint, distance);
	}

    @Override
    public float updateIfClosePointsExists(PointF position, float radius, Vector2f aPoint, Vector2f bPoint, float d) {
        Vector2f distance = new Vector2f(position.x - mGlobalX, position.y - mGlobalY);
        // This is the gap between the edges and is negative when they overlap; centres 10 apart
        // with radii 3 and 2 give 5.
        float real_distance = distance.getLength() - mRadius - radius;
        if (real_distance < d) {
            distance.normalize();
            // aPoint sits on this circle's edge facing position, and bPoint on the other circle's
            // edge facing back.
            aPoint.x = mGlobalX + distance.x * mRadius;
            aPoint.y = mGlobalY + distance.y * mRadius;
            bPoint.x = position.x - distance.x * radius;
            bPoint.y = position.y - distance.y * radius;
            d = real_distance;
        }
        return d;
    }

    @Override
	public float updateIfClosePointsExistsI(ColliderCircle b, Vector2f aPoint,
			Vector2f bPoint, float d) {
		// Calculate the distance between the two circles along intersection of the circles.
		Vector2f intersectionLine = new Vector2f(b.mGlobalX - mGlobalX, b.mGlobalY - mGlobalY);
		float real_distance = intersectionLine.getLength() - mRadius - b.mRadius;
		
		// Only a gap smaller than the incoming d replaces the points, so passing each result into
		// the next call keeps the closest pair.
		if (real_distance < d) {
			// Calculate the contact points within the circles along intersection line.
			intersectionLine.normalize();
			aPoint.x = mGlobalX + intersectionLine.x * mRadius;
			aPoint.y = mGlobalY + intersectionLine.y * mRadius;
			bPoint.x = b.mGlobalX - intersectionLine.x * b.mRadius;
			bPoint.y = b.mGlobalY - intersectionLine.y * b.mRadius;
			d = real_distance;
		}
		
		return d;
	}

	@Override
	public float updateIfClosePointsExistsI(ColliderLine b, Vector2f aPoint,
			Vector2f bPoint, float d) {
		float t = mGlobalX*b.vnx + mGlobalY*b.vny - (b.mStart.x*b.vnx + b.mStart.y*b.vny);
		
		float cx, cy;
		if (t < 0) {
			cx = b.mStart.x;
			cy = b.mStart.y;
		}
		else if (t > b.length) {
			cx = b.mEnd.x;
			cy = b.mEnd.y;
		}
		else {
			cx = b.mStart.x + t*b.vnx;
			cy = b.mStart.y + t*b.vny;
		}
		
		// Calculate distance from line to center of circle.
		float real_distance = (((mGlobalX - cx)*(mGlobalX - cx) + (mGlobalY - cy)*(mGlobalY - cy)));
		// The square root is skipped only for 0, when the centre lies on the segment, leaving a
		// gap of minus the radius.
		if (real_distance > 0) {
			real_distance = (float)Math.sqrt(real_distance);
		}
		real_distance -= mRadius;
		
		if (real_distance < d) {
			// Calculate the contact points, one on the circle and one on the line.
			// First the point on the circle edge towards the line.
			Vector2f intersectionLine = new Vector2f(cx - mGlobalX, cy - mGlobalY);
			intersectionLine.normalize();
			aPoint.x = mGlobalX + intersectionLine.x * mRadius;
			aPoint.y = mGlobalY + intersectionLine.y * mRadius;
			// Then the closest point on the line.
			bPoint.x = cx;
			bPoint.y = cy;
			d = real_distance;
		}
		
		return d;
	}

	@Override
	public float updateIfClosePointsExistsI(ColliderRectangle b,
			Vector2f aPoint, Vector2f bPoint, float d) {
		// This uses the same nearest-point clamp as intersectsRect; with the centre inside the
		// rectangle, cx and cy equal the centre and the gap becomes minus the radius.
		float cx = clamp(mGlobalX, b.mRect.left, b.mRect.right);
		float cy = clamp(mGlobalY, b.mRect.top, b.mRect.bottom);
		
		// Calculate distance from closest point of rectangle to center of circle.
		float real_distance = (((mGlobalX - cx)*(mGlobalX - cx) + (mGlobalY - cy)*(mGlobalY - cy)));
		if (real_distance > 0) {
			real_distance = (float)Math.sqrt(real_distance);
		}
		real_distance -= mRadius;
		
		if (real_distance < d) {
			// Calculate the contact points, one on the circle and one on the rectangle.
			// First the point on the circle edge towards the rectangle.
			Vector2f intersectionLine = new Vector2f(cx - mGlobalX, cy - mGlobalY);
			intersectionLine.normalize();
			aPoint.x = mGlobalX + intersectionLine.x * mRadius;
			aPoint.y = mGlobalY + intersectionLine.y * mRadius;
			// Then the closest point on the rectangle.
			bPoint.x = cx;
			bPoint.y = cy;
			d = real_distance;
		}
		
		return d;
	}
	
}
