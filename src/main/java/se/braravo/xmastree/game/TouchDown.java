package se.braravo.xmastree.game;

/** 
 * Keeps track of a particular touch event when user touched the screen:
 * the coordinates of the touch down event and where the user lifted the
 * finger from the screen.
 */
public class TouchDown {

	/** The touch-down location. */
	public float x1;
	/** The touch-down location. */
	public float y1;
	/** The touch-up location. */
	public float x2;
	/** The touch-up location. */
	public float y2;

}
