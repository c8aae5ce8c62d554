/*
 * Builds the About popup: it fills the version line with the package's version name and a build
 * date, and wires click handlers for the change log, the list of other products and rating the
 * game. The build date is the timestamp of the classes.dex entry inside the installed APK,
 * formatted as yyyy-MM-dd. Whether the game was rated is a boolean in a private SharedPreferences
 * file. The constructor reads it to decide whether the rate action is shown, and a click on that
 * action writes it, hides the view and then opens the store listing.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.android.products.ProductManager;
import se.braravo.android.version.ChangeLogListener;
import se.braravo.android.version.ChangeLogViewer;
import se.braravo.xmastree.R;

public class GameAboutPopup extends PopupDialog
{
	/**
	 * Preferences file name and boolean key that together hold the rated flag; the constructor
	 * reads and setGameRated writes this same pair, so both must change together.
	 */
	private static final String RATED_SETTING		= "XMASTREE_RATING";
	private static final String RATED_VALUE			= "XMASTRESS_RATED";
	
	public GameAboutPopup(Activity activity, ViewGroup parent, PopupDialogListener listener)
	{
		super(activity, parent, listener);
		
		setLayoutAndDialog(R.layout.popup_about, R.id.gameAbout_popup);
		
		setInnerInAnimation(R.anim.grow_in);
		setInnerOutAnimation(R.anim.grow_out);
		
		TextView view = null;
		view = (TextView)getView().findViewById(R.id.info_versionText);
		// Any failure here, such as missing package info, leaves the version view with the text
		// from the layout.
		try
		{
			// The string resource takes two format arguments in this order: version name, then
			// build date, which is an empty string when getBuildDate fails.
			view.setText(activity.getString(R.string.info_versionText, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, getBuildDate()));
		}
		catch (Exception e)
		{
		}
		
		view = (TextView)getView().findViewById(R.id.info_versionChangeLog);
		view.setOnClickListener(onShowChangeLog);
		
		view = (TextView)getView().findViewById(R.id.info_companyProducts);
		view.setOnClickListener(onShowMoreGames);
		
		view = (TextView)getView().findViewById(R.id.info_rateAction);
		if (view != null)
		{
			// Hidden when the preferences are unavailable or the game is already rated
			boolean bVisible = false;
			SharedPreferences prefs = activity.getSharedPreferences(RATED_SETTING, Activity.MODE_PRIVATE);
			if (prefs != null)
			{
				// A missing key reads as false, so a fresh install shows the rate action.
				bVisible = !prefs.getBoolean(RATED_VALUE, false);
			}
			
			if (bVisible)
			{
				view.setOnClickListener(onRateGame);
			}
			else
			{
				view.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDialogAttached()
	{
	}
	
	@Override
	protected void onDialogActivating()
	{
	}
	
	@Override
	protected void onDialogActivated()
	{
	}
	
	@Override
	protected void onDialogDeactivating()
	{
	}
	
	private View.OnClickListener onShowChangeLog = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			(new ChangeLogViewer(getActivity(), onChangeLogListener)).loadAndShowChangeLog();
		}
	};
	private ChangeLogListener onChangeLogListener = new ChangeLogListener()
	{
		@Override
		public void onChangeLogClosed()
		{
		}
	};
	
	private View.OnClickListener onShowMoreGames = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ProductManager productMngr = new ProductManager(getActivity());
			productMngr.showOtherProducts(null);
		}
	};
	
	private View.OnClickListener onRateGame = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The flag is committed and the action hidden before leaving for the store.
			setGameRated();
			openRateGame();
		}
	};
	
	/**
	 * Opens the APK at sourceDir as a zip and returns the modification time of its classes.dex
	 * entry, formatted as yyyy-MM-dd with the default locale and time zone; any exception yields
	 * an empty string.
	 */
	private String getBuildDate()
	{
		try
		{
			ApplicationInfo apk = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 0);
			ZipFile zf = new ZipFile(apk.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			long time = ze.getTime();
			return new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(time));
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	private void setGameRated()
	{
		SharedPreferences prefs = getActivity().getSharedPreferences(RATED_SETTING, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		if (editor != null)
		{
			editor.putBoolean(RATED_VALUE, true);
			// commit writes synchronously, so the flag is on disk before the store activity
			// starts.
			editor.commit();
		}
		
		TextView view = (TextView)getView().findViewById(R.id.info_rateAction);
		if (view != null)
		{
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Tries the market: scheme first; if no activity can handle it, it falls back to the web
	 * listing URL for the same package id.
	 */
	private void openRateGame()
	{
		Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
	    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    try
	    {
	        getActivity().startActivity(goToMarket);
	    }
	    catch (ActivityNotFoundException e)
	    {
	        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
	                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
	    }
	}

}
