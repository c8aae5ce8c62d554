/*
 * Builds a layered starfield of points that fall down the screen, with later layers brighter,
 * thicker and faster. Positions are kept in one flat x,y array per layer, so draw hands each layer
 * to drawPoints in one call. Star holds only the matching vertical speed. update moves every star
 * down and respawns it above the top once it passes the bottom.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class ParalaxStarfield
{
	private float[][] mStarCoords;
	private Star[][] mStars;
	private Paint[] mPaints;
	private PointF mScreenSize = new PointF();
	private float mSpeed;
	private Random mRandom = new Random();
	private int mNumLayers;
	
	private class Star
	{
		public float vy;
	};
		
	public ParalaxStarfield(Point screenSize, int numStars, int numLayers, float speed)
	{
		int nextLayerStars;
		int currentLayerStars;
		
		mScreenSize.set(screenSize.x, screenSize.y);
		mNumLayers = numLayers;
		mSpeed = speed;
		
		mStars = new Star[numLayers][];
		mStarCoords = new float[numLayers][];
		
		mPaints = new Paint[numLayers];
		
		// Each layer takes 60% of the remaining stars; the last layer gets the rest
		nextLayerStars = numStars;
		for(int i = 0; i < mNumLayers; i++)
		{
			if(i < (mNumLayers-1))
			{
				// With 100 stars and 3 layers this gives 60, then 24, then the remaining 16 for
				// the last layer.
				currentLayerStars = (int)((nextLayerStars) * 0.6);
			}
			else
			{
				currentLayerStars = nextLayerStars;
			}
			nextLayerStars -= currentLayerStars;
			
			mStars[i] = new Star[currentLayerStars];
			mStarCoords[i] = new float[currentLayerStars * 2];
			mPaints[i] = new Paint();
			
			// Grey level rises with the layer: with 3 layers the values are 168, 211 and 255.
			int color = ((i+1)*130/mNumLayers) + 125;
			mPaints[i].setColor(Color.rgb(color, color, color));
			mPaints[i].setStrokeWidth(i+1);
			mPaints[i].setAntiAlias(true);
			
			for(int j = 0; j < mStars[i].length; j++)
			{
				mStars[i][j] = new Star();
				randomizeStar(i, j);
			}
		}
	}	
	
	
	private void randomizeStar(int layer, int star)
        {
		// A random factor from 0.9 to 0.999 is multiplied by the base speed and the one-based
		// layer number. Layer 2 therefore moves about twice as fast as layer 1.
		float starSpeedMul = 
			0.9f+(mRandom.nextInt(100)/1000.0f);
		mStars[layer][star].vy = starSpeedMul * mSpeed * (layer+1);
		mStarCoords[layer][(star * 2)] = 
			mRandom.nextFloat() * mScreenSize.x;
		mStarCoords[layer][(star * 2) + 1] =
			mRandom.nextFloat() * mScreenSize.y;
	}
	
	private void resetStar(int layer, int star)
	{
		float starSpeedMul = 
			0.9f+(mRandom.nextInt(100)/1000.0f);
		mStars[layer][star].vy = starSpeedMul * mSpeed * (layer+1);
		mStarCoords[layer][(star * 2)] = 
			mRandom.nextFloat() * mScreenSize.x;
		// The star restarts 10 units above the top edge, the same margin update allows below the
		// bottom before a respawn.
		mStarCoords[layer][(star * 2) + 1] = -10.0f;
	}
	
	public void draw(Canvas canvas)
	{
        	for(int i = 0; i < mNumLayers; i++)
        	{
        		canvas.drawPoints(mStarCoords[i], 0, mStarCoords[i].length, mPaints[i]);
        	}
	}
	
	public void update(double elapsedSeconds)
	{
        	for(int i = 0; i < mNumLayers; i++)
        	{
			for(int j = 0; j < mStars[i].length; j++)
			{
				mStarCoords[i][(j * 2) + 1] += mStars[i][j].vy *
					elapsedSeconds;
				if(mStarCoords[i][(j*2)+1] > (mScreenSize.y+10.0f))
				{
					resetStar(i, j);
				}
			}
        	}
	}
}
