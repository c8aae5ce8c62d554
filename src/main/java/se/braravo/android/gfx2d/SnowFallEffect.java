/*
 * Animates snowflakes falling in layers, each swaying sideways as it reads through a shared drift
 * table. Positions are flat x,y arrays per layer for drawPoints. SnowFlake keeps each flake's
 * speed, its place in the drift table and the height at which it vanishes. update moves flakes
 * down and applies drift. It respawns a flake at the top once it reaches its own vanish height, so
 * flakes disappear at scattered heights rather than all at the bottom edge.
 */
package se.braravo.android.gfx2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class SnowFallEffect
{
	private float[][] mStarCoords;
	private SnowFlake[][] mStars;
	private Paint[] mPaints;
	private PointF mScreenSize = new PointF();
	private float mSpeed;
	private Random mRandom = new Random();
	private float[] mDrift;
	private int mNumLayers;
	
	private class SnowFlake
	{
		public float vy;
		public int driftcount;
		public int driftindex;
		public float killy;
	};
		
	public SnowFallEffect(Point screenSize, int numFlakes, int numLayers, float speed)
	{
		int nextLayerFlakes;
		int currentLayerFlakes;
		
		mScreenSize.set(screenSize.x, screenSize.y);
		mNumLayers = numLayers;
		mSpeed = speed;
		
		// Precomputed sideways drift table: sine waves with a new random amplitude each period
		mDrift = new float[2000];
		// The amplitude is random within plus or minus a quarter of the base speed, so the drift
		// can push either way.
		double driftMul = (mRandom.nextDouble()*2.0-1.0)*mSpeed*0.25;
		double rad = 0.0;
		// There are 100 samples per sine period, so the 2000-entry table holds about 20 periods,
		// each with its own random amplitude.
		double radNext = (Math.PI*2.0)/100.0;
		for(int i = 0; i < mDrift.length; i++)
		{
			mDrift[i] = (float)(driftMul*Math.sin(rad));
			rad += radNext;
			if(rad > Math.PI*2.0)
			{
				rad = rad-Math.PI*2.0;
				driftMul = (mRandom.nextDouble()*2.0-1.0)*mSpeed*0.25;
			}
		}
		
		mStars = new SnowFlake[mNumLayers][];
		mStarCoords = new float[mNumLayers][];
		
		// screenSize.x is an int, so this is integer division: a width of 1080 gives 5 and a width
		// of 1000 gives 4. The value is added to the layer index for the stroke width.
		float sizeFactor = screenSize.x*5/1080;
		
		mPaints = new Paint[mNumLayers];
		
		// Each layer takes 60% of the remaining flakes; the last layer gets the rest
		nextLayerFlakes = numFlakes;
		for(int i = 0; i < mNumLayers; i++)
		{
			if(i < (mNumLayers-1))
			{
				currentLayerFlakes = (int)((nextLayerFlakes)*0.6);
			}
			else
			{
				currentLayerFlakes = nextLayerFlakes;
			}
			nextLayerFlakes -= currentLayerFlakes;
			
			mStars[i] = new SnowFlake[currentLayerFlakes];
			mStarCoords[i] = new float[currentLayerFlakes * 2];
			mPaints[i] = new Paint();
			
			// With 3 layers the grey levels are 195, 225 and 255.
			int color = 90*(i+1)/mNumLayers + 165;
			mPaints[i].setColor(Color.rgb(color, color, color));
			mPaints[i].setStrokeWidth(i+sizeFactor);
			mPaints[i].setAntiAlias(true);
			
			for(int j = 0; j < mStars[i].length; j++)
			{
				mStars[i][j] = new SnowFlake();
				randomizeStar(i, j);
			}
		}
	}	
	
	private void randomizeStar(int layer, int star)
        {
		float starSpeedMul = 
			0.95f+(mRandom.nextInt(100)/2000.0f);
		mStars[layer][star].vy = starSpeedMul * mSpeed * (layer+1)*0.25f;
		// With a height of 1000 and 3 layers, layer 0 vanishes somewhere between 710 and 1010 and
		// layer 2 between 910 and 1010. Back layers can therefore stop higher up.
		mStars[layer][star].killy = (mScreenSize.y+10.0f) -
			mScreenSize.y * 0.1f * (mNumLayers-layer) * 
			mRandom.nextFloat();
		mStars[layer][star].driftcount = mRandom.nextInt(10);
		mStars[layer][star].driftindex = mRandom.nextInt(mDrift.length);
		mStarCoords[layer][(star * 2)] = 
			mRandom.nextFloat() * mScreenSize.x;
		mStarCoords[layer][(star * 2) + 1] =
			mRandom.nextFloat() * mScreenSize.y;
	}
	
	private void resetStar(int layer, int star)
	{
		float starSpeedMul = 
			0.9f+(mRandom.nextInt(100)/1000.0f);
		mStars[layer][star].vy = starSpeedMul * mSpeed * (layer+1)*0.25f;
		mStars[layer][star].killy = (mScreenSize.y+10.0f) -
			mScreenSize.y * 0.1f * (mNumLayers-layer) * 
			mRandom.nextFloat();
		mStars[layer][star].driftcount = mRandom.nextInt(10);
		mStars[layer][star].driftindex = mRandom.nextInt(mDrift.length);
		mStarCoords[layer][(star * 2)] = 
			mRandom.nextFloat() * mScreenSize.x;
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
				if(mStarCoords[i][(j*2)+1] < mStars[i][j].killy)
				{
					mStarCoords[i][(j*2)] += mDrift[mStars[i][j].driftindex] * elapsedSeconds;
					mStars[i][j].driftcount--;
					// After the random first wait of up to 9 updates, resetting to 1 makes the
					// flake move to the next drift entry every second update.
					if(mStars[i][j].driftcount < 0)
					{
						mStars[i][j].driftcount = 1;
						mStars[i][j].driftindex++;
						if(mStars[i][j].driftindex >= mDrift.length)
						{
							// Wrapping keeps the index inside the table, so the drift repeats.
							mStars[i][j].driftindex = 0;
						}
					}
				}
				else
				{
					resetStar(i, j);
				}
			}
        	}
	}
}
