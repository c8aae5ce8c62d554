/*
 * Keeps a moving average of three-axis readings over the last mSize samples in a ring buffer. It
 * reports readings that differ from that average by more than 2.0 on any axis. isReady turns true
 * once the ring has wrapped, after mSize records, and reset clears everything again.
 */
package se.braravo.android.utils;

public class SlidingAverage {
	private int mSize = 0, mPosition = 0, mNumRecordedValues = 0;
	private float[] mAverage = new float[3];
	private float[][] mValues;
	private boolean mReady = false;
	
	public SlidingAverage(int min_samples) {
		mSize = min_samples;
		if ( mSize < 2 ) {
			mSize = 2;
		}
		mValues = new float[3][mSize];
		reset();
	}
	
	public void reset() {
		mReady = false;
		mPosition = 0;
		mNumRecordedValues = 0;
		mAverage[0] = 0.0f;
		mAverage[1] = 0.0f;
		mAverage[2] = 0.0f;
		for ( int i = 0; i < mSize; i++ ) {
			mValues[0][i] = 0.0f;
			mValues[1][i] = 0.0f;
			mValues[2][i] = 0.0f;
		}
	}
	
	public boolean isReady() {
		return mReady;
	}
	
	public void record( float gx, float gy, float gz ) {
		float gx_new = gx, gy_new = gy, gz_new = gz;
		int num = mNumRecordedValues;
		// The average is updated incrementally. It is multiplied back into a sum, the slot about
		// to be overwritten is subtracted (zero until the ring is full), and the new reading is
		// added. The sum is then divided by the count, which is capped at mSize. With mSize 2, the
		// readings 1, 3 and 5 give averages of 1, 2 and 4.
		mAverage[0] = mAverage[0]*num;
		mAverage[1] = mAverage[1]*num;
		mAverage[2] = mAverage[2]*num;
		mAverage[0] = mAverage[0]-mValues[0][mPosition];
		mAverage[1] = mAverage[1]-mValues[1][mPosition];
		mAverage[2] = mAverage[2]-mValues[2][mPosition];
		mValues[0][mPosition] = gx_new;
		mValues[1][mPosition] = gy_new;
		mValues[2][mPosition] = gz_new;
		mAverage[0] = mAverage[0]+mValues[0][mPosition];
		mAverage[1] = mAverage[1]+mValues[1][mPosition];
		mAverage[2] = mAverage[2]+mValues[2][mPosition];
		if ( num < mSize ) {
			num = num+1;
			mNumRecordedValues = num;
		}
		mAverage[0] = mAverage[0]/num;
		mAverage[1] = mAverage[1]/num;
		mAverage[2] = mAverage[2]/num;
		mPosition = mPosition+1;
		if ( mPosition >= mValues[0].length ) {
			mPosition = 0;
			mReady = true;
		}
	}

	public boolean isOutOfRange( float gx, float gy, float gz ) {
		float threshold = 2.0f;
		if ( Math.abs( gx - mAverage[0] ) > threshold ) {
			return true;
		}
		if ( Math.abs( gy - mAverage[1] ) > threshold ) {
			return true;
		}
		if ( Math.abs( gz - mAverage[2] ) > threshold ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Acts as a dead band: with an average of 1.0, an input of 4.0 returns 3.0, while an input of
	 * 2.5 returns 0.
	 */
	public float getX( float gx ) {
		if ( Math.abs( gx - mAverage[0] ) > 2.0f ) {
			return (gx - mAverage[0]);
		} else {
			return 0;
		}
	}
	
	public float getY( float gy ) {
		if ( Math.abs( gy - mAverage[1] ) > 2.0f ) {
			return (gy - mAverage[1]);
		} else {
			return 0;
		}
	}
	
	public float getZ( float gz ) {
		if ( Math.abs( gz - mAverage[2] ) > 2.0f ) {
			return (gz - mAverage[2]);
		} else {
			return 0;
		}
	}
	
}
