/*
 * Turns a view size in pixels into shared bounds: the visible rect, a wider area for enemies, an
 * area for the player, the center, and a speed factor; keepInView pushes an entity back inside the
 * visible rect. The public objects are changed in place, so anyone holding a reference sees the
 * new values.
 */
package se.braravo.android.game2d;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import se.braravo.android.game2d.entities.Entity;

public class GameBounds
{
	public PointF	mViewSize;
	public RectF	mViewRect;
	public RectF	mEnemyBound;
	public RectF	mPlayerBound;
	public PointF	mCenter;
	public float	mSpeedup;
	public float	mDensity;

	public GameBounds()
	{
		mViewSize = new PointF();
		mViewRect = new RectF();
		mEnemyBound = new RectF();
		mPlayerBound = new RectF();
		mCenter = new PointF();

		mSpeedup = 1.0f;
		mDensity = 1.0f;
	}

	public void setViewSize(Point viewSize, float density)
	{
		mDensity = density;
		mViewSize.set(viewSize.x, viewSize.y);
		mViewRect.set(0, 0, viewSize.x, viewSize.y);
		// For a 1080x1920 view this is (-108, -288, 1188, 2112): 10% beyond the sides and bottom
		// and 15% above the top.
		mEnemyBound.set(-viewSize.x * 0.1f, -viewSize.y * 0.15f, viewSize.x * 1.1f, viewSize.y * 1.1f);
		mPlayerBound.set(-viewSize.x * 0.1f, 0, viewSize.x * 1.1f, viewSize.y);
		mCenter.set(mViewRect.centerX(), mViewRect.centerY());

		// Speedup using a 1080 pixels wide view as base reference.
		mSpeedup = viewSize.x / 1080.0f;
	}

	public void keepInView(Entity entity)
	{
		RectF area = entity.getArea();

		if( area.left < mViewRect.left )
		{
			entity.translate(mViewRect.left - area.left, 0.0f);
		}
		else if( area.right > mViewRect.right )
		{
			// When an entity is wider than the view, max keeps its left edge aligned. For example,
			// a 1200-wide entity at left 0 in a 1080 view moves by max(-120, 0) = 0.
			entity.translate(Math.max(mViewRect.right - area.right, mViewRect.left - area.left), 0.0f);
		}

		if( area.top < mViewRect.top )
		{
			entity.translate(0.0f, mViewRect.top - area.top);
		}
		else if( area.bottom > mViewRect.bottom )
		{
			entity.translate(0.0f, Math.max(mViewRect.bottom - area.bottom, mViewRect.top - area.top));
		}
	}
}
