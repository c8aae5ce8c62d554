// Stand-in for the User Messaging Platform's FormError: an error code with a message.
package com.google.android.ump;

public class FormError
{
    private final int mErrorCode;
    private final String mMessage;

    public FormError(int pErrorCode, String pMessage)
    {
        mErrorCode = pErrorCode;
        mMessage = pMessage;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public String getMessage()
    {
        return mMessage;
    }
}
