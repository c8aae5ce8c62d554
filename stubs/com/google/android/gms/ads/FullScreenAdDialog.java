// Helper of the Google Mobile Ads SDK stand-in (no class of that SDK): the plain full-screen dialog that the interstitial and rewarded stand-ins show.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FullScreenAdDialog
{
    /**
     * Opens a full-screen dialog with the word "Ad" and a close button over pActivity. Once shown it
     * reports onAdShowedFullScreenContent and onAdImpression. On any close it runs pOnClose, when
     * given, and then reports onAdDismissedFullScreenContent.
     */
    public static void show(Activity pActivity, final FullScreenContentCallback pCallback, final Runnable pOnClose)
    {
        final Dialog lDialog = new Dialog(pActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        TextView lText = new TextView(pActivity);
        lText.setText("Ad");
        lText.setTextSize(48);
        lText.setGravity(Gravity.CENTER);

        Button lClose = new Button(pActivity);
        lClose.setText("Close");
        lClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View pView)
            {
                lDialog.dismiss();
            }
        });

        LinearLayout lLayout = new LinearLayout(pActivity);
        lLayout.setOrientation(LinearLayout.VERTICAL);
        lLayout.setGravity(Gravity.CENTER);
        lLayout.addView(lText);
        lLayout.addView(lClose);
        lDialog.setContentView(lLayout);

        lDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface pDialog)
            {
                pCallback.onAdShowedFullScreenContent();
                pCallback.onAdImpression();
            }
        });
        lDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface pDialog)
            {
                if (pOnClose != null)
                {
                    pOnClose.run();
                }
                pCallback.onAdDismissedFullScreenContent();
            }
        });
        lDialog.show();
    }
}
