/*
 * Base class for one engine state, holding the activity, the state controller and its own copy of
 * the screen size. activate and deactivate change mActive and call onActivated or onDeactivated
 * only when the flag actually changes, so repeated calls do not fire the events twice.
 * layout(Point) stores the new size before calling the subclass layout(). The default touch
 * handlers do nothing, and pressed and moved return false.
 */
package se.braravo.android.game2d;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;

public abstract class EngineState {
	
	protected Activity mActivity;
	protected StateController mStateController;
	
	protected Point mScreenSize = new Point();
	private boolean mFinished = false;
	private boolean mActive = false;
	
	public EngineState(Activity activity, Point screenSize, StateController stateController) {
		
		mActivity = activity;
		// The size is copied into this state's own Point, so later changes to the caller's Point
		// do not reach it.
		mScreenSize.set(screenSize.x, screenSize.y);		
		mStateController = stateController;
	}
	
	/**
	 * No method in this class clears the flag once it is set.
	 */
	public final void setFinished() {
		
		mFinished = true;
	}
	
	public final boolean isFinished() {
		
		return mFinished;
	}
	
	public final boolean isActive() {
		
		return mActive;
	}
	
	/**
	 * Override the activate and deactivate events (onActivated and onDeactivated) instead of these
	 * functions.
	 */
	protected final void activate() {
		
		if (!mActive) {
			
			mActive = true;
			onActivated();
		}
	}
	
	protected final void deactivate() {
		
		if (mActive) {
			
			mActive = false;			
			onDeactivated();
		}
	}
	
	public final void layout(Point screenSize) {
		
		mScreenSize.set(screenSize.x, screenSize.y);		
		layout();
	}
		
	public abstract void pause();
	public abstract void resume();
	public abstract void onUpdate(double dt);
	public abstract void layout();	
	public abstract void drawFrame(Canvas canvas);
	public abstract boolean drawBackground();
	public abstract void onActivated();
	public abstract void onDeactivated();
	public abstract void onCreateUIElements();	
	public abstract boolean handleBackPressed();
	public abstract boolean isAnimating();
	
	public boolean pressed(float x, float y) {
		
		return false;
	}
	
	public boolean moved(float x, float y) {
		
		return false;
	}
	
	public void released(float x, float y) {
		
		// Nothing in here
	}
	
}
