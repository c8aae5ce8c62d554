/*
 * Runs the splash screen: showSplash animates the logo frame and passes that animation's start and
 * end to the SplashListener, while the other methods show or hide the loading and logo views. Once
 * wipeLogo has removed the logo, showSplash and setLogoVisible do nothing.
 */
package se.braravo.android.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SplashManager implements Animation.AnimationListener {

	private Activity mActivity = null;
	private SplashListener mSplashListener = null;
	/**
	 * Both flags start true, so setLoadingVisible(true) returns without touching the view even if
	 * the layout begins with it hidden.
	 */
	private boolean mLoadingVisible = true;
	private boolean mLogoVisible = true;
	private boolean mLogoWiped = false;
	
	
	public SplashManager(Activity activity, SplashListener splashListener) {
		mActivity = activity;
		mSplashListener = splashListener;
	}
	
	public void showSplash() {
		if(!mLogoWiped) {
			LinearLayout logo = (LinearLayout)mActivity.findViewById(R.id.logoFrame);
			if(logo != null) {
				Animation splashAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.splash_animation);
				splashAnimation.reset();
				// Fill-after keeps the logo frame in the animation's end state, and the start
				// offset delays it by 200 ms.
				splashAnimation.setFillEnabled(true);
				splashAnimation.setFillAfter(true);
				splashAnimation.setStartOffset(200);
				splashAnimation.setAnimationListener(this);
				logo.startAnimation(splashAnimation);
			}
		}
	}
	
	public void setLoadingVisible(boolean value) {
		if(mLoadingVisible == value) {
			return;
		}
		View loadingFrame = mActivity.findViewById(R.id.loadingView);
		if(loadingFrame != null) {
			loadingFrame.setVisibility(value ? View.VISIBLE : View.GONE);
		}
		mLoadingVisible = value;
	}

	public void setLogoVisible(boolean value) {
		if(mLogoWiped) {
			return;
		}
		else {
			View logo = mActivity.findViewById(R.id.logoView);
			if(logo != null) {
				logo.setVisibility(value ? View.VISIBLE : View.GONE);
			}
			mLogoVisible = value;
		}
	}
	
	public void wipeLogo() {
		if(mLogoWiped) {
			return;
		}
		// Hiding first leaves isLogoVisible false after the wipe. mLogoWiped is set only if
		// removal does not throw, so a failed wipe can be retried.
		setLogoVisible(false);
		try {
			View logo = mActivity.findViewById(R.id.logoView);
			if(logo != null) {
				ViewGroup frame = (ViewGroup)logo.getParent();
				if(frame != null) {
					frame.removeView(logo);
				}
			}
			mLogoWiped = true;
		}
		catch(Exception ex) {
		}
	}
	
	public boolean isLogoVisible() {
		return mLogoVisible;
	}

	
	public boolean isLoadingVisible() {
		return mLoadingVisible;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Start and end callbacks call the listener without a null check, so it must be non-null.
		mSplashListener.onSplashEnded();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		mSplashListener.onSplashStarted();
	}
}
