package se.braravo.android.game2d.entities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.shots.Shot;
import se.braravo.android.gfx.Vector2f;

/**
 * A basic game object with collision areas, position, velocity, life,
 * temperature etc.
 * 
 *          The x-position and y-position specifies the centre coordinates of the
 *         game object.
 */
public abstract class Entity implements Serializable {
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all entities and applied only in setSize, so changing it does not resize entities
	 * that already exist.
	 */
	public static float mScalingFactor = 1.0f;
	/**
	 * Subclasses can access the game context directly
	 */
	protected static GameContext mGameContext;
	/**
	 * Children hold positions local to this entity. update and render recurse into them.
	 */
	protected ArrayList<Entity> mChildren = new ArrayList<Entity>();
	/**
	 * Current entity state
	 */
	public EntityState mState;
	/**
	 * Transient, so an entity restored by serialization has a null breed until setBreed is called.
	 */
	public transient EntityBreed mBreed;

	private transient Paint mPaint;
	/**
	 * Game context needed for all entities. Set this before instantiating any
	 * entities.
	 * 
	 * @param gameContext
	 */
	public static void setGameContext(GameContext gameContext) {
		mGameContext = gameContext;
	}

	/**
	 * Constructor for the entity
	 * 
	 * @param breed
	 *            the breed ID for a specific game object
	 **/
	public Entity(EntityBreed breed) {
		// mState and mBreed must be assigned before initialize, which reads both; setSize also
		// reads mBreed.mRadiusToWidthFactor.
		mState = new EntityState(breed.mName);
		mBreed = breed;
		initialize();
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
	}
	
	public void setBreed(EntityBreed breed) {
		mBreed = breed;
	}

	private final void initialize() {
		if (mBreed.mImageMatrix != null) {
			setSize(mBreed.mImageMatrix.getImageSize());
		} else {
			// Without an image the area defaults to 10 by 10 before scaling. At scale 1 the radius
			// is sqrt(25+25) ≈ 7.07 times the breed factor.
			setSize(10, 10);
		}
		mState.mCanCollide = mBreed.mCanCollide;
		mState.mLife = mBreed.mLife;
		mState.mRenderState = mBreed.isRenderable;
	}

	public abstract void prepare();
	
	/**
	 * Returns the identifier for this type of entity
	 * 
	 * @return The unique id of the concrete class.
	 */
	public abstract int getIdentifier();

	/**
	 * Returns the global x-position
	 * 
	 * @return
	 */
	public final float getX() {
		return mState.mGlobalPosition.x;
	}

	/**
	 * Returns the global y-position
	 * 
	 * @return
	 */
	public final float getY() {
		return mState.mGlobalPosition.y;
	}

	/**
	 * Immediately sets this entity's position. If the entity has a parent the set position will be relative to the parents coordinate system
	 * 
	 * @param localX
	 * @param localY
	 */
	public final void setPosition(float localX, float localY) {
		// First calculate the global position with the new position. Then set the new local position
		mState.mGlobalPosition.x -= mState.mLocalPosition.x;
		mState.mGlobalPosition.y -= mState.mLocalPosition.y;
		// Subtracting the old local offset recovers the parent's global position. Example: global
		// 30 with local 10 gives parent 20, and a new local 5 then yields global 25.
		mState.mLocalPosition.set(localX, localY);
		// Then update the global position for this entity and its children with the new position.
		updateGlobalPosition(mState.mGlobalPosition.x, mState.mGlobalPosition.y);
	}

	/**
	 * Keeps the area's width and height and recentres it. Children and colliders follow the new
	 * global position.
	 */
	protected final void updateGlobalPosition(float parentX, float parentY) {
		mState.mGlobalPosition.x = parentX + mState.mLocalPosition.x;
		mState.mGlobalPosition.y = parentY + mState.mLocalPosition.y;
		updateArea();
		for (Entity child : mChildren) {
			child.updateGlobalPosition(mState.mGlobalPosition.x, mState.mGlobalPosition.y);
		}
		if(mState.mColliderSet != null) {
			mState.mColliderSet.setGlobalPosition(mState.mGlobalPosition);
		}
	}

	
	protected final void updateArea() {
		// Example: an area 20 wide centred at x = 50 becomes left 40, right 60.
		float w = mState.mArea.width() * 0.5f;
		float h = mState.mArea.height() * 0.5f;
		mState.mArea.left = mState.mGlobalPosition.x - w;
		mState.mArea.top = mState.mGlobalPosition.y - h;
		mState.mArea.right = mState.mGlobalPosition.x + w;
		mState.mArea.bottom = mState.mGlobalPosition.y + h;
	}
	
	
	public final void translate(float dx, float dy) {
		setPosition(mState.mLocalPosition.x + dx, mState.mLocalPosition.y + dy);
	}

	public final void setSize(float areaSizeX, float areaSizeY) {
		// The radius is the half diagonal times the breed factor. Example: 40 by 30 at scale 1
		// gives w 20, h 15, half diagonal 25, and with factor 0.8 a radius of 20.
		float w = 0.5f * areaSizeX * mScalingFactor;
		float h = 0.5f * areaSizeY * mScalingFactor;
		mState.mArea.left = mState.mGlobalPosition.x - w;
		mState.mArea.top = mState.mGlobalPosition.y - h;
		mState.mArea.right = mState.mGlobalPosition.x + w;
		mState.mArea.bottom = mState.mGlobalPosition.y + h;
		mState.mRadius = (float) (Math.sqrt((w * w + h * h))
				* mBreed.mRadiusToWidthFactor);
	}

	/**
	 * Set the size of the area for this object from an image size.
	 * 
	 * @param imageSize
	 */
	public final void setSize(Point imageSize) {
		// Same calculation as setSize(float, float), using the image size in pixels.
		float w = 0.5f * imageSize.x * mScalingFactor;
		float h = 0.5f * imageSize.y * mScalingFactor;
		mState.mArea.left = mState.mGlobalPosition.x - w;
		mState.mArea.top = mState.mGlobalPosition.y - h;
		mState.mArea.right = mState.mGlobalPosition.x + w;
		mState.mArea.bottom = mState.mGlobalPosition.y + h;
		mState.mRadius = (float) (Math.sqrt((w * w + h * h))
				* mBreed.mRadiusToWidthFactor);
	}


	/**
	 * Returns the area of the Entity
	 * 
	 * @return
	 */
	public final RectF getArea() {
		return mState.mArea;
	}

	/**
	 * Returns the velocity of this object
	 * 
	 * @return
	 */
	public final Vector2f getVelocity() {
		return mState.mVelocity;
	}

	/**
	 * Sets the velocity of this object
	 * 
	 * @param vx
	 * @param vy
	 */
	public final void setVelocity(float vx, float vy) {
		mState.mVelocity.set(vx, vy);
	}

	/**
	 * Update the entity state. The class may schedule object spawn requests in
	 * this method
	 * 
	 * @param dt
	 *            The delta time value
	 */
	public final void update(double dt, float parentX, float parentY) {
		// First update the local position so that the global position will be correctly calculated.
		mState.mLocalPosition.x = (float) (mState.mLocalPosition.x + mState.mVelocity.x * dt);
		// Velocity is multiplied by dt, so it is distance per unit of dt.
		mState.mLocalPosition.y = (float) (mState.mLocalPosition.y + mState.mVelocity.y * dt);
		// Then set the global position
		mState.mGlobalPosition.x = parentX + mState.mLocalPosition.x;
		mState.mGlobalPosition.y = parentY + mState.mLocalPosition.y;
		float w = mState.mArea.width() * 0.5f;
		float h = mState.mArea.height() * 0.5f;
		// Change the area according to the global position
		mState.mArea.left = mState.mGlobalPosition.x - w;
		mState.mArea.top = mState.mGlobalPosition.y - h;
		mState.mArea.right = mState.mGlobalPosition.x + w;
		mState.mArea.bottom = mState.mGlobalPosition.y + h;
		// Now do concrete class specific update routines
		onUpdate(dt);
		// Then update all children
		for (Entity child : mChildren) {
			// Children are updated after onUpdate, so they use this entity's position as it stands
			// after its own behaviour has run.
			child.update(dt, mState.mGlobalPosition.x, mState.mGlobalPosition.y);
		}
		// Colliders are moved last so they match the final position for this frame.
		if(mState.mColliderSet != null) {
			mState.mColliderSet.setGlobalPosition(mState.mGlobalPosition);
		}
	}

	/**
	 * Method must be implemented in the concrete class specifying the entities
	 * behaviour.
	 */
	public abstract void onUpdate(double dt);

	/**
	 * Returns true if this entity is active
	 * 
	 * @return
	 */
	public final boolean isActive() {
		return mState.mActive;
	}

	/**
	 * Flags this entity inactive.
	 */
	public final void deactivate() {
		mState.mActive = false;
	}

	/**
	 * Sets whether or not this object can collide
	 * 
	 * @param state
	 */
	public final void setCanCollide(boolean state) {
		mState.mCanCollide = state;
	}

	/**
	 * Set the render status for this object. If true, the render method will be
	 * invoked.
	 * 
	 * @param flag
	 */
	public final void setRenderFlag(boolean flag) {
		mState.mRenderState = flag;
	}

	/**
	 * Returns the life level
	 * 
	 * @return
	 */
	public final int getLife() {
		return mState.mLife;
	}

	/**
	 * Returns the base line life value for this object
	 * 
	 * @return
	 */
	public final int getMaxLife() {
		return mBreed.mLife;
	}

	/**
	 * Returns the calculated temperature
	 * 
	 * @return
	 */
	public final float getTemperature() {
		return mState.mTemperature;
	}

	/**
	 * Returns the maximum temperature for this object
	 * 
	 * @return
	 */
	public final float getMaxTemperature() {
		return mBreed.mMaxTemperature;
	}

	/**
	 * Reduces the life level by the given power. The object dies when it
	 * reaches a life level < 1
	 * 
	 * @param power
	 */
	public void doDamage(int power) {
		// Damage is ignored once dead, or when the breed cannot take damage. mDead is set before
		// onDied, so onDied fires only once through this path. Life of 0 or less counts as dead.
		if (mState.mDead == false && mBreed.canTakeDamage == true) {
			mState.mLife -= power;
			if (mState.mLife <= 0) {
				// Object died
				mState.mDead = true;
				onDied();
			} else {
				onDamageDone();
			}
		}
	}

	/**
	 * Can be used to let the object take damage on collision
	 * 
	 * @param power
	 */
	public final void doCollisionDamage(int power) {
		// Same rules as doDamage, but a surviving entity gets onCollisionDamage instead of
		// onDamageDone.
		if (mState.mDead == false && mBreed.canTakeDamage == true) {
			mState.mLife -= power;
			if (mState.mLife <= 0) {
				// Object died
				mState.mDead = true;
				onDied();
			} else {
				onCollisionDamage();
			}
		}
	}

	/**
	 * Sets the object dead. Game logic should not call this method. It is for
	 * internal systems. Game logic should use the doDamage() method
	 */
	public void die() {
		// Checks neither mDead nor canTakeDamage, so onDied runs on every call.
		mState.mLife = 0;
		mState.mDead = true;
		onDied();
	}

	/**
	 * Return the dead status of this object
	 * 
	 * @return True if object is dead
	 */
	public final boolean isDead() {
		return mState.mDead;
	}

	/**
	 * Returns the damage an object caused on an other object
	 * 
	 * @return
	 */
	public final int getInflictedDamage() {
		return mBreed.mDamage;
	}

	/**
	 * Object was hit by a weapon impact
	 * @param weapon
	 */
	public abstract void handleWeaponImpact(Shot weapon);
	
	/**
	 * Method for rendering this object on the screen
	 * 
	 * @param canvas
	 */
	public final void render(Canvas canvas) {
		// save and restore limit the rotation to this entity and its children. Children are drawn
		// inside the parent's rotation, about their own centres.
		canvas.save();
		canvas.rotate(mState.getRotation(), mState.mGlobalPosition.x, mState.mGlobalPosition.y);
		if (mBreed.mImageMatrix != null) {
			// The image is picked by animation column X and row Y and stretched into mArea with
			// the breed's shared paint.
			canvas.drawBitmap(mBreed.mImageMatrix.getImage(
							mState.mAnimationController.mImageX,
							mState.mAnimationController.mImageY), null,
					mState.mArea, mBreed.mPaint);
		}
		onRender(canvas);
		for(Entity child : mChildren) {
			// Inactive children are not drawn, though update still moves them.
			if(child.mState.mActive == true) {
				child.render(canvas);
			}
		}
		canvas.restore();
	}

	/**
	 * The object will draw itself after the image has been rendered to the
	 * canvas.
	 */
	public abstract void onRender(Canvas canvas);

	/**
	 * An entity might produce some side effect when it is damaged. Implement
	 * accordingly in the class.
	 */
	public abstract void onDamageDone();

	/**
	 * An entity might produce some side effect if it is damaged on collision.
	 * Implement accordingly in the class.
	 */
	public abstract void onCollisionDamage();

	/**
	 * An entity might produce some additional visual or sound effect when is
	 * dies.
	 */
	public abstract void onDied();

	/**
	 * Overrides entity's default animation controller by the supplied parameter
	 * 
	 * @param controller
	 */
	public final void setAnimationController(AnimationController controller) {
		// null is ignored and the current controller is kept.
		if (controller != null) {
			mState.mAnimationController = controller;
		}
	}

	/**
	 * Returns the AnimationController for this object
	 * 
	 * @return
	 */
	public final AnimationController getAnimationController() {
		return mState.mAnimationController;
	}

	/**
	 * Simple circular collision test for two objects.
	 * 
	 * @param entityB
	 * @return
	 */
	public final boolean intersects(Entity entityB) {
		// Compares squared distance with the squared sum of radii, which avoids a square root.
		// Touching counts as a hit. Example: centres 3 and 4 apart give 25, and radii 2 and 3 also
		// give 25, so the result is true.
		return !(((mState.mGlobalPosition.x - entityB.mState.mGlobalPosition.x)
				* (mState.mGlobalPosition.x - entityB.mState.mGlobalPosition.x) + (mState.mGlobalPosition.y - entityB.mState.mGlobalPosition.y)
				* (mState.mGlobalPosition.y - entityB.mState.mGlobalPosition.y))
				- (mState.mRadius + entityB.mState.mRadius)
				* (mState.mRadius + entityB.mState.mRadius) > 0);
	}

	/**
	 * Returns true if a point is inside this object Area
	 * 
	 * @param point
	 * @return
	 */
	public final boolean intersects(PointF point) {
		// Tests against the collision radius around the centre, not the rectangular mArea.
		return !(((mState.mGlobalPosition.x - point.x) * (mState.mGlobalPosition.x - point.x) + (mState.mGlobalPosition.y - point.y)
				* (mState.mGlobalPosition.y - point.y))
				- (mState.mRadius * mState.mRadius) > 0);
	}

	/**
	 * Returns true if the breed is renderable
	 *
	 * @return
     */
	public final boolean isRenderable() { return mBreed.isRenderable; }

	/**
	 * Returns true if this object can bounce of from another object
	 * 
	 * @param body
	 * @return
	 */
	public abstract boolean bounceOnCollision(Entity body);

	/**
	 * Bounce collision method
	 * 
	 * @param otherBody
	 * @param dt
	 */
	public abstract boolean handleCollision(Entity otherBody, double dt);

	/**
	 * Returns true if a body overlap collision should be called despite no body
	 * collision intersection. This can be used for two objects that are moving
	 * so fast that they may pass through each other without actually detecting
	 * a body collision in the current frame
	 * 
	 * @param other
	 * @return
	 */
	public abstract boolean respondToBodyOverlap(Entity other);

}
