/*
 * Array-backed list of OnScreenText with public data and size fields so callers can loop directly;
 * it grows by ten slots when full and removes by swapping with the last entry, so order is not
 * kept.
 */
package se.braravo.android.game2d;

public class OnScreenTextList {
    public OnScreenText[] mData;
    public int mSize;

    private int mMaxSize;

    public OnScreenTextList(int maxSize) {
        super();

        mMaxSize = maxSize;
        mData = new OnScreenText[maxSize];
    }

    /**
     * Deallocate all objects and return list to a zero state
     */
    public void clear()
    {
        // Must deallocate all objects
        for( int i = 0; i < mSize; i++ ) {
            mData[i] = null;
        }
        mSize = 0;
    }

    /**
     * When full, capacity grows by 10 and the used slots are copied; for example, a list built
     * with maxSize 2 holding 2 items gets a 12-slot array on the third push.
     */
    public void pushBack(OnScreenText p) {
        if( mSize < mMaxSize ) {
            mData[mSize] = p;
            mSize++;
        }
        else {
            // Grow new list
            mMaxSize += 10;
            OnScreenText[] pnts = new OnScreenText[mMaxSize];
            System.arraycopy(mData, 0, pnts, 0, mSize);
            mData = pnts;
            mData[mSize] = p;
            mSize++;
        }
    }

    public void popBack() {
        if( mSize > 0 ) {
            mSize--;
            // Nulling the freed slot drops the list's reference to the removed object.
            mData[mSize] = null;
        }
    }

    public OnScreenText popGetBack() {
        if( mSize > 0 ) {
            mSize--;
            OnScreenText p = mData[mSize];
            mData[mSize] = null;
            return p;
        }
        return null;
    }

    /**
     * Moves the last entry into slot i and shrinks the list by one, so [a, b, c] with i = 0
     * becomes [c, b]; out-of-range indexes are ignored.
     */
    public void swapRemove(int i) {
        if( i >= 0 && i < mSize ) {
            mSize--;
            mData[i] = mData[mSize];
            mData[mSize] = null;
        }
    }

    public OnScreenText get(int i) {
        if( i >= 0 && i < mSize )
            return mData[i];
        return null;
    }

    public OnScreenText getBack() {
        if( mSize > 0 )
            return mData[mSize-1];
        return null;        // Empty list
    }

    // TODO:
    //
    // - Test for popGetBack()
    // - Test for swapRemove()

}
