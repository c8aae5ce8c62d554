package se.braravo.android.ads;

import android.util.Log;

/**
 * Log output of the ad layer. Nothing is logged unless setShowInfo(true) has been called.
 */
public class AdDebugInfo
{
    public enum InfoType { Debug, Warning }

    private static final String TAG = "AdDebugInfo";
    private static boolean mShowInfo = false;

    public static void setShowInfo(boolean pShowInfo)
    {
        mShowInfo = pShowInfo;
    }

    public static void printDebugInfo(InfoType pType, String pInfo)
    {
        if (mShowInfo)
        {
            if (pType == InfoType.Warning)
            {
                Log.w(TAG, pInfo);
            }
            else
            {
                Log.d(TAG, pInfo);
            }
        }
    }
}
