package se.braravo.android.game2d.entities;

/**
 * Handles simple animation cycles for ImageMatrices.
 *
 */
public class AnimationController {
	/**
	 * Defaults of 1 mean a single image until the constructor or reset sets real counts. mImageY
	 * is never changed by this class, so callers choose the row.
	 */
	public int mMaxImagesX = 1;
	public int mMaxImagesY = 1;
	public int mImageX;
	public int mImageY;
	private boolean mRepeat = true;
	private double mElapsedTime = 0.0;
	private double mStepTime = 1.0;
	/**
	 * Default constructor
	 */
	public AnimationController() {
	}
	/**
	 * 
	 * @param maxImagesX Number of images in an animation cycle
	 * @param maxImagesY Number of image cycles in ImageMatrix
	 * @param stepTime Minimum elapsed time between two images
	 */
	public AnimationController(int maxImagesX, int maxImagesY, double stepTime) {
		mMaxImagesX = maxImagesX;
		mMaxImagesY = maxImagesY;
		mElapsedTime = 0.0;
		mStepTime = stepTime;
	}
	/**
	 * Reset the animation controller
	 * @param maxImagesX
	 * @param maxImagesY
	 * @param stepTime
	 */
	public void reset(int maxImagesX, int maxImagesY, double stepTime) {
		mMaxImagesX = maxImagesX;
		mMaxImagesY = maxImagesY;
		mElapsedTime = 0.0;
		mStepTime = stepTime;
	}

	/**
	 * 
	 * @param repeat True to restart the cycle after the last image, false to stay on the last image
	 */
	public void setRepeat(boolean repeat) {
		mRepeat = repeat;
	}

	/**
	 * Update the animation controller
	 * @param dt delta time in seconds
	 */
	public void update(double dt) {
		mElapsedTime += dt;
		// Only one image advances per call, even when dt spans several step times. The leftover
		// time is dropped, not carried over.
		if(mElapsedTime >= mStepTime) {
			mElapsedTime = 0.0;
			mImageX++;
			if(mImageX >= mMaxImagesX) {
				if(mRepeat) {
					mImageX = 0;
				} else {
					// Without repeat the index stays on the last image for every later update.
					mImageX = mMaxImagesX - 1;
				}
			}
		}
	}

	/**
	 * Move step forward ignoring the defined step time
	 */
	public void stepX() {
		mImageX++;
		if(mImageX >= mMaxImagesX) {
			if(mRepeat) {
				mImageX = 0;
			} else {
				mImageX = mMaxImagesX - 1;
			}
		}
	}

}
