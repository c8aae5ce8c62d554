/*
 * A growable array of Ball references that keeps the size and data public so callers can loop over
 * them directly. Removal swaps the last element into the gap, so the order is not kept.
 */
package se.braravo.xmastree.game;

import java.io.Serializable;

public class BallList implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int mMaxSize;
	public int mSize;
	public Ball[] mData;
	public BallList(int maxSize)
	{
		mMaxSize = maxSize;
		mData = new Ball[mMaxSize];
	}
	public void clear()
	{
		for(int i = 0; i < mSize; ++i)
		{
			mData[i] = null;
		}
		mSize = 0;
	}
	public void pushBack(Ball ball)
	{
		if(mSize < mMaxSize)
		{
			mData[mSize] = ball;
			++mSize;
		}
		else
		{
			// When full, the capacity grows by 10 rather than doubling.
			mMaxSize += 10;
			Ball[] data = new Ball[mMaxSize];
			// Copy data
			System.arraycopy(mData, 0, data, 0, mSize);
			mData = data;
			mData[mSize] = ball;
			++mSize;
		}
	}
	public void popBack()
	{
		if(mSize > 0)
		{
			--mSize;
			mData[mSize] = null;
		}
	}
	public Ball popGetBack()
	{
		if(mSize > 0)
		{
			--mSize;
			Ball ball = mData[mSize];
			mData[mSize] = null;
			return ball;
		}
		return null;
	}
	/**
	 * This is O(1) because the last ball moves into the index; an index out of range is ignored.
	 */
	public void swapRemove(int index)
	{
		if(index >= 0 && index < mSize)
		{
			--mSize;
			mData[index] = mData[mSize];
			mData[mSize] = null;
		}
	}
	/**
	 * An index out of range returns null instead of throwing.
	 */
	public Ball get(int index)
	{
		if(index >= 0 && index < mSize)
			return mData[index];
		return null;
	}
	public Ball getBack()
	{
		if(mSize > 0)
		{
			return mData[mSize-1];
		}
		return null;
	}
}
