package se.braravo.android.game2d.explosions;

import android.graphics.Canvas;

import java.util.ArrayList;

import se.braravo.android.game2d.GameContext;

/**
 * Pools Explosion objects. Each one sits in either the free list or the active list, and finished
 * ones are reused, not reallocated.
 */
public class ExplosionManager {
	// The game context
	private GameContext mGameContext = null;
	
	// The available explosion list
	private ExplosionList mFreeList = new ExplosionList(50);
	// The active list
	private ExplosionList mActiveList = new ExplosionList(50);

	
	//-------------------------------------------------------------------------
	public ExplosionManager(GameContext gameContext, int explosionNum) {
		mGameContext = gameContext;
		
		// Create explosions
		for(int i = 0; i < explosionNum; ++i) {
			// Both lists start at 50 slots and grow if explosionNum is larger.
			mFreeList.pushBack(new Explosion());
		}
	}	
	
	// Reset manager
	//-------------------------------------------------------------------------
	public void reset() {
		while(mActiveList.mSize>0) mFreeList.pushBack(mActiveList.popGetBack());
	}
	
	// Update explosions
	//-------------------------------------------------------------------------
	public void update(double dt) {	
		// Finished explosions are swapped out in place. i steps back because swapRemove moves the
		// last entry into slot i, and that entry still needs an update.
		for(int i = 0; i < mActiveList.mSize; ++i) {
			Explosion explosion = mActiveList.mData[i];
			if (explosion.mActive) explosion.update(dt);
			else {
				mActiveList.swapRemove(i);
				--i;
				mFreeList.pushBack(explosion);
			}
		}
	}
	
	// Render all its explosions
	//-------------------------------------------------------------------------
	public void renderExplosions(Canvas canvas) {						
		for(int i = 0; i < mActiveList.mSize; ++i) {
			// Check if there is an active explosion
			if (mActiveList.mData[i].mActive) {
				// Render explosion
				mActiveList.mData[i].render(canvas);
			}
		}
	}
	
	// How many active explosions are there
	//-------------------------------------------------------------------------
	public int getNumActiveExplosions() {
		return mActiveList.mSize;
	}
	
	// Load from an explosion list
	//-------------------------------------------------------------------------
	public void loadFromArrayList(ArrayList<Explosion> list) {
		for(Explosion e : list) {
			// mType is transient, so it is looked up again by name. An unknown name makes the
			// explosion inactive, and the next update recycles it.
			e.setType(mGameContext.mExplosionTypeManager.get(e.mExplosionTypeName));			
			mActiveList.pushBack(e);
			// Each loaded explosion uses up one pooled object. popBack does nothing on an empty
			// free list.
			mFreeList.popBack();
		}
	}
	
	// Get the explosion list
	//-------------------------------------------------------------------------
	public ArrayList<Explosion> toArrayList() {
		ArrayList<Explosion> list = new ArrayList<Explosion>();
		for(int i = 0; i < mActiveList.mSize; ++i) list.add(mActiveList.get(i));
		return list;
	}
	
	// Create and activate an explosion from a template
	//-------------------------------------------------------------------------
	public Explosion createExplosion(String typeName, float centerX, float centerY, float velocityX, float velocityY, double activationDelay) {
		Explosion explosion;
		// Takes a pooled explosion if one is free, else allocates one. New ones join the pool when
		// they finish.
		if (mFreeList.mSize>0) {
			explosion = mFreeList.popGetBack();
		} else explosion = new Explosion();
		
		explosion.reset(mGameContext.mExplosionTypeManager.get(typeName), centerX, centerY, velocityX, velocityY, activationDelay);
		// Only store if it is an active explosion
		if (explosion.mActive) {
			mActiveList.pushBack(explosion);
			
			// Sound?
			if (explosion.mType.mSoundName!=null) mGameContext.mSoundManager.playSound(explosion.mType.mSoundName);
		} else {
			mFreeList.pushBack(explosion);
			explosion = null;
		}
		return explosion;
	}
}
