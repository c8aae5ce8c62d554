/*
 * Keeps distinct int values in a growable array. push skips a value already present and doubles
 * the capacity when full. pop and swapRemove fill the freed slot with the last element instead of
 * shifting the rest, so pushing 5, 7 and 9 and then popping leaves 9, 7. The copy constructor and
 * clone make a separate array of the same capacity.
 */
package se.braravo.android.utils;

public class IntQueue {
	@Override
	public IntQueue clone() {
		return new IntQueue(this);
	}
	
	public IntQueue() {
		mSize = 0;
		mMaxSize = 1;
		mElements = new int[1];
	}
	
	public IntQueue(int initialSize) {
		mSize = 0;
		// The capacity follows the array, at least 1 so that growth by doubling can start.
		mMaxSize = Math.max(initialSize, 1);
		mElements = new int[mMaxSize];
	}
	
	public IntQueue( IntQueue source ) {
		mSize = 0;
		mMaxSize = 1;
		
		mSize = source.mSize;
		mMaxSize = source.mMaxSize;
		mElements = new int[ mMaxSize ];
		for ( int i = 0; i < mSize; ++i ) {
			mElements[i] = source.mElements[i];
		}
	}
	
	/**
	 * The capacity and the old array contents are kept; only the count goes back to zero.
	 */
	public void clear() {
		mSize = 0;
	}
	
	public void push( int value ) {
		// The duplicate check is a linear scan, so each push costs time in proportion to the
		// current size.
		for ( int i = 0; i < mSize; i++ ) {
			if ( mElements[i] == value ) {
				return;
			}
		}
		// Growth copies all mMaxSize slots into an array twice as large; from the default capacity
		// of 1, pushes grow it to 2 and then to 4.
		if ( mSize >= mMaxSize ) {
			int[] array = new int[mMaxSize*2];
			for ( int i = 0; i < mMaxSize; i++ ) {
				array[i] = mElements[i];
			}
			mMaxSize = 2*mMaxSize;
			mElements = array;
		}
		mElements[mSize] = value;
		mSize = mSize+1;
	}

	public int getFirst() throws Exception {
		if ( mSize <= 0 ) {
			throw new Exception("IntQueue.swapRemove: array is empty");
		}
		return mElements[0];
	}
	
	public boolean isEmpty() {
		return (mSize == 0);
	}
	
	public void pop() throws Exception {
		if ( mSize <= 0 ) {
			throw( new Exception("IntQueue.swapRemove: array is empty") );
		}
		mElements[0] = mElements[mSize-1];
		mSize = mSize-1;
	}
	
	public int getSize() {
		return mSize;
	}
	
	public int get(int index) throws Exception {
		if ( index < 0 || index >= mSize ) {
			throw new Exception("IntQueue.get: index out of bounds");
		}
		return mElements[index];
	}
	
	public void swapRemove( int index ) throws Exception {
		if ( index < 0 || index >= mSize ) {
			throw new Exception("IntQueue.swapRemove: index out of bounds");
		}
		// Copy last element to other position
		mElements[index] = mElements[mSize-1];
		// Decrease size by one
		mSize = mSize-1;
	}
	
	private int mSize, mMaxSize;
	private int[] mElements = new int[1];
}
