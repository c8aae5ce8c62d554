package se.braravo.android.game2d.explosions;

import se.braravo.android.gfx.ImageMatrix;

/**
 * Shared template found by mName. mStepTime is the time per frame, in the units of the dt passed
 * to Explosion.update.
 */
public class ExplosionType {

	// The name of this explosion type
	protected String mName;
	// The image animation
	protected ImageMatrix mAnimation;
	// The time between animation steps
	protected double mStepTime;
	// The sound effect
	protected String mSoundName;
	
	//-------------------------------------------------------------------------	
	public ExplosionType(String name) {
		mName = name;		
	}		
}
