/*
 * Keeps entities in the first mSize slots of mData, a public array that grows by ten slots when
 * full. Every removal nulls the slot it frees, so the array holds no stale references past mSize.
 */
package se.braravo.android.game2d.entities;

import java.util.ArrayList;

public class EntityList {
	public int mSize;
	private int mMaxSize;
	
	public Entity[] mData;
	
	public EntityList(int maxSize) {
		mMaxSize = maxSize;
		mData = new Entity[maxSize];		
	}
	
	public void clear() {
		for(int n = 0; n < mSize; ++n) mData[n] = null;
		mSize = 0;
	}
	
	/**
	 * When the array is full, for example mMaxSize 4 and mSize 4, it is replaced by one of 14
	 * slots and the four entries are copied over before the add.
	 */
	public void pushBack(Entity e) {
		if (mSize < mMaxSize) {
			mData[mSize++] = e;
		} else {
			mMaxSize += 10;
			Entity[] temp = new Entity[mMaxSize];
			// Copy old array
			System.arraycopy(mData, 0, temp, 0, mSize);
			mData = temp;
			
			mData[mSize++] = e;
		}
	}
	
	public void popBack() {
		if (mSize>0) {
			mSize--;
			mData[mSize] = null;
		}
	}
	
	public Entity popGetBack() {
		if (mSize>0) {
			mSize--;
			Entity e = mData[mSize];
			mData[mSize] = null;
			return e;
		}
		return null;
	}
	
	/**
	 * Fills the hole with the last entry, so order is not kept: removing index 1 from [a,b,c]
	 * leaves [a,c].
	 */
	public void swapRemove(int index) {
		if (index>=0 && index<mSize) {
			mSize--;
			mData[index] = mData[mSize];
			mData[mSize] = null;
		}
	}
	
	public Entity get(int n) {
		if (n>=0 && n<mSize) return mData[n];
		return null;
	}
	
	public Entity getBack() {
		if (mSize>0) return mData[mSize - 1];
		return null;
	}

	public ArrayList<Entity> toArrayList() {
		ArrayList<Entity> list = new ArrayList<Entity>();
		for(int i = 0; i < mSize; ++i) list.add(mData[i]);
		return list;
	}			
}
