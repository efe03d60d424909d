/*
 * Opens the system's list of downloads from the given activity through DownloadManager's view
 * action.
 */
package io.awesome.gagtube.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;

public class NavigationHelper {
    public static void openDownloads(Activity activity) {
        activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }
}
