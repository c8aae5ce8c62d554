package se.braravo.android.game;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Vector;

import se.braravo.android.input.AccelerometerInput;
import se.braravo.android.sound.SoundEngine;
import se.braravo.android.sound.VibratorManager;

/** Inherit this abstract class to build your own game.
 * 
 * Provides game state management
 *  
 */
public abstract class GameEngine {
	protected abstract void onStart();
	protected abstract void onStop();
	public    abstract void onUpdate(double elapsedTime);
	public    abstract void onReset();
	public    abstract boolean isAnimating();
	
	public    abstract boolean pressed(float x, float y);
	public    abstract boolean moved(float x, float y);
	public    abstract void released(float x, float y);
	
	private boolean mRunning = false;
	private boolean mGameOver = false;
	private Context mAppContext = null;
	private SoundEngine mSoundEngine = null;
	private VibratorManager mVibratorManager = null;
	/**
	 * addGameEventListener ignores a listener that is already registered.
	 */
	private Vector<GameEngineListener> gameEventListeners = new Vector<GameEngineListener>();

	// Own implementation of multi-touch (to be able to interact during background thread rendering)
	private final boolean STORE_ALL_MOTION = true;
    private PointerSet mPointers = new PointerSet();
    
    private int mOrientationFlags = 0;
    private AccelerometerInput mAccelerometerInput;
    
    protected double mFPS = 0.0;
	
	public GameEngine(Context appContext, int numSoundChannels, boolean monitorDeviceOrientation) {
		mAppContext = appContext;

		// Initialize all seperate sub-systems, that should be running regardless the state of logic
		mSoundEngine = new SoundEngine(mAppContext);
		mSoundEngine.initialize(numSoundChannels);

		mVibratorManager = new VibratorManager(mAppContext);
		mVibratorManager.initialize();

		// Enable accelerometer (or other phone sensor, e.g. flip & other motion events)
		if (monitorDeviceOrientation)
			mAccelerometerInput = new AccelerometerInput(mAppContext);
	}

	public void releaseResources() {
		// Release all active audio channels & release audio engine resources
		if (mSoundEngine != null) {
			// Both engines are created in the constructor, so checking mSoundEngine covers the
			// vibrator too.
			mVibratorManager.release();
			mSoundEngine.release();
		}
	}
	
	public final Context getApplicationContext() {
		return mAppContext;
	}
	
	public final SoundEngine getSoundEngine() {
		return mSoundEngine;
	}

	public final VibratorManager getVibratorManager() {
		return mVibratorManager;
	}
	
	public void addGameEventListener(GameEngineListener gameEventListener) {
		if (!gameEventListeners.contains(gameEventListener))
			gameEventListeners.add(gameEventListener);
	}
	
	/**
	 * Order: the running flag, then the sensor, then the subclass onStart, then the listeners.
	 */
	public final void startRunning() {
		mRunning = true;

		if (mAccelerometerInput != null)
			mAccelerometerInput.resume();
		
		onStart();

		for (GameEngineListener gameEventListener : gameEventListeners)
			gameEventListener.onGameStarted();
	}
	
	public final void stopRunning() {
		mRunning = false;

		if (mAccelerometerInput != null)
			mAccelerometerInput.pause();
		
		onStop();
		
		for (GameEngineListener gameEventListener : gameEventListeners)
			gameEventListener.onGameStopped();
	}
	
	public final boolean isRunning() {
		return mRunning;
	}
	
	public void setGameOver() {
		mGameOver = true;
		
		for (GameEngineListener gameEventListener : gameEventListeners)
			gameEventListener.onGameOver();
	}
	
	public final boolean isGameOver() {
		return mGameOver;
	}
	
	public final boolean isActive() {
		return mRunning && !mGameOver;
	}
	
	public void setGameViewCreated() {
		for (GameEngineListener gameEventListener : gameEventListeners)
			gameEventListener.onGameViewCreated();
	}
	
	public void setGameViewChanged() {
		for (GameEngineListener gameEventListener : gameEventListeners)
			gameEventListener.onGameViewChanged();
	}
	
	public void startAI() {
		
	}
	
	public void stopAI() {
		
	}

	/**
	 * Stays true after a game ends, until reset() clears both flags.
	 */
	public final boolean hasBeenStarted() {
		return mRunning || mGameOver;
	}
	
	/**
	 * Does not notify listeners or pause the sensor.
	 */
	public void reset() {
		mGameOver = false;
		mRunning = false;
		
		onReset();
	}
	
	/**
	 * Returns false while not active so the view does not consume events. Otherwise it always
	 * returns true, since result starts true.
	 */
	public final boolean onTouch(MotionEvent m) {
		boolean result = true;
		
		// Only handle touch input if the game has been started
		// This will automatically discard all touch events between active games
		if (isGameOver() || !isRunning()) {
		// Touch events will not be registered if the game is not active
			return false;
		}
		
		// All pointers are stored for getPointers(). pressed, moved and released get only the
		// first pointer's coordinates.
		mPointers.handleEvent(m);
			
		switch(m.getAction()&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				result |= pressed(m.getX(), m.getY());
	    		break;

			case MotionEvent.ACTION_UP:
	    	case MotionEvent.ACTION_POINTER_UP:
	    	case MotionEvent.ACTION_OUTSIDE:
	    	case MotionEvent.ACTION_CANCEL:
				released(m.getX(), m.getY());
	    		break;
	    		
	    	case MotionEvent.ACTION_MOVE:
				result |= moved(m.getX(), m.getY());
	    		break;
		}
		
      return result;
    }
	
    public final void update(double elapsedTime, double fps) {
    	// Publishes the latest touch snapshot once per update, so the subclass sees stable
    	// pointers for the whole update.
    	if (isRunning())
    		mPointers.flip();

    	if (mAccelerometerInput != null)
    		mOrientationFlags = mAccelerometerInput.mFlags;

    	// Store the executor's current FPS estimate
    	mFPS = fps;
    		
    	// 0.05 seconds per step, i.e. 20 steps per second.
    	double STEP_SIZE = 0.05;
    	
    	// Internal "fixed" update at 20 updates per second. End of loop contains 
    	// the remaining elapsedTime, maximum of one additional update.
    	while (elapsedTime > 0.07f) {
    		onUpdate(STEP_SIZE);
    		elapsedTime -= STEP_SIZE;
    	}
    	
    	// Add an additional fractional update to end-up on correct elapsed time
    	onUpdate(elapsedTime);
    }
    
    protected final PointerSet getPointers() {
    	return mPointers;
    }
    
    protected final int getSteeringFlags() {
    	return mOrientationFlags;
    }
}
