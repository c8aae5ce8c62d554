/*
 * Holds explosions in the first mSize slots of mData, a public array that grows by ten slots when
 * full. Removals null the freed slot, and an out-of-range read or removal returns null or does
 * nothing.
 */
package se.braravo.android.game2d.explosions;

public class ExplosionList {
	public int mSize;
	private int mMaxSize;

	public Explosion[] mData;

	public ExplosionList(int maxSize) {
		mMaxSize = maxSize;
		mData = new Explosion[maxSize];
	}

	public void clear() {
		for (int n = 0; n < mSize; ++n)
			mData[n] = null;
		mSize = 0;
	}

	public void pushBack(Explosion p) {
		if (mSize < mMaxSize) {
			mData[mSize++] = p;
		} else {
			mMaxSize += 10;
			Explosion[] temp = new Explosion[mMaxSize];
			// Copy old array
			System.arraycopy(mData, 0, temp, 0, mSize);
			mData = temp;

			mData[mSize++] = p;
		}
	}

	public void popBack() {
		if (mSize > 0) {
			mSize--;
			mData[mSize] = null;
		}
	}

	public Explosion popGetBack() {
		if (mSize > 0) {
			mSize--;
			Explosion p = mData[mSize];
			mData[mSize] = null;
			return p;
		}
		return null;
	}

	/**
	 * Moves the last entry into the removed slot, so removing index 0 from [a,b,c] gives [c,b]; a
	 * forward loop must check that index again.
	 */
	public void swapRemove(int index) {
		if (index >= 0 && index < mSize) {
			mSize--;
			mData[index] = mData[mSize];
			mData[mSize] = null;
		}
	}

	public Explosion get(int n) {
		if (n >= 0 && n < mSize)
			return mData[n];
		return null;
	}

	public Explosion getBack() {
		if (mSize > 0)
			return mData[mSize - 1];
		return null;
	}
}
