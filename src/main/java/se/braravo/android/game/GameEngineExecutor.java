package se.braravo.android.game;

import android.view.MotionEvent;
import android.view.View;

/**
 * Runs engine updates and redraws on its own thread. The thread stays alive only while it is the
 * one stored in mThread.
 */
public class GameEngineExecutor implements Runnable, View.OnTouchListener {

	private GameEngine mGameEngine;
	private GameView mGameView;
	private Thread mThread = null;

	private boolean mExtendedSleep;
	private long mSleepShort;
	private final long mSleepLong = 200;

	private long mCurrentTime;
	private long mPrevTime;
	private double mElapsedTime;
	private double mFPS = 25.0;

	private double mMaxFPS = 40.0;
	private double mMinFps = 20.0;
	
	public GameEngineExecutor(  GameEngine gameEngine, 
								GameView gameView, 
								boolean requireExtendedSleep, 
								long sleepTime, 
								double minFps, 
								double maxFps) {
		mGameEngine = gameEngine;
		mGameView = gameView;
		mGameView.setTouchListener(this);
		
		mExtendedSleep = requireExtendedSleep;
		mSleepShort = sleepTime;
		
		mMinFps = minFps;
		mMaxFPS = maxFps;
	}

	/** Call this method from your activity (e.g. onResume) **/
	public void resume() {
		mGameView.resumeRendering();

		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
		}
	}

	/** Call this method from your activity (e.g. onPause) **/
	public void pause() {
		mGameView.pauseRendering();
		
		if (mThread != null) {
			Thread tmpThread = mThread;
			// mThread is cleared before interrupting, so the woken thread finds the loop condition
			// false and exits.
			mThread = null;
			tmpThread.interrupt();
		}
	}

	@Override
	public synchronized void run() {
		mCurrentTime = System.currentTimeMillis();
	
		while (mThread == Thread.currentThread()) {
			try {
				updateTime();

				// Updates will be stored & render cached off-screen
				mGameEngine.update(mElapsedTime, mFPS);

				// Request the render view to draw the lastest state of the game engine/game logic
				mGameView.redraw();

				if (!mGameEngine.isAnimating() && mExtendedSleep) {
					Thread.sleep(mSleepLong);
				} else {
					// Sleep times adjusted dynamically to target designated FPS range
					if (mFPS < mMinFps) {
						// Sleep changes by 1 ms per frame and is kept within 2 to 30 ms.
						if (--mSleepShort < 2) {
							mSleepShort = 2;
						}
					}
					if (mFPS > mMaxFPS) {
						if (++mSleepShort > 30) {
							mSleepShort = 30;
						}
					}

					Thread.sleep(mSleepShort);
				}
			} catch (InterruptedException e) {
				// Interruption is used to force an almost instantaneous feedback when the user taps on the game
			}
		}
	}

	private void updateTime() {
		mPrevTime = mCurrentTime;
		mCurrentTime = System.currentTimeMillis();
		// Example: 40 ms between frames gives 0.04 seconds.
		mElapsedTime = (mCurrentTime - mPrevTime) * .001; // Seconds
		// Frames with zero elapsed time skip the FPS update, avoiding division by zero.
		if (mElapsedTime > 0.00001) {
			double newFps = 1.0 / mElapsedTime;

			// Smoothen out sudden FPS spikes
			mFPS = (19.0 * mFPS + 1.0 * newFps) * 0.05;
		}
	}

	@Override
	public boolean onTouch(View pView, MotionEvent pEvent) {
		// Touches are only consumed while the thread is running.
		if (mThread != null) {
			mGameEngine.onTouch(pEvent);

			// Only extended-sleep mode needs waking, since its 200 ms sleep would delay the
			// response.
			if (mExtendedSleep) {
				// Jump out of sleep and update the animation immediately
				mThread.interrupt();
			}
			
			return true;
		}
		return false;
	}
	
	public double getFPS() {
		return mFPS;
	}
}
