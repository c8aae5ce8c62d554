package se.braravo.android.game2d;

/**
 * Game-wide rule switches.
 */
public class GameParameters
{
	/**
	 * When true, player entities also collide with each other.
	 */
	public boolean mFriendlyCollisions = false;
}
