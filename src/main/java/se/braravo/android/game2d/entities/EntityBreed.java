package se.braravo.android.game2d.entities;

import android.graphics.Paint;

import se.braravo.android.gfx.ImageMatrix;

/**
 * The EntityBreed class holds a entity's unmodifiable properties. A breed
 * contains properties such as radius, size, animation, absolute damage
 * etc.
 * 
 *
 */
public class EntityBreed {
	public String mName = "";
	public ImageMatrix mImageMatrix = null;
	/**
	 * One Paint is shared by every entity of this breed when its image is drawn.
	 */
	public Paint mPaint = new Paint();
	/**
	 * The damage this object will cause if it hits another object.
	 */
	public int mDamage;
	
	public int mScoreValue = 1;
	
	public String mListName;
	public String mFactoryName;
	public String mExplosionType;
	
	// Score values for hits and destruction
	public int mHitScoreValue = 0;
	public int mDestroyScoreValue = 0;
	
	public float mMaxSpeed;
	// The life level of this object
	public int mLife;
	// Factor from the image width to the collision radius
	public float mRadiusToWidthFactor;
	// The collision radius. The half image width is multiplied by the radius factor.
	public float mRadius;
	// The maximum temperature for this object.
	public float mMaxTemperature;
	// An arbitrary integer value that can be used
	public int mSubType = 0;
	
	public boolean mCanCollide;

	public boolean isRenderable;

	public boolean canTakeDamage;
	// Secondary image matrix

	public ImageMatrix mImageMatrix2 = null;

	public float mPowerUpDropChance;
	

	/**
	 * Constructor taking a String ID as input
	 * 
	 * @param name
	 */
	public EntityBreed(String name) {
		mName = name;
		mPaint.setAntiAlias(true);
		// mRadius stays 0 until an image matrix is set. The factor defaults to 1.
		mRadius = 0f;
		mRadiusToWidthFactor = 1f;
	}
	
	public void setImageMatrix(ImageMatrix imageMatrix) {
		// null is ignored, keeping the previous image and mRadius.
		if(imageMatrix != null) {
			mImageMatrix = imageMatrix;
			// Uses half the image width only. Example: factor 0.8 and width 40 give 16.
			mRadius = mRadiusToWidthFactor * 0.5f * imageMatrix.getImageSize().x;
		}
	}
	
	
	public void setRadiusToWidthFactor(float factor) {
		mRadiusToWidthFactor = factor;
		if(mImageMatrix != null) {
			// Without an image the factor is only stored; setImageMatrix applies it later.
			mRadius = mRadiusToWidthFactor * 0.5f * mImageMatrix.getImageSize().x;
		}
	}
	
	
	
}
