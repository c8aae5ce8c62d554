package se.braravo.android.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import se.braravo.android.utils.SlidingAverage;

/**
 * Turns the device tilt into steering bits, as GameInput.setSteering reads them: 1 is +x
 * (right), 2 is -y (up), 4 is -x (left), 8 is +y (down). Readings are smoothed over the last few
 * samples, and a tilt within the average's 2.0 dead zone (about 12 degrees) steers nothing.
 */
public class AccelerometerInput implements SensorEventListener {
	/**
	 * Written on the sensor thread, read by the engine thread.
	 */
	public volatile int mFlags = 0;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private SlidingAverage mAverage = new SlidingAverage(5);

	public AccelerometerInput(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Starts listening, with a fresh average. A device without accelerometer never steers.
	 */
	public void resume() {
		mAverage.reset();
		if (mAccelerometer != null)
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Stops listening and clears the steering.
	 */
	public void pause() {
		mSensorManager.unregisterListener(this);
		mFlags = 0;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mAverage.record(event.values[0], event.values[1], event.values[2]);

		// getX(0) is minus the smoothed reading when that lies outside the dead zone, 0 otherwise
		float x = -mAverage.getX(0.0f);
		float y = -mAverage.getY(0.0f);

		int flags = 0;
		// Lowering the right edge gives a negative x reading
		if (x < 0)
			flags |= 1;
		else if (x > 0)
			flags |= 4;
		// Lowering the top edge gives a negative y reading; screen y grows downward
		if (y < 0)
			flags |= 2;
		else if (y > 0)
			flags |= 8;
		mFlags = flags;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
