/*
 * Stores Smoke references in a growable array whose size and storage are public, and is used as an
 * unordered stack for pooling. Removal swaps in the last element, so order is not kept.
 */
package se.braravo.android.game2d.smokes;

public class SmokeList {

	public int		mSize;
	public Smoke[]	mData;
	
	private int mMaxSize;
	
	public SmokeList(int maxSize){
		mMaxSize 	= maxSize;
		mData 		= new Smoke[mMaxSize];
	}
	
	public void clear(){		
		for(int i = 0; i < mSize; i++){
			mData[i] = null;
		}
		mSize = 0;
	}
	
	public void pushBack(Smoke elem){
		if(mSize < mMaxSize){
			mData[mSize] = elem;
			mSize++;
		}else{
			
			// When the array is full, capacity grows by 10 and the live elements are copied over.
			mMaxSize += 10;
			Smoke[] temp = new Smoke[mMaxSize];
			System.arraycopy(mData, 0, temp, 0, mSize);
			mData = temp;
			mData[mSize] = elem;
			mSize++;
		}
	}
	
	public void popBack(){
		if(mSize > 0){
			mSize--;
			mData[mSize] = null;
		}
	}
	
	public Smoke popGetBack(){
		if(mSize > 0){
			mSize--;
			Smoke result = mData[mSize];
			mData[mSize] = null;
			return result;
		}else{
			return null;
		}
	}
	
	public void swapRemove(int index){
		if(index >= 0 && index < mSize){
			mSize--;
			// The last element fills the gap, so removing index 1 from [a, b, c] gives [a, c].
			mData[index] = mData[mSize];
			mData[mSize] = null;	
		}
	}
	
	public Smoke get(int index){
		if(index >= 0 && index < mSize){
			return mData[index];
		}else{
			return null;
		}
	}
	
	public Smoke getBack(){
		if(mSize > 0){
			return mData[mSize-1];
		}else{
			return null;
		}
	}
}
