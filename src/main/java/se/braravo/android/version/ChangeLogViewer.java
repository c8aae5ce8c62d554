/*
 * Loads a changelog from the app's assets and shows it in a dialog. The listener is told through
 * onChangeLogClosed when the dialog ends or cannot be shown. loadChangeLog must succeed before
 * shouldAutoShow or showChangeLog have a log to work with; without one, they return false or
 * report closing at once. loadAndShowChangeLog chains the two steps.
 */
package se.braravo.android.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ChangeLogViewer {
	
	private Activity mActivity;
	private ChangeLogListener mCallbackInterface;
	private ChangeLog mChangeLog;
	
	public ChangeLogViewer( Activity activity, ChangeLogListener callbackInterface ) {
		mActivity = activity;
		mCallbackInterface = callbackInterface;
	}
	
	public boolean loadChangeLog() {
		InputStream stream = null;
        try {
        	try {
        		// A file for the default locale's language is preferred, such as
        		// "changelog-sv.xml", with "changelog.xml" as the fallback. If both fail, the
        		// stream stays null, the loader returns null and the result is false.
        		String lang = Locale.getDefault().getLanguage();
        		stream = mActivity.getAssets().open( "changelog-"+lang+".xml" );
        	} catch (Exception e) {
        	}
        	
        	if ( stream == null ) {
        		stream = mActivity.getAssets().open( "changelog.xml" );
        	}
		} catch (IOException e) {
		}
        mChangeLog = ChangeLogLoader.loadChangeLogXMLStream( mActivity, stream );		
        return ( mChangeLog != null );
	}

	public boolean shouldAutoShow( String fromVersion ){
		if ( mChangeLog != null ) {
            return mChangeLog.autoShowVersion( fromVersion );
		} else {
			return false;
		}
	}
	
	public void showChangeLog() {
		if ( mChangeLog != null ) {
			showDialog( mActivity, mCallbackInterface, mChangeLog );
		} else {
			// With no log loaded, the listener hears of closing at once, so callers can rely on
			// the callback either way.
			mCallbackInterface.onChangeLogClosed();
		}
	}
	
	public void loadAndShowChangeLog() {
		boolean ok = loadChangeLog();
		if (ok) {
			showChangeLog();
		} else {
			mCallbackInterface.onChangeLogClosed();
		}
	}

	private static void showDialog( Activity activity, final ChangeLogListener callbackInterface, ChangeLog changeLog ) {
        try {
        	LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	
            // The layout must contain the title, panel and OK button ids looked up below; a
            // missing one throws and ends in the catch.
            final Dialog dialog = new Dialog( activity, R.style.ChangesDialogTheme );
            
            dialog.setContentView( R.layout.changelog_layout );
            
            TextView title = (TextView) dialog.findViewById( R.id.changeLog_Title );
            title.setText( activity.getString(R.string.app_name) );
            
            LinearLayout panel = (LinearLayout) dialog.findViewById( R.id.changeLog_Panel );
            
            // At most the first four releases are shown, in file order. Each gets a title line of
            // the version label, name and date, followed by one inflated row per change.
            for ( int i = 0; i < changeLog.items.size() && i < 4; i++ ) {
            	ChangeLogRelease release = changeLog.items.get(i);
                TextView releaseTitle = new TextView( activity );
                releaseTitle.setText( activity.getString(R.string.version_version) + " " + release.versionName + " (" + release.versionDate + ")" );
                releaseTitle.setPadding( 0, 15, 0, 0);
            	panel.addView( releaseTitle );
                for ( int j = 0; j < release.changes.size(); j++ ) {
	                LinearLayout releaseItemLayout = (LinearLayout) layoutInflater.inflate(R.layout.changelog_release_item_layout, null);
	                TextView releaseItem = (TextView) releaseItemLayout.findViewById(R.id.changeLog_releaseItem);
	                releaseItem.setText( release.changes.get(j) ); 
	            	panel.addView( releaseItemLayout );
                }
            }
            
            Button ok_button = (Button) dialog.findViewById(R.id.changeLog_OkButton);
            // The OK button and a cancel (such as the back key) both dismiss the dialog and notify
            // the listener.
            ok_button.setOnClickListener( new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    callbackInterface.onChangeLogClosed();
                }

            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    arg0.dismiss();
                    callbackInterface.onChangeLogClosed();
                }
            });
            dialog.show();
        
        } catch (Exception e) {
            // A failure while building the dialog still notifies the listener, so the caller's
            // flow goes on without a changelog.
            callbackInterface.onChangeLogClosed();
        }
	}
	
}
