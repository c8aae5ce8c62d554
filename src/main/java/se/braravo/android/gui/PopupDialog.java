package se.braravo.android.gui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * Popup shown as a full-screen child of the parent view, fading in and out. Opening calls
 * onDialogActivating, then onDialogAttached when the in animation starts, then onDialogActivated
 * when it ends. Closing calls onDialogDeactivating; the view is removed only when the out
 * animation ends.
 */
public abstract class PopupDialog  {
	private Activity mActivity = null;
	private PopupDialogListener mListener = null;
	private ViewGroup mParentView = null;
	private ViewGroup mViewGroup = null;
	private ViewGroup mDialog = null;
	private Animation mInAnimation = null;
	private Animation mOutAnimation = null;
	private Animation mInnerInAnimation = null;
	private Animation mInnerOutAnimation = null;
	private boolean mAttached = false;
	private boolean mPrepared = false;
	private boolean mClosing = false;
	private boolean mCloseOnTouchOutside = true;
	private PopupDialogListener.PopupResult mPopupDialogResult;
	private boolean mFirstOpening = true;
	
	/**
	 * Creates the dialog with the default quick fade in/out animations.
	 * setLayoutAndDialog must be called before the dialog can be opened.
	 * @param activity
	 * @param parentView
	 * @param listener
	 */
	public PopupDialog(Activity activity, ViewGroup parentView, PopupDialogListener listener) {
		mActivity = activity;
		mParentView = parentView;
		mListener = listener;
		mInAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_in_quick);
		mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out_quick);
		// These listeners detach the view and report open/close, so every replacement animation
		// must get them again, as the setters do.
		mOutAnimation.setAnimationListener(onAlphaOutListener);
		mInAnimation.setAnimationListener(onAlphaInListener);
	}
	
	/**
	 * Sets the layout and also finds the main dialog view by id.
	 * If animations not are set, default ones are used instead.
	 * Dialog size etc. specified by the dialog view will be used.
	 * @param layoutId The layout id for the main view, containing a dialog view
	 * @param dialogId
	 */
	public final void setLayoutAndDialog(int layoutId, int dialogId) {
		try {
			LayoutInflater factory = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mViewGroup = (ViewGroup)factory.inflate(layoutId, null);
			mDialog = (ViewGroup)mViewGroup.findViewById(dialogId);
			// Set only once inflated; openView and closeView do nothing until this has run.
			mPrepared = true;
		}
		catch(Exception ex) {
		}
	}


	/**
	 * Sets the animation used for fading in the background/body. Defaults to the built-in.
	 * @param animationId
	 */
	public final void setInAnimation(int animationId) {
		try {
			mInAnimation = AnimationUtils.loadAnimation(mActivity, animationId);
		}
		catch(Exception ex) {
			// An unloadable id falls back to the built-in fade so closing still ends in removal.
			mInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in_quick);
		}
		mInAnimation.setAnimationListener(onAlphaInListener);
	}
	
	/**
	 * Sets the animation used for fading out the dialog. Defaults to the built-in.
	 * @param animationId
	 */
	public final void setOutAnimation(int animationId) {
		try {
			mOutAnimation = AnimationUtils.loadAnimation(mActivity, animationId);
		}
		catch(Exception ex) {
			mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out_quick);
		}
		mOutAnimation.setAnimationListener(onAlphaOutListener);
	}

	/**
	 * Sets the animation used when opening the dialog box, inside the dialog view itself,
	 * defaulting to no animation.
	 * @param animationId
	 */
	public final void setInnerInAnimation(int animationId) {
		try {
			mInnerInAnimation = AnimationUtils.loadAnimation(mActivity, animationId);
		}
		catch(Exception ex) {
			// Null means no inner animation; openView and closeView then skip mDialog.
			mInnerInAnimation = null;
		}
	}


	/**
	 * Sets the animation used when closing the dialog box, inside the dialog view itself,
	 * defaulting to no animation.
	 * @param animationId
	 */
	public final void setInnerOutAnimation(int animationId) {
		try {
			mInnerOutAnimation = AnimationUtils.loadAnimation(mActivity, animationId);
		}
		catch(Exception ex) {
			mInnerOutAnimation = null;
		}
	}
	
	/**
	 * Set to false to avoid closing of the view if the user clicks outside the body
	 * @param closeOnTouchOutside
	 */
	public final void setCloseOnTouchOutside(boolean closeOnTouchOutside) {
		mCloseOnTouchOutside = closeOnTouchOutside;
	}
	
	
	/**
	 * Gets the activity (updated on construction).
	 * Is useful for dialogs without layouts i.e. those doing their
	 * own building.
	 * @return The associated activity.
	 */
	public final Activity getActivity() {
		return mActivity;
	}
	
	
	public final boolean isOpen() {
		return mAttached;
	}


	/**
	 * Returns the main attached view.
	 * @return the view
	 */
	public final View getView() {
		return mViewGroup;
	}
	
	
	/**
	 * Returns the main dialog container, if available, null otherwise.
	 * @return
	 */
	public final ViewGroup getDialog() {
		return mDialog;
	}


	/**
	 * Opens the popup dialog view
	 */
	public final void openView() {
		if(!mAttached && mPrepared) {
			// Set before posting to the UI thread so a second call before the runnable runs is
			// ignored.
			mAttached = true;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cleared here so a dialog reopened after closing can be closed again.
					mClosing = false;
					// Add layout params to make it fill the screen
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT); 
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					mParentView.addView(mViewGroup, params);
					if(mCloseOnTouchOutside) {
						// Read at open time only, so changing setCloseOnTouchOutside takes effect
						// on the next open.
						mViewGroup.setOnTouchListener(onClosePopup);
					}
					else {
						mViewGroup.setOnTouchListener(null);
					}
					mViewGroup.requestLayout();
					// Runs after the view is added and before the in animation starts.
					onDialogActivating();
					mViewGroup.startAnimation(mInAnimation);
					if(mInnerInAnimation != null) {
						mDialog.startAnimation(mInnerInAnimation);
					}
				}
			});
		}
	}
	
	/**
	 * Gracefully closes the view (with animation) returning PopupResult OK
	 */
	public final void closeView() {
		closeView(PopupDialogListener.PopupResult.OK);
	}
	

	/**
	 * Closes the view gracefully (with animation)
	 * @param result
	 */
	public final void closeView(PopupDialogListener.PopupResult result) {
		// mClosing stops repeated calls, such as several outside touches, from restarting the fade
		// and overwriting the result. mAttached stays true during the fade-out, so openView is
		// ignored until removal.
		if(mAttached && mPrepared && !mClosing) {
			mClosing = true;
			mPopupDialogResult = result;
			onDialogDeactivating();
			mViewGroup.startAnimation(mOutAnimation);
			if(mInnerOutAnimation != null) {
				mDialog.startAnimation(mInnerOutAnimation);  
			}
		}
	}
	
	
	/**
	 * Called when the in animation starts.
	 */
	protected abstract void onDialogAttached();
	
	/**
	 * Called when the dialog is attached to the view, almost ready to be opened (animation will start).
	 */
	protected abstract void onDialogActivating();
	
	/**
	 * Called when the dialog is fully active.
	 */
	protected abstract void onDialogActivated();
	
	/**
	 * Called when the dialog is scheduled for shutting down.
	 */
	protected abstract void onDialogDeactivating();

	/**
	 * Override this to use the instance on a system Back pressed event.
	 * @return true if backPressed is handled by the dialog, false otherwise.
	 */
	public boolean handleBackPressed() {
		return false;
	}

	private View.OnTouchListener onClosePopup = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touch coordinates are relative to mViewGroup, while mDialog's bounds are relative to
			// its own parent. The two match when that parent is mViewGroup.
			if(mPrepared && mDialog != null) {
				if(event.getX() < mDialog.getLeft() || event.getX() > mDialog.getRight()
						|| event.getY() < mDialog.getTop() || event.getY() > mDialog.getBottom()) {
					closeView(PopupDialogListener.PopupResult.OK);
				}
			}
			// Consumes every touch reaching the background so views beneath the popup get none.
			return true;
		}
	};

	
	private Animation.AnimationListener onAlphaOutListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mParentView.removeView(mViewGroup);
			// Cleared only after removal, so isOpen reports true throughout the fade-out.
			mAttached = false;
			if(mListener != null) {
				mListener.onPopupClosed(mPopupDialogResult);
			}
		}
	};

	
	private Animation.AnimationListener onAlphaInListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if(mFirstOpening) {
				mViewGroup.requestLayout();
				mFirstOpening = false;
			}
			onDialogAttached();
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			onDialogActivated();
			if(mListener != null) {
				mListener.onPopupOpened();
			}
		}
	};
	
}
