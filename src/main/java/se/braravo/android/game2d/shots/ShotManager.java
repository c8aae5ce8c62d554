/*
 * Pools Shot objects between an active list and a free list so firing reuses them. addShot takes a
 * free shot or makes a new one, resets it and moves it to the active list. eliminateShots and
 * checkCollisions only clear a shot's active flag; the next update moves such shots back to the
 * free list. toArrayList and loadFromArrayList carry the active shots out and in, and loading
 * rebinds each shot's type by its stored name.
 */
package se.braravo.android.game2d.shots;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;

import se.braravo.android.game2d.EntityCreator;
import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityList;

public class ShotManager {
	private ShotList mActiveList = new ShotList(100);
	private ShotList mFreeList = new ShotList(100);
	private EntityCreator mObjectCreator;
	private GameContext mGameContext;
	
	public ShotManager(GameContext gameContext, EntityCreator objectCreator, int numberOfShots) {
		mGameContext = gameContext;
		mObjectCreator = objectCreator;
		// The free list starts with capacity 100 and grows if numberOfShots is larger.
		for (int i = 0; i < numberOfShots; ++i)
			mFreeList.pushBack(new Shot());
	} // ShotManager
	
	public void reset() {
		// Shots go back to the pool still flagged active; reset() sets them up again when they are
		// reused.
		while(mActiveList.mSize > 0) {
			mFreeList.pushBack(mActiveList.popGetBack());
		}
	} // reset
	
	public void update(double ticks) {
		for (int i = 0; i < mActiveList.mSize; ++i) {
			Shot shot = mActiveList.mData[i];
			if (shot.mActive == true)
				shot.update(ticks);
			else {
				// With 5 shots and index 1 dead, shot 4 moves to index 1 and the size drops to 4,
				// so the loop rechecks index 1.
				mActiveList.swapRemove(i);
				--i; // Still one old object left to test at swapped position
				mFreeList.pushBack(shot); // This one is free/dead to reuse
			}
		} // endfor
	} // update

	public void renderShots(Canvas canvas) {
		for (int i = 0; i < mActiveList.mSize; ++i) {
			if (mActiveList.mData[i].mActive == true)
				mActiveList.mData[i].render(canvas);
		} // endfor
	} // renderShots
	
	public boolean hasActiveShots() {
		return mActiveList.mSize > 0;
	}
	
	public void eliminateShots(RectF area) { // Outside
		for (int i = 0; i < mActiveList.mSize; ++i) {
			Shot shot = mActiveList.mData[i];
			if (shot.mActive == true) {
				if (shot.intersects(area) == false)
					shot.mActive = false;
			}
		} // endfor
	} // eliminateShots

	public void checkCollisions(EntityList entityList) {
		for (int i = 0; i < mActiveList.mSize; ++i) {
			Shot shot = mActiveList.mData[i];
			if (shot.mActive == false) // Not active for collision
				continue;
			for (int j = 0; j < entityList.mSize; ++j) { // All entities
				Entity entity = entityList.mData[j];
				if (entity.mState.mCanCollide == true) { // Possible collision?
					// A shot is tested as a point: first against the entity's bounding box, then
					// against its collider set when there is one.
					if (entity.intersects(shot.mPosition)) { // Check entity bounding box
						if (entity.mState.mColliderSet == null) {
							entity.handleWeaponImpact(shot);
							// The explosion is created at the shot's position with zero velocity.
							mObjectCreator.createExplosion(shot.mType.mExplosionType, shot.mPosition.x, shot.mPosition.y, 0.0f, 0.0f, 0.0);
							shot.mActive = false;
						} else if (entity.mState.mColliderSet.intersects(shot.mPosition)) {
							entity.handleWeaponImpact(shot);
							mObjectCreator.createExplosion(shot.mType.mExplosionType, shot.mPosition.x, shot.mPosition.y, 0.0f, 0.0f, 0.0);
							shot.mActive = false;
						}
					} // endif
				} // endif
			} // endfor entity
		} // endfor
	} // endfunction checkCollisions
	
	public void loadFromArrayList(ArrayList<Shot> shots) {
		for (Shot shot : shots) {
			shot.setType(mGameContext.mShotTypeManager.get(shot.mShotTypeName));
			mActiveList.pushBack(shot);
			// Each loaded shot takes the place of one pooled shot, keeping the total the same;
			// popBack does nothing once the free list is empty.
			mFreeList.popBack(); // Keep as many shots as we load!
		}
	}
	
	public ArrayList<Shot> toArrayList() {
		ArrayList<Shot> list = new ArrayList<Shot>();
		for (int i = 0; i < mActiveList.mSize; ++i) {
			// The list holds the same Shot objects, not copies. Inactive shots that update has not
			// yet freed are included.
			list.add(mActiveList.get(i));
		}
		return list;			
	}
	
	public void addShot(String typeName, float x, float y, float xv, float yv, float rotation) {
		// Try to get a free shot from the free list and initialize it
		Shot shot = null;
		if (mFreeList.mSize > 0) {
			shot = mFreeList.popGetBack();
		} else
			shot = new Shot();
		ShotType type = mGameContext.mShotTypeManager.get(typeName);
		// Both velocity components are scaled by the view width, so the caller gives them as
		// fractions of that width.
		shot.reset(type, x, y, xv*mGameContext.mGameBounds.mViewSize.x, yv*mGameContext.mGameBounds.mViewSize.x, rotation);
		// When the lookup gives a null type, reset leaves the shot inactive, so it goes straight
		// back to the free list and no sound plays.
		if (shot.mActive) {
			mActiveList.pushBack(shot);
			if (shot.mType.mSoundName != null) {
				mGameContext.mSoundManager.playSound(shot.mType.mSoundName);
			}
		} else // Shot never happened
			mFreeList.pushBack(shot);
	}

} // class ShotManager
