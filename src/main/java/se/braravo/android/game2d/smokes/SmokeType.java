package se.braravo.android.game2d.smokes;

import se.braravo.android.gfx.ImageMatrix;

/**
 * Shared template found by mName. mStepTime is the time per frame; the centre offsets shift the
 * smoke by a fraction of the frame size.
 */
public class SmokeType {

	protected String		mName;
	protected ImageMatrix	mAnimation;
	protected double		mStepTime;
	protected float			mCenterOffsetX;
	protected float			mCenterOffsetY;

	public SmokeType(String name){
		mName = name;
	}
}
