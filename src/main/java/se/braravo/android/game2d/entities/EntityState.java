package se.braravo.android.game2d.entities;

import android.graphics.PointF;
import android.graphics.RectF;

import se.braravo.android.gfx.Vector2f;

public class EntityState {
	// Is the entity active
	public boolean mActive = true;			
	// The entity local position
	public PointF mLocalPosition = new PointF();
	// The entity global position
	public PointF mGlobalPosition = new PointF();
	// The entity dimensions	
	public RectF mArea = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
	// The rotation of the entity
	public float mRotation = 0.0f;
	// The size of the entity
	public float mRadius = 1.0f;
	// The velocity
	public Vector2f mVelocity = new Vector2f();
	// The collider set
	public ColliderSet mColliderSet = null;

	// General state data - can be used in a variety of ways...

	// True if this can collide with other entities
	public boolean mCanCollide = true;
	// Used to decide a lives
	public int mLife = 1;
	// Dead?
	public boolean mDead = false;
	// Type of this entity
	public String mBreedType;
	// An animation controller for animations
	public AnimationController mAnimationController = new AnimationController();
	// The temperature
	public float mTemperature = 0.0f;
	// Is the render state for this entity on?
	public boolean mRenderState = true;	
	
	//-------------------------------------------------------------------------
	public EntityState(String breedType) {
		mBreedType = breedType;
	}
			
	// Rotation functions
	//-------------------------------------------------------------------------
	public void changeRotation(float rot) {
		// Rotation is in degrees and wraps back into 0..360, e.g. 350 + 20 gives 10 and -30 gives
		// 330. setRotation does not wrap.
		mRotation += rot;
		while(mRotation < 0.0f) mRotation+=360.0f;
		while(mRotation > 360.0f) mRotation-=360.0f;
	}
	
	public float getRotation() {
		return mRotation;
	}
	
	public void setRotation(float rot) {
		mRotation = rot;
	}
	
	/**
	 * Unit direction for the current rotation. At 0 degrees it points along negative x; at 90
	 * degrees it gives about (0, -1).
	 */
	public float getDirectionX() {
		return (float)(-Math.cos(mRotation / 180.0 * Math.PI));
	}
	
	public float getDirectionY() {
		return (float)(-Math.sin(mRotation / 180.0 * Math.PI));
	}		
}
