/*
 * Runs a 2D engine as a set of screens: at most one present EngineState, and while switching, one
 * StateTransition that takes over drawing until it finishes. setStateTransition only queues a
 * transition. onUpdate adopts it on the next tick and advances it, and when it finishes, its
 * target becomes the present state and the EngineController is told. The controller also hears
 * when a state reports it is finished, and when a transition leaves no state. Drawing and
 * animation go to the running transition if there is one, otherwise to the present state. Touch
 * input is dropped while a transition runs.
 */
package se.braravo.android.game2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import se.braravo.android.game.GameEngine;
import se.braravo.android.game.GameViewer2D;

public class GameEngine2D extends GameEngine implements GameViewer2D
{
	/**
	 * Starts at 1x1, so the first resize to any real size counts as a change.
	 */
	private Point mScreenSize = new Point(1, 1);

	private boolean mDebugging = false;
	private Paint mDebugFont;

	private StateTransition mPresentTransition = null;
	private StateTransition mNextTransition = null;
	private EngineState mPresentState = null;

	private ScreenBackground mScreenBackground = null;

	private EngineController mEngineController;
	
	public GameEngine2D(Context context, int targetTicksPerSecond, boolean useLongDelay, EngineController engineController)
	{
		super(context, targetTicksPerSecond, useLongDelay);
		mEngineController = engineController;
		// The controller receives this engine while the engine is still being constructed.
		mEngineController.setEngine(this);
	}
	
	@Override
	protected void onStart()
	{
	}

	@Override
	protected void onStop()
	{
	}

	/**
	 * Only queues the transition. Drawing and input stay with the old state until the next
	 * onUpdate, and a call made during a running transition replaces it from that tick on.
	 */
	public void setStateTransition(StateTransition transition)
	{
		mNextTransition = transition;
	}

	public void setBackground(ScreenBackground screenBackground)
	{
		mScreenBackground = screenBackground;
	}

	public void setDebugging()
	{
		mDebugging = true;

		mDebugFont = new Paint();
		mDebugFont.setColor(Color.WHITE);
		Typeface tf = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
		mDebugFont.setTypeface(tf);
		mDebugFont.setTextAlign(Paint.Align.LEFT);
		mDebugFont.setTextSize(16);
	}

	public Point getScreenSize()
	{
		return mScreenSize;
	}

	public void resize(Point size)
	{
		// Layout runs only when the size actually changes, but setGameViewChanged is signalled on
		// every call.
		if( (size.x != mScreenSize.x) || (size.y != mScreenSize.y) )
		{
			mScreenSize.set(size.x, size.y);

			if( mPresentState != null )
			{
				mPresentState.layout(mScreenSize);
			}
		}
		setGameViewChanged();
	}

	@Override
	public void drawFrame(Canvas canvas)
	{
		if( mPresentTransition == null )
		{
			if( mPresentState != null )
			{
				// A state can turn off the shared background by returning false from
				// drawBackground.
				if( (mScreenBackground != null) && mPresentState.drawBackground() )
				{
					mScreenBackground.draw(canvas);
				}
				mPresentState.drawFrame(canvas);
			}
		}
		else
		{
			if( (mScreenBackground != null) && mPresentTransition.drawBackground() )
			{
				mScreenBackground.draw(canvas);
			}
			mPresentTransition.drawFrame(canvas);
		}
	}

	@Override
	public void preDraw(Canvas canvas)
	{
	}

	@Override
	public void postDraw(Canvas canvas)
	{
		if( mDebugging )
		{
			// The text sits 20 pixels above the bottom of the last known screen size.
			canvas.drawText("[" + mScreenSize.x + "," + mScreenSize.y + "], FPS = " + mFPS, 0, mScreenSize.y - 20, mDebugFont);
		}
	}

	@Override
	public boolean isAnimating()
	{
		// Reports animating whenever a transition runs or no state exists, so only a present state
		// can report false.
		if( mPresentTransition == null )
		{
			if( mPresentState != null )
			{
				return mPresentState.isAnimating();
			}
		}
		return true;
	}

	@Override
	public boolean pressed(float x, float y)
	{
		// Touches during a transition are not handled and return false.
		if( mPresentTransition == null )
		{
			if( mPresentState != null )
			{
				return mPresentState.pressed(x, y);
			}
		}

		return false;
	}

	@Override
	public void released(float x, float y)
	{
		if( mPresentTransition == null )
		{
			if( mPresentState != null )
			{
				mPresentState.released(x, y);
			}
		}
	}

	@Override
	public boolean moved(float x, float y)
	{
		if( mPresentTransition == null )
		{
			if( mPresentState != null )
			{
				return mPresentState.moved(x, y);
			}
		}
		return false;
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onUpdate(double ticTime)
	{
		// Copies the queued transition at the start of each tick; drawFrame and the input methods
		// read mPresentTransition, so a queued switch takes effect here.
		mPresentTransition = mNextTransition;
		if( mNextTransition == null )
		{
			if( mPresentState != null )
			{
				if( !mPresentState.isFinished() )
				{
					mPresentState.onUpdate(ticTime);
				}
				else
				{
					// The state is cleared before the controller is told, so frames after this
					// draw nothing until a transition supplies a new state.
					EngineState old = mPresentState;
					mPresentState = null;
					mEngineController.stateRemoved(old);
				}
			}
		}
		else
		{
			// Both fields hold the same object here, so this update advances the transition
			// checked on the next line.
			mNextTransition.update(ticTime);
			if( mPresentTransition.isFinished() )
			{
				// The target becomes present before the controller is notified. If the target is
				// null, the engine is left without a state and the controller hears about it
				// through onEmptyState.
				mPresentState = mPresentTransition.getToState();
				mEngineController.onTransitionFinished(mPresentTransition.getFromState(), mPresentTransition.getToState());
				mPresentTransition = null;
				mNextTransition = null;
				if( mPresentState == null )
				{
					mEngineController.onEmptyState();
				}
			}
		}
	}

	@Override
	public boolean isInitialized()
	{
		// Always reports ready; nothing has to be set up before use.
		return true;
	}
}
