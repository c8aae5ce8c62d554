/*
 * Template values read by Shot and ShotManager; ShotTypeLoader fills in everything except the
 * name.
 */
package se.braravo.android.game2d.shots;

import se.braravo.android.gfx.ImageMatrix;

public class ShotType {
	// Defines a template for a certain shot
	protected float mSpeed;
	protected String mSoundName;
	protected String mName;
	protected String mExplosionType;
	protected float mDeltaRotation;
	protected ImageMatrix mAnimation;
	public int mDamage;
	
	public ShotType(String name) {
		mName = name;
	}
}
