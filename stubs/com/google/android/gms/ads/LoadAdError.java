// Stand-in for the Google Mobile Ads SDK's LoadAdError: the error handed to a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError
{
    public LoadAdError(int pCode, String pMessage)
    {
        super(pCode, pMessage);
    }
}
