/*
 * Growable array of shots in which the first mSize slots are in use and freed slots are nulled.
 * mData is exposed so callers can loop over it directly. Removing by index moves the last shot
 * into the gap, so order is not kept.
 */
package se.braravo.android.game2d.shots;

public class ShotList {
	public Shot[] mData;
	public int mSize;
	private int mMaxSize;
	
	public ShotList(int maxsize) {
		mMaxSize = maxsize;
		mData = new Shot[maxsize];
	} // ShotList
	
	public void clear() {
		for (int i = 0; i < mSize; ++i)
			mData[i] = null;
		mSize = 0;
	} // clear
	
	public void pushBack(Shot object) {
		if (mSize < mMaxSize)
			mData[mSize++] = object;
		else {
			// Grows ten slots at a time: a list made for 100 becomes 110 on the 101st push.
			mMaxSize += 10;
			Shot[] newdata = new Shot[mMaxSize];
			System.arraycopy(mData, 0, newdata, 0, mSize);
			mData = newdata;
			mData[mSize++] = object;
		}
	} // pushBack
	
	public void popBack() {
		if (mSize > 0) {
			mSize--;
			mData[mSize] = null;
		}
	} // popBack

	public Shot popGetBack() {
		if (mSize > 0) {
			mSize--;
			Shot object = mData[mSize];
			mData[mSize] = null;
			return object;
		} else
			return null;
	} // popGetBack

	public void swapRemove(int index) {
		if (index >= 0 && index < mSize) {
			mSize--;
			mData[index] = mData[mSize];
			mData[mSize] = null;
		}
	} // swapRemove
	
	public Shot get(int index) {
		if (index < 0 || index >= mSize)
			return null;
		else
			return mData[index];
	} // get
	
	public Shot getBack() {
		if (mSize > 0)
			return mData[mSize-1];
		else
			return null;
	} // getBack
} // class ShotList
