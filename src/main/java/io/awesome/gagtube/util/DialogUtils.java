/*
 * Builds the two dialogs of the download flow: a prompt that shows an ad before running a given
 * action, and a waiting message that the caller shows and dismisses itself.
 */
package io.awesome.gagtube.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.startapp.sdk.adsbase.StartAppAd;

import io.awesome.gagtube.R;

public class DialogUtils {
    /**
     * Tells that an ad comes before the download; OK shows the ad and then runs onOk.
     */
    public static void showViewAdDialog(Context context, Runnable onOk) {
        new MaterialAlertDialogBuilder(context)
                .setMessage(R.string.view_ad_msg)
                .setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                    // The ad call comes first and onOk runs right after it, inside the click
                    // handler; Cancel has no listener, so onOk then never runs.
                    StartAppAd.showAd(context);
                    onOk.run();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The dialog is returned created but not shown. Since back presses and outside taps can't
     * cancel it, only the caller's dismiss closes it.
     */
    public static AlertDialog gettingLinkDialog(Context context) {
        return new MaterialAlertDialogBuilder(context)
                .setMessage(R.string.getting_link)
                .setCancelable(false)
                .create();
    }
}
