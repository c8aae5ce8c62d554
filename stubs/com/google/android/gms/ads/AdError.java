// Stand-in for the Google Mobile Ads SDK's AdError: an error code with a message.
package com.google.android.gms.ads;

public class AdError
{
    private final int mCode;
    private final String mMessage;

    public AdError(int pCode, String pMessage)
    {
        mCode = pCode;
        mMessage = pMessage;
    }

    public int getCode()
    {
        return mCode;
    }

    public String getMessage()
    {
        return mMessage;
    }

    @Override
    public String toString()
    {
        return "Code: " + mCode + ", Message: " + mMessage;
    }
}
