package se.braravo.android.game2d.entities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import se.braravo.android.game2d.collision.Collider;
import se.braravo.android.gfx.Vector2f;

/**
 * A set of colliders attached to an Entity
 * @see Entity
 * @see Collider
 * 
 *
 */
public class ColliderSet {
	/**
	 * The array is always exactly mNumColliders long, or null when the set is empty. Every add and
	 * remove reallocates it.
	 */
	private Collider[] mColliders;
	private int mNumColliders = 0;

	/**
	 * Returns true if at least one collider is active in the set
	 * 
	 * @return
	 */
	public boolean hasColliders() {
		return mNumColliders != 0;
	}

	/**
	 * Set the global position of this collider set
	 * 
	 * @param position
	 */
	public void setGlobalPosition(PointF position) {
		for (int i = 0; i < mNumColliders; i++) {
			mColliders[i].setGlobalPosition(position);
		}
	}

	/**
	 * Removes all colliders from the set
	 */
	public void clear() {
		mNumColliders = 0;
		mColliders = null;
	}

	/**
	 * Adds a collider to the set
	 * 
	 * @param collider
	 */
	public void addCollider(Collider collider) {
		// Prepare an array of colliders and copy old data to new array.
		// Memory will be freed by Garbage collector
		Collider[] tmp = new Collider[mNumColliders + 1];
		// Skipped when empty because mColliders is null then.
		if (mNumColliders > 0) {
			System.arraycopy(mColliders, 0, tmp, 0, mNumColliders);
		}
		mColliders = tmp;
		mColliders[mNumColliders] = collider;
		mNumColliders++;
	}

	/**
	 * Removes a collider from the set
	 * 
	 * @param collider
	 */
	public void removeCollider(Collider collider) {
		if (mNumColliders == 1) {
			mColliders = null;
			mNumColliders = 0;
		} else if (mNumColliders > 0) {
			Collider[] tmp = new Collider[mNumColliders - 1];
			int k = 0;
			for (int i = 0; i < mNumColliders; i++) {
				// Colliders are matched by reference, not by equals.
				if (mColliders[i] != collider) {
					tmp[k] = mColliders[i];
					k++;
				}
			}
			mColliders = tmp;
			mNumColliders--;
		}
	}

	/**
	 * Returns true if an Entity intersects any of the colliders
	 * 
	 * @param entity
	 * @return
	 */
	public boolean intersects(Entity entity) {
		// Uses |= instead of returning early, so every collider has its mInCollision flag cleared
		// and is tested.
		boolean intersects = false;
		for (int i = 0; i < mNumColliders; i++) {
			mColliders[i].mInCollision = false;
			intersects |= mColliders[i].intersectsCircle(entity.mState.mGlobalPosition,
					entity.mState.mRadius);
		}
		return intersects;
	}

	/**
	 * Returns true if a point intersects any of the colliders
	 * 
	 * @param point
	 * @return
	 */
	public boolean intersects(PointF point) {
		boolean intersects = false;
		for (int i = 0; i < mNumColliders; i++) {
			mColliders[i].mInCollision = false;
			intersects |= mColliders[i].intersectsPoint(point);
		}
		return intersects;

	}

	/**
	 * Returns true if any of the colliders in the set intersects any collider
	 * in the input collider set.
	 * 
	 * @param otherSet
	 * @return
	 */
	public boolean intersects(ColliderSet otherSet) {
		boolean intersects = false;
		// The other set's flags are cleared once, before the pair loop, so a flag set during an
		// earlier pair is not cleared by a later one.
		for (int i = 0; i < otherSet.mNumColliders; i++) {
			otherSet.mColliders[i].mInCollision = false;
		}
		for (int i = 0; i < mNumColliders; i++) {
			mColliders[i].mInCollision = false;
			for (int j = 0; j < otherSet.mNumColliders; j++) {
				intersects |= mColliders[i].intersects(otherSet.mColliders[j]);
			}
		}
		return intersects;
	}

	/**
	 * Renders the colliders in the ColliderSet. Only to be used for debugging.
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void render(Canvas canvas, Paint paint) {
		for (int i = 0; i < mNumColliders; i++) {
			mColliders[i].render(canvas, paint);
		}
	}

	/**
	 * Finds the shortest points between a point collider and the colliders in
	 * this ColliderSet
	 * 
	 * @param point
	 *            The point to find shortest points to
	 * @param radius
	 *            Optional radius to decrease the distance
	 * @param pointA
	 *            pointA in collider2, which is a copy of the input point
	 * @param pointB
	 *            pointB in this collider set
	 * @param shortestNormal
	 *            The unit vector from pointA to pointB
	 * 
	 * 
	 */
	public void findClosestPointsAndNormal(PointF point, float radius, Vector2f pointA,
			Vector2f pointB, Vector2f shortestNormal) {
		// Acts as an upper bound. If no collider reports a closer pair, pointA and pointB keep
		// their incoming values and the normal is built from them.
		float shortestDistance = 100000.0f;
		for (int i = 0; i < mNumColliders; i++) {
			shortestDistance = mColliders[i].updateIfClosePointsExists(point, radius,
					pointA, pointB, shortestDistance);
		}
		// Save the calculated shortest normal
		shortestNormal.x = pointB.x - pointA.x;
		shortestNormal.y = pointB.y - pointA.y;
		shortestNormal.normalize();
	}

	/**
	 * Find the shortest points between this ColliderSet and for example another
	 * ColliderSet
	 * 
	 * @param otherSet
	 * @param pointA
	 *            Positive point
	 * @param pointB
	 *            Negative point
	 * @param shortestNormal
	 *            The unit vector between pointA and pointB
	 * 
	 */
	public void findClosestPointsAndNormal(ColliderSet otherSet, Vector2f pointA,
			Vector2f pointB, Vector2f shortestNormal) {
		// Same upper bound as above. Every pair from both sets is tested, so the cost is the
		// product of the two counts.
		float shortestDistance = 100000.0f;
		for (int i = 0; i < mNumColliders; i++) {
			for (int j = 0; j < otherSet.mNumColliders; j++) {
				shortestDistance = mColliders[i].updateIfClosePointsExists(
						otherSet.mColliders[j], pointA, pointB, shortestDistance);
			}
		}
		// Save the calculated shortest normal
		shortestNormal.x = pointB.x - pointA.x;
		shortestNormal.y = pointB.y - pointA.y;
		shortestNormal.normalize();
	}

}
