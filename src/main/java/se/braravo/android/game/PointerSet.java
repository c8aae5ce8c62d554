/*
 * Double-buffers touch pointers: handleEvent() rewrites the write buffer from each MotionEvent and
 * marks it. flip(), called from the game update, swaps that buffer in as the read side that
 * getNumPointers() and getPointer() expose. Both methods are synchronized, so a swap never sees a
 * half-written event.
 */
package se.braravo.android.game;

import android.graphics.PointF;
import android.view.MotionEvent;

public class PointerSet {
	private final int mMaxPointers = 10;
	private int mNumReadPointers = 0;
	private int mNumWritePointers = 0;
	private boolean mNeedsFlip = false;

	private PointF[] mReadPointers = new PointF[mMaxPointers];
	private PointF[] mWritePointers = new PointF[mMaxPointers];

	public PointerSet() {
		for (int i = 0; i < mMaxPointers; ++i) {
			mReadPointers[i] = new PointF();
			mWritePointers[i] = new PointF();
		}
	}
	
	public final void clear() {
		mNumWritePointers = 0;
	}
	
	public final void addPointer(float x, float y) {
		// Pointers beyond ten are dropped.
		if (mNumWritePointers < mMaxPointers) {
			mWritePointers[mNumWritePointers].x = x;
			mWritePointers[mNumWritePointers].y = y;
			mNumWritePointers++;
		}
	}
	
	public final void removePointer(int index) {
		if (index >= 0 && index < mNumWritePointers) {
			// The last pointer fills the gap, so pointer order is not kept.
			mWritePointers[index].x = mWritePointers[mNumWritePointers - 1].x;
			mWritePointers[index].y = mWritePointers[mNumWritePointers - 1].y;
			mNumWritePointers--;
		}
	}
	
	public final int getNumPointers() {
		return mNumReadPointers;
	}
	
	public final PointF getPointer(int index) {
		if (index >= 0 && index < mNumReadPointers)
			return mReadPointers[index];
		else
			return null;
	}
	
   public synchronized final void flip() {
   	// With no new event, flips leave the read buffer alone instead of swapping back to older data.
   	if (mNeedsFlip) {
   		int tmpNumPointers = mNumWritePointers;
   		mNumWritePointers = mNumReadPointers;
   		mNumReadPointers = tmpNumPointers;
   		
   		PointF[] tmpPointers = mWritePointers;
   		mWritePointers = mReadPointers;
   		mReadPointers = tmpPointers;
   		
   		mNeedsFlip = false;
   	}
    }
   
   public synchronized final void handleEvent(MotionEvent event) {
   	mNeedsFlip = true;
   	clear();
   	
   	if (event != null) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				addPointer(event.getX(i), event.getY(i));
			}
			
   		int action = event.getAction()&MotionEvent.ACTION_MASK;

   		// Example: with two fingers down, the second lifts (ACTION_POINTER_UP, index 1). Both
   		// pointers are added, then index 1 is removed, so one remains and the lifted finger is
   		// gone from this snapshot.
   		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_CANCEL)
   			removePointer((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
   	}
   }
}
