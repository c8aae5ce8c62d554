/*
 * Holds the player's input for a frame: three button flags and a direction made from steering bits
 * and scaled to unit length.
 */
package se.braravo.android.game2d;

public class GameInput
{
	private int mNumButtons;
	private boolean[] mButtons;
	private float mXAxis;
	private float mYAxis;
	
	public GameInput()
	{
		mNumButtons = 3;
		mButtons = new boolean[mNumButtons];
	}
	
	/**
	 * setButtonDown and setSteering only add to the current input, so clear must run before each
	 * new frame's input is built.
	 */
	public void clear()
	{
		for( int i = 0; i < mNumButtons; i++ )
		{
			mButtons[i] = false;
		}
		mXAxis = 0;
		mYAxis = 0;
	}
	
	public final boolean isButtonDown(int button)
	{
		if( (button < 0) || (button >= mNumButtons) )
		{
			return false;
		}
		return mButtons[button];
	}
	
	public final float getX()
	{
		return mXAxis;
	}
	
	public final float getY()
	{
		return mYAxis;
	}

	public void setButtonDown(int buttonID)
	{
		if( (buttonID >= 0) && (buttonID < mNumButtons) )
		{
			mButtons[buttonID] = true;
		}
	}

	public void setSteering(int steering)
	{
		// Bit 1 adds +x, 2 adds -y, 4 adds -x and 8 adds +y. For example, 3 gives (1, -1), which
		// is normalized to about (0.707, -0.707), while 5 cancels to (0, 0), which skips
		// normalizing.
		if( (steering & 1) > 0 )
		{
			mXAxis += 1.0f;
		}
		if( (steering & 2) > 0 )
		{
			mYAxis += -1.0f;
		}
		if( (steering & 4) > 0 )
		{
			mXAxis += -1.0f;
		}
		if( (steering & 8) > 0 )
		{
			mYAxis += 1.0f;
		}

		// Normalize
		float len2 = mXAxis * mXAxis + mYAxis * mYAxis;
		if( len2 > 0.001f )
		{
			double len = Math.sqrt(len2);
			mXAxis /= len;
			mYAxis /= len;
		}
	}
}
