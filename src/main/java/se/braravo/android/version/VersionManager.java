/*
 * Runs the startup version check. It compares the installed app version with the one saved in
 * shared preferences at the last run, saves the current one, and lets the caller migrate data once
 * per skipped version code. It then shows a first-run consent dialog for users placed in listed
 * countries, followed by either an automatic changelog or a plain versionOK callback. Location is
 * guessed from the SIM country, then the network country, then the default time zone.
 */
package se.braravo.android.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import java.util.TimeZone;

public class VersionManager {
	
	private static final String VERSION_INORMATION = "VERSION_INFORMATION";
	private static final String STORED_VERSION_NAME = "VersionName";
	private static final String STORED_VERSION_CODE = "VersionCode";
	private static final boolean SHOW_CHANGELOG = true;
	
	/**
	 * The final callback comes only after the consent step ends, which may be after a dialog
	 * closes, so the check is not complete when this returns. An exception before the consent step
	 * goes straight to versionOK.
	 */
	public static void checkVersion( final Activity activity, final VersionInterface callbackInterface, boolean showConsent ) {
		try {
			// Get current version info
			final String packageVersionName = getPackageVersionName(activity, "1.0.0");
			// Stored values fall back to the package values, so on the very first run no update is
			// applied and no changelog is shown.
			final String storedVersionName = getStoredVersionName(activity, packageVersionName );
			final int packageVersionCode = getPackageVersionCode(activity, 1);
			int storedVersionCode = getStoredVersionCode(activity, packageVersionCode);
			
			// Store version info
			storeVersionInformation( activity, packageVersionName, packageVersionCode );
			
			// Apply updates
			if ( storedVersionCode < packageVersionCode ) {
				// The new version is already stored at this point, so at the next start the two
				// codes match and these updates do not run again.
				applyUpdates( activity, callbackInterface, storedVersionCode, packageVersionCode );
			}

			// Show consent dialog on first startup
			showCookieConsent( activity, showConsent, new ConsentListener() {
				
				public void onFinished() {
					// Show changelog if version has changed
					if ( isNewerVersion( packageVersionName, storedVersionName ) ) {
						new ChangeLogAutoViewer(activity, callbackInterface, packageVersionName).run();
					} else {
						callbackInterface.versionOK();
					}
				}
			});
			// Continues in the consent listener
			return;
		} catch (Exception e) {
		}
		
		callbackInterface.versionOK();
	}

	private static String getStoredVersionName(Activity activity, String fallbackName) {
		final SharedPreferences activityPreferences = activity.getSharedPreferences( VERSION_INORMATION, Context.MODE_PRIVATE);
		return activityPreferences.getString( STORED_VERSION_NAME, fallbackName );
	}

	private static String getPackageVersionName(Activity activity, String fallbackName ) {
		String versionName = fallbackName;
		try {
			final PackageManager packageManager = activity.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo( activity.getPackageName(), 0 );
			versionName = info.versionName;
		} catch (Exception ex ) {
		}
		return versionName;
	}
	
	private static int getStoredVersionCode(Activity activity, int fallbackCode) {
		final SharedPreferences activityPreferences = activity.getSharedPreferences( VERSION_INORMATION, Context.MODE_PRIVATE);
		return activityPreferences.getInt( STORED_VERSION_CODE, fallbackCode );
	}

	private static int getPackageVersionCode(Activity activity, int fallbackCode ) {
		int versionCode = fallbackCode;
		try {
			final PackageManager packageManager = activity.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo( activity.getPackageName(), 0 );
			versionCode = info.versionCode;
		} catch (Exception ex ) {
		}
		return versionCode;
	}
	
	/**
	 * Compares component by component, and the first that differs decides; comparison stops at
	 * the shorter array. Example: "1.2.0" against "1.1.9" is true at the second component.
	 */
	private static boolean isNewerVersion( String newVersion, String oldVersion ) {
		int[] newer = versionStringToVersionArray(newVersion);
		int[] older = versionStringToVersionArray(oldVersion);
		for ( int i = 0; i < newer.length && i < older.length; i++ ) {
			if ( older[i] < newer[i] ) {
				return true;
			}
			if ( older[i] > newer[i] ) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Splits on dots into at most three numbers, keeping the default 1.0.0 in places that are not
	 * parsed; the final character closes the last block. "2.5" gives 2, 5, 0, and "7" gives 7, 0,
	 * 0.
	 */
	private static int[] versionStringToVersionArray( String versionString ) {
		int[] version = { 1, 0, 0 };
		String block = "";
		int i = 0;
		for ( int j = 0; j < versionString.length(); j++ ) {
			if ( versionString.charAt(j) == '.' || j == versionString.length()-1 ) {
				try {
					if ( j == versionString.length()-1 ) {
						block += versionString.charAt(j);
					}
					version[i] = Integer.parseInt(block);
					i++;
					block = "";
				} catch (Exception e) {
				}
			} else {
				block = block + versionString.charAt(j);
			}
		}
		return version;
	}
	
	private static void storeVersionInformation( Activity activity, String versionName, int versionCode ) {
		final SharedPreferences activityPreferences = activity.getSharedPreferences( VERSION_INORMATION, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefsEditor = activityPreferences.edit();
		prefsEditor.putString( STORED_VERSION_NAME, versionName );
		prefsEditor.putInt( STORED_VERSION_CODE, versionCode );
		// commit writes synchronously, so the values are saved before any updates or dialogs run.
		prefsEditor.commit();
	}
	
	private static void applyUpdates( Activity activity, VersionInterface callbackInterface, int fromVersion, int toVersion) {
		// Makes one callback per skipped code, each with the target: going from code 3 to 5 calls
		// applyUpdates(3, 5) and then applyUpdates(4, 5).
		for ( int version = fromVersion; version < toVersion; version++) {
			callbackInterface.applyUpdates( version, toVersion );
		}
	}

	private static void showCookieConsent( final Activity activity, boolean show, final ConsentListener listener ) {
		// Records whether a dialog took over the call to onFinished. If no dialog is needed, or
		// building it throws before show, the listener is called at the end instead.
		boolean consentShown = false;
		
		try {
			if ( show && isEuropeanUnion(activity) ) {
				
				final SharedPreferences consentPreferences = activity.getSharedPreferences( "localCookiePreferences" , Context.MODE_PRIVATE);
				// Both closing paths set this flag, so the dialog appears only until the user
				// first closes it.
				final boolean isConsentShown = consentPreferences.getBoolean("isCookieConsentShown", false);
				
				// Show cookie consent on first startup
				if ( !isConsentShown ) {
					
					final Dialog dialog = new Dialog(activity, R.style.ConsentDialogTheme);
					dialog.setContentView(R.layout.consent_layout);
					
					// getText returns a CharSequence, so this cast requires the resource to be
					// plain, unstyled text.
					final String link = (String) activity.getText(R.string.consent_link_link);
					
					Button infoButton = (Button) dialog.findViewById(R.id.consent_InfoButton); 
					infoButton.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {
					    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					        activity.startActivity(intent);
					    }
					});
					
					Button okButton = (Button) dialog.findViewById(R.id.consent_OkButton);
					okButton.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {
					        dialog.dismiss();
					        consentPreferences.edit().putBoolean("isCookieConsentShown", true).commit();
							listener.onFinished();
					    }
					});
					
		            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                @Override
		                public void onCancel(DialogInterface dialog) {
		                	dialog.dismiss();
	                    	consentPreferences.edit().putBoolean("isCookieConsentShown", true).commit();
							listener.onFinished();
		                }
		            });
		            
					dialog.show();
					
					consentShown = true;
				}
			}
		} catch (Exception e) {
		}
		
		if (!consentShown) {
			listener.onFinished();
		}
	}
	
	/**
	 * Tries three sources in turn and returns true at the first match. A source that throws or
	 * gives no two-letter code falls through to the next one.
	 */
	private static boolean isEuropeanUnion( Activity activity ) {
		String countryISO;
		
		// 1. Check SIM country setting
		try {
			TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			countryISO = telephonyManager.getSimCountryIso();
			if ( countryISO != null && countryISO.length() == 2 ) {
				if ( EUCountry.contains(countryISO.toUpperCase()) ) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		
		// 2. Check network country setting (not reliable on CDMA)
		try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country is read only when the phone type is neither CDMA nor none.
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA &&
            	telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            	countryISO = telephonyManager.getNetworkCountryIso();
    			if ( countryISO != null && countryISO.length() == 2 ) {
    				if ( EUCountry.contains(countryISO.toUpperCase()) ) {
    					return true;
    				}
    			}
            }
		} catch (Exception e) {
		}
		
		// 3. Check default time zone
		try {
			String timezoneID = TimeZone.getDefault().getID().toLowerCase();
			// Accepts time zone IDs such as "Europe/Stockholm", which in lower case contains
			// "euro" and has at least ten characters.
			if ( timezoneID.length() >= 10 && timezoneID.contains("euro") ) {
				return true;
			}
		} catch (Exception e) {
		}
		
		return false;
	}
	
	private enum EUCountry {
		/**
		 * contains matches by constant name, ignoring case, through a linear scan. EL and UK sit
		 * beside GR and GB so either spelling matches.
		 */
		AT, BE, BG, HR, CY, CZ, DK, EE, FI, FR, DE, GR, HU, IE, IT, LV, LT, LU, MT, NL, PL, PT, RO, SK, SI, ES, SE, GB,
		GF, PF, TF, EL, UK,
		// Not EU
		ME, IS, AL, RS, TR, MK;
		
	    public static boolean contains(String test) {
	    	EUCountry[] countries = EUCountry.values();
	        for (EUCountry country : countries) {
	            if (country.name().equalsIgnoreCase(test)) {
	                return true;
	            }
	        }
	        return false;
	    }
	}
}
