/*
 * Pools Smoke objects between a free list and an active list. addSmoke takes a smoke from the free
 * list or creates one, arms it and moves it to the active list. update advances active smokes and
 * returns inactive ones to the free list, and renderSmokes draws the active ones. removeSmoke only
 * stops looping, so the smoke goes back to the free list on a later update once it deactivates.
 */
package se.braravo.android.game2d.smokes;

import android.graphics.Canvas;

import java.util.ArrayList;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.explosions.Effect;

public class SmokeManager {

	private GameContext		mGameContext;
	private SmokeList 		mFreeList;
	private SmokeList		mActiveList;
	
	public SmokeManager(GameContext gameContext, int numSmokes){
		
		mFreeList 		= new SmokeList(50);
		mActiveList		= new SmokeList(50);
		
		mGameContext = gameContext;
		
		for(int i = 0; i < numSmokes; i++){
			mFreeList.pushBack(new Smoke());
		}
			
	}
		
	public void reset(){
		while(mActiveList.mSize > 0){
			mFreeList.pushBack(mActiveList.popGetBack());
		}
	}
	
	public void update(double deltaTime){
		
		for(int i = 0; i < mActiveList.mSize; i++){
			
			Smoke smoke = mActiveList.mData[i];
			
			if(smoke.mActive){
				smoke.update(deltaTime);
			}else{
				// The last element is swapped into slot i, so i is decremented to examine that
				// element on the next pass.
				mActiveList.swapRemove(i);
				i--;
				mFreeList.pushBack(smoke);
			}	
		}
	}
	
	public void renderSmokes(Canvas canvas){
		for(int i = 0; i < mActiveList.mSize; i++){
			if(mActiveList.mData[i].mActive){
				mActiveList.mData[i].render(canvas);
			}
		}
	}
	
	public int getNumActiveSmokes(){
		return mActiveList.mSize;
	}
	
	public void loadFromArrayList(ArrayList<Smoke> elemList){
		for(Smoke elem : elemList){
			// Types are looked up again by the saved name. An unknown name deactivates the smoke,
			// and the next update moves it to the free list.
			elem.setType(mGameContext.mSmokeTypeManager.get(elem.mSmokeTypeName));
			mActiveList.pushBack(elem);
			// One free smoke is dropped for each loaded one so the pool does not grow. popBack
			// does nothing once the free list is empty.
			mFreeList.popBack();
		}
	}
	
	public ArrayList<Smoke> toArrayList(){
		ArrayList<Smoke> result = new ArrayList<Smoke>();
		for(int i = 0; i < mActiveList.mSize; i++){
			// The list holds the same Smoke objects as the active list, not copies.
			result.add(mActiveList.get(i));
		}
		return result;
	}
	
	public Effect addSmoke(String typeName,
			  			   float posX, 
			  			   float posY, 
			  			   int identifier, 
			  			   double activationDelay){
		
		Smoke smoke;
		
		if(mFreeList.mSize > 0){
			smoke = mFreeList.popGetBack();
		}else{
			smoke = new Smoke();
		}
		
		smoke.reset(mGameContext.mSmokeTypeManager.get(typeName), posX, posY, activationDelay, identifier);
		
		if(smoke.mActive){
			mActiveList.pushBack(smoke);
		}else{
			mFreeList.pushBack(smoke);
			// A type name that is not found makes this return null, and the smoke stays in the
			// free list.
			smoke = null;
		}	
		
		return smoke;
	}
	
	public void removeSmoke(int identifier){
			
		for(int i = 0; i < mActiveList.mSize; i++){
	
			if(mActiveList.mData[i].mActive){
				if(mActiveList.mData[i].mIdentifier == identifier){
					mActiveList.mData[i].mRepeat = false;
				}
			}
		}
	}
	
}
