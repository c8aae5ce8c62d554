/*
 * Pools Ball objects between an active list and a free list. It also keeps a separate list of
 * BallFreeFalling objects, which are allocated fresh each time. update recycles balls that are no
 * longer active, and render draws only the active ones. setBallTypeManager must be called before
 * create or createFreeBall, which return null until then. It must be called again after
 * deserialization to re-resolve the transient types.
 */
package se.braravo.xmastree.game;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;

public class BallManager implements Serializable
{
	private static final long serialVersionUID = 1L;
	public BallList mActiveList;
	private BallList mFreeList;
	private ArrayList<BallFreeFalling> mFreeFallingBalls = new ArrayList<BallFreeFalling>(30);
	private transient BallTypeManager mBallTypeManager = null;
	/**
	 * Builds maxBalls balls in advance so create usually reuses one instead of allocating.
	 */
	public BallManager(int maxBalls)
	{
		mActiveList = new BallList(maxBalls);
		mFreeList = new BallList(maxBalls);
		// Populate free list.
		for(int i = 0; i < maxBalls; ++i)
		{
			Ball ball = new Ball();
			mFreeList.pushBack(ball);
		}
	}
	/**
	 * Re-links every stored ball to its BallType by name and level; this is needed after
	 * deserialization, where the type references are transient.
	 */
	public void setBallTypeManager(BallTypeManager manager, GameBoard board)
	{
		mBallTypeManager = manager;
		// Update the active balls with type info
		for(int i = 0; i < mActiveList.mSize; ++i)
		{
			Ball ball = mActiveList.mData[i];
			BallType type = mBallTypeManager.getType(ball.getTypeName(), ball.getTypeLevel());
			ball.setType(type, board);
		}
		for(int i = 0; i < mFreeFallingBalls.size(); ++i)
		{
			BallFreeFalling ball = mFreeFallingBalls.get(i);
			BallType type = mBallTypeManager.getType(ball.getTypeName(), ball.getTypeLevel());
			ball.setType(type);
		}
	}
	public void render(Canvas canvas)
	{
		for(int i = 0; i < mActiveList.mSize; ++i)
		{
			if(mActiveList.mData[i].mActive)
				mActiveList.mData[i].render(canvas);
		}
		for(BallFreeFalling ball : mFreeFallingBalls)
		{
			if(ball.mActive)
				ball.render(canvas);
		}
	}
	public void update(double deltaT)
	{
		for(int i = 0; i < mActiveList.mSize; ++i)
		{
			Ball ball = mActiveList.mData[i];
			if(ball.mActive)
			{
				ball.update(deltaT);
			}
			else
			{
				// swapRemove moves the last ball into slot i, so i is stepped back to visit it
				// next. The removed ball goes back to the pool.
				mActiveList.swapRemove(i--);
				mFreeList.pushBack(ball);
			}
		}
		for(int i = 0; i < mFreeFallingBalls.size(); ++i)
		{
			BallFreeFalling ball = mFreeFallingBalls.get(i);
			if(ball.mActive)
			{
				ball.update(deltaT);
			}
			else
			{
				// Stepping back is needed because ArrayList.remove shifts the later elements down
				// by one.
				mFreeFallingBalls.remove(i--);
			}
		}
	}
	public Ball create(
			String typeName, 
			int typeLevel, 
			RectF area, 
			float ballSpeed,
			GameBoard board,
			float screenHeight)
	{
		if(mBallTypeManager != null)
		{
			Ball ball = null;
			// When the pool is empty, a new Ball is allocated, so the active list can exceed
			// maxBalls.
			if(mFreeList.mSize > 0)
				ball = mFreeList.popGetBack();
			else
				ball = new Ball();
			BallType type = mBallTypeManager.getType(typeName, typeLevel);
			ball.reset(type, area, ballSpeed, board, screenHeight);
			if(ball.mActive)
			{
				mActiveList.pushBack(ball);
				return ball;
			}
			else
			{
				mFreeList.pushBack(ball);
			}
		}
		return null;
	}
	public BallFreeFalling createFreeBall(String typeName, int typeLevel,
			RectF area,
			float vx,
			float vy,
			float screenHeight)
	{
		if(mBallTypeManager != null)
		{
			BallType type = mBallTypeManager.getType(typeName, typeLevel);
			BallFreeFalling ball = new BallFreeFalling(
					type, 
					area, 
					vx, 
					vy, 
					screenHeight);
			mFreeFallingBalls.add(ball);
			return ball;
		}
		return null;
	}
	/**
	 * Inactive balls not yet swept by update still count, so this can stay false for one frame
	 * after the last ball leaves.
	 */
	public boolean isEmpty()
	{
		return mFreeFallingBalls.size() + mActiveList.mSize == 0;
	}
}
