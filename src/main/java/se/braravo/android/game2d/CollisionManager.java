package se.braravo.android.game2d;

import java.util.Arrays;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityList;
import se.braravo.android.gfx.Vector2f;

/**
 * This is the implementation of the Collision Manager. Collision testing is made between two sets of objects 
 * and if a collision is found the appropriate entities are sent messages. Between these messages the Collision 
 * Manager must determine which is the first thing to happen inside the time step. For instance if a Shot must 
 * hit both Paddle and an EnemySpaceship then the Collision Manager determines which of the two objects are hit 
 * first.
 * 
 */
public class CollisionManager {
	
	private static final double MOVE_BACK_STEP = 0.05;
	private static final int MOVE_BACK_STEPS   = 20;
	
	private static final int COLLIDER_INITIAL_SPACE = 10;
	private static final int COLLIDER_GROW_ITEMS    = 5;
	
	/**
	 * Parallel arrays indexed alike. mColliderList holds the entities hitting the current grid
	 * entity and is kept null-terminated after the last one.
	 */
	private Entity [] mColliderList = new Entity[COLLIDER_INITIAL_SPACE];
	private boolean [] mMarked1 = new boolean[COLLIDER_INITIAL_SPACE];
	private boolean [] mMarked2 = new boolean[COLLIDER_INITIAL_SPACE];
	
	private void allocateMoreColliderSpace() {
		
		Entity [] colliders = new Entity[mColliderList.length + COLLIDER_GROW_ITEMS];
		boolean [] marked1  = new boolean[mMarked1.length + COLLIDER_GROW_ITEMS];
		boolean [] marked2  = new boolean[mMarked2.length + COLLIDER_GROW_ITEMS];
		
		System.arraycopy(mColliderList, 0, colliders, 0, mColliderList.length);
		System.arraycopy(mMarked1,      0, marked1,  	  0, mMarked1.length);
		System.arraycopy(mMarked2,      0, marked2,  	  0, mMarked2.length);
		
		mColliderList = colliders;
		mMarked1 = marked1;
		mMarked2 = marked2;
	}

	public void checkCollisions(EntityList gridEntities, EntityList itemEntities, double dt) {
		
		int j;
		int total = 0;
		mColliderList[0] = null;
		
		// Every grid entity that can collide is tested against every item entity except itself,
		// and only if both can collide.
		for (int i = 0; i < gridEntities.mSize; i++)
			if (gridEntities.mData[i].mState.mCanCollide) {
				
				// Uses & rather than && below so that both entities get respondToBodyOverlap, even
				// when the first one declines.
				for (j = 0; j < itemEntities.mSize; j++) 
					if (gridEntities.mData[i] != itemEntities.mData[j])
						if (itemEntities.mData[j].mState.mCanCollide)
							if (inCollision(gridEntities.mData[i], itemEntities.mData[j])) {
								
								// If both respond to the collision then keep track of that entity
								if (gridEntities.mData[i].respondToBodyOverlap(itemEntities.mData[j]) &
									itemEntities.mData[j].respondToBodyOverlap(gridEntities.mData[i])) {
									
									mColliderList[total] = itemEntities.mData[j];
									total++;
									
									// Growing before the terminator is written keeps index total
									// in bounds. The arrays grow by 5 entries at a time.
									if (total >= mColliderList.length)
										allocateMoreColliderSpace();
									
									mColliderList[total] = null;
								}
							}
				
				// If we have collided with more than one or set of objects then...
				if (total > 0) {
					
					// Collisions are resolved one grid entity at a time, and the list is then
					// emptied for the next one.
					handleCollisions(gridEntities.mData[i], total, dt);
					
					total = 0;
					mColliderList[0] = null;
				}
			}
	}
	
	/**
	 * The bounding test comes first. Entities without a collider set rely on it alone; otherwise
	 * the finer collider set decides.
	 */
	private boolean inCollision(Entity entity1, Entity entity2) {
		
		if (entity1.intersects(entity2)) {
			
			// If we have no colliders to compute (spaceships, shots, debris)
			if (entity1.mState.mColliderSet == null && entity2.mState.mColliderSet == null)
				return true;
			
			// Else check the colliders
			if (entity1.mState.mColliderSet == null)
				return entity2.mState.mColliderSet.intersects(entity1);
			
			if (entity2.mState.mColliderSet == null)
				return entity1.mState.mColliderSet.intersects(entity2);
			
			return entity1.mState.mColliderSet.intersects(entity2.mState.mColliderSet);
		}
		
		return false;
	}
	
	/** 
	 * Finding the time to collision is very simple, as two things collided inside 
	 * the timestep, then they didn't collide outside but in the last step the fell
	 * inside. So take the dt and multiply with MOVE_BACK_STEP. Move each object back
	 * to the previous time and check for collision. Do dt * MOVE_BACK_STEP, MOVE_BACK_STEPS
	 * times to see that they stop colliding inside the time step. Calculate distance and make
	 * the appropriate thingy.
	 */
	
	private void handleCollisions(Entity gridEntity, int total, double dt) {
		
		// Size of each step back in time
		double dt2 = dt * MOVE_BACK_STEP;
		
		// Reset activates for all objects colliding
		Arrays.fill(mMarked2, true);
		
		// Moves everything back by dt*0.05 up to 20 times, which is at most one whole dt. An
		// entity drops out once it no longer overlaps, and the loop stops early when all have
		// dropped out.
		int numMarked = total;
		for (int j = 0; j < MOVE_BACK_STEPS; j++) {
			
			// mMarked1 holds the marks from before this step. After the loop, the entities still
			// marked are those that separated only in the last step back, or never did, which
			// makes them the earliest to touch within the time step.
			System.arraycopy(mMarked2, 0, mMarked1, 0, total);
			
			// Entities are moved back in place; this method does not move them forward again.
			gridEntity.update(-dt2, 0, 0);
			for (int i = 0; i < total; i++) 
				if (mColliderList[i] != null)
					if (mMarked1[i]) {
						
						mColliderList[i].update(-dt2, 0, 0);
						if (!inCollision(gridEntity, mColliderList[i])) {
				
							mMarked2[i] = false;
							numMarked--;
						}
					}
			
			if (numMarked == 0)
				break;
		}
		
		int numCollisions = 0;
		for (int i = 0; i < total; i++) 
			if (mMarked1[i]) {
				
				// Uses | so that both handleCollision calls run. A pair that neither side handles
				// is unmarked, so the responders skip it.
				if (gridEntity.handleCollision(mColliderList[i], dt) |
					mColliderList[i].handleCollision(gridEntity, dt))
					numCollisions++;
					
				else
					mMarked1[i] = false;
			}
		
		if (numCollisions == 1)
			respondToSingleObjectImpact(gridEntity, total);
		else if (numCollisions > 1)
			respondToMultiObjectImpact(gridEntity, total);
	}
	

	/**
	 * Handles the case where one object has hit exactly one other object. The velocities of the
	 * objects that want to bounce are reflected around the collision normal.
	 * 	 
	 * @param gridEntity
	 * @param total
	 */
	private void respondToSingleObjectImpact(Entity gridEntity, int total) {
		
		boolean collision = false;
		Vector2f normal = null;
		int i;
		
		for (i = 0; i < total; i++)
			if (mMarked1[i]) {
				
				Vector2f point1  = new Vector2f();
				Vector2f point2  = new Vector2f();
				normal = new Vector2f();
				findClosestPointsAndNormal(gridEntity, mColliderList[i], point1, point2, normal);
				
				// The object mColliderList[i] have been affected in handleCollision. Lets reflect around that
				// normal, if he wants to bounce.
				if (mColliderList[i].bounceOnCollision(gridEntity)) {
					
					// A normal shorter than 0.5 is not a usable unit vector, so the velocity is
					// simply reversed.
					if (normal.getLength() > 0.5)
						mColliderList[i].mState.mVelocity.reflectAround(normal);
					else
						mColliderList[i].mState.mVelocity.negate();
				}
				
				// Does gridEntity want to bounce?
				collision = gridEntity.bounceOnCollision(mColliderList[i]);
				// Only one entry stays marked when numCollisions is 1, so the first marked entry
				// is the one that was hit.
				break;
			}
		
		if (collision && normal != null) {
			
			// The grid entity reflects about the reversed normal, which faces the other side of
			// the contact.
			normal.negate();
			
			if (normal.getLength() > 0.5)
				gridEntity.mState.mVelocity.reflectAround(normal);
			else
				gridEntity.mState.mVelocity.negate();
		}
	}
	
	/**
	 * This is the situation when one object have hit many. If one bullet hit and item and a planet then take a look
	 * at the normals and bounce.
	 * 
	 * @param gridEntity
	 * @param total
	 */
	private void respondToMultiObjectImpact(Entity gridEntity, int total) {

		Vector2f point1  = new Vector2f();
		Vector2f point2  = new Vector2f();
		Vector2f normal  = new Vector2f();
		Vector2f diff    = new Vector2f();
		Vector2f closest = new Vector2f();
		boolean collision = false;
		// If every contact is farther apart than 10000, closest stays zero and the grid entity's
		// velocity is simply reversed.
		float minDist = 10000;
		
		for (int i = 0; i < total; i++)
			if (mMarked1[i]) {
				
				findClosestPointsAndNormal(gridEntity, mColliderList[i], point1, point2, normal);
				
				// Does the other object want to bounce?
				if (mColliderList[i].bounceOnCollision(gridEntity)) {
					
					if (normal.getLength() > 0.5)
						mColliderList[i].mState.mVelocity.reflectAround(normal);
					else
						mColliderList[i].mState.mVelocity.negate();
				}
				
				// Does gridEntity want to bounce?
				collision |= gridEntity.bounceOnCollision(mColliderList[i]);
				
				// Find closest
				diff.set(point2.x - point1.x, point2.y - point1.y);
				// The grid entity reflects about the direction to the nearest contact among all
				// the objects it hit.
				float dist = diff.getLength();
				
				if (dist < minDist) {
					
					closest.set(diff);
					closest.normalize();
					minDist = dist;
				}
			}
		
		if (collision) {
			
			if (closest.getLength() > 0.5)
				gridEntity.mState.mVelocity.reflectAround(closest);
			else
				gridEntity.mState.mVelocity.negate();
		}
	}
	
	private void findClosestPointsAndNormal(Entity gridEntity, Entity mColliderEntity, Vector2f point1, 
											Vector2f point2, Vector2f normal) {
		
		// If we have no colliders to compute (spaceships, shots, debris)
		if (gridEntity.mState.mColliderSet == null && mColliderEntity.mState.mColliderSet == null) {
			
			// Without collider sets, the normal is the unit vector from the collider's centre to
			// the grid entity's centre.
			normal.x = gridEntity.mState.mGlobalPosition.x - mColliderEntity.mState.mGlobalPosition.x;
			normal.y = gridEntity.mState.mGlobalPosition.y - mColliderEntity.mState.mGlobalPosition.y;
			
			normal.normalize();
			
			point1.x = gridEntity.mState.mGlobalPosition.x + (normal.x * gridEntity.mState.mRadius);
			point1.y = gridEntity.mState.mGlobalPosition.y + (normal.y * gridEntity.mState.mRadius);
			
			point2.x = mColliderEntity.mState.mGlobalPosition.x - (normal.x * mColliderEntity.mState.mRadius);
			point2.y = mColliderEntity.mState.mGlobalPosition.y - (normal.y * mColliderEntity.mState.mRadius);
			
			return;
		}		
		
		// Else check the colliders
		if (mColliderEntity.mState.mColliderSet == null) {
			
			gridEntity.mState.mColliderSet.findClosestPointsAndNormal(mColliderEntity.mState.mGlobalPosition, 
																	  mColliderEntity.mState.mRadius, point1, 
																	  point2, normal);
			return;
		}
		
		if (gridEntity.mState.mColliderSet == null) {
			
			// point2 and point1 are swapped so that point1 still belongs to the grid entity and
			// point2 to the collider.
			mColliderEntity.mState.mColliderSet.findClosestPointsAndNormal(gridEntity.mState.mGlobalPosition, 
																		   gridEntity.mState.mRadius, point2, 
																		   point1, normal);
			return;
		}
		
		gridEntity.mState.mColliderSet.findClosestPointsAndNormal(mColliderEntity.mState.mColliderSet, point1,
																  point2, normal);
	}
	
}
