/*
 * Drives WebViewActivity under Robolectric. It checks the web page setup, the preference that
 * picks the visible download page, and the download flow: permission request, ad prompt, waiting
 * dialog, stream picker and the queued DownloadManager request. Each test calls start first, which
 * writes DISPLAY_DOWNLOAD before the activity is built. Posted work runs only when the paused main
 * looper is idled. A local HTTP server or unanswered ports make extraction succeed or fail on cue.
 */
package io.awesome.gagtube.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import io.awesome.gagtube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Each start call replaces these fields, so after a second start they point at the newer
     * activity.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView webView;

    /**
     * The preference is committed synchronously before setup, because the activity reads it while
     * it is being created; setup takes the activity through create, start and resume.
     */
    private void start(boolean displayDownload) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("DISPLAY_DOWNLOAD", displayDownload).commit();
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
    }

    private void click(View view) {
        view.performClick();
        // Robolectric's main looper is paused, so click results posted to it, such as dialogs,
        // appear only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 500 rounds of 10 ms, about five seconds, and idles the looper each round so
     * results posted back from background threads are delivered. The final assert fails the test
     * if the condition never became true.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the message text of the most recent dialog, so a dialog must already have been shown.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Grants storage access so the permission check passes, taps download, confirms that the ad
     * prompt is the latest dialog and presses its OK, which continues the download.
     */
    private void downloadAfterAd() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.download);
        assertEquals(activity.getString(R.string.view_ad_msg), message());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    @Test
    public void opensMobileSiteUnderOwnToolbar() {
        start(false);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://m.youtube.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void preferencePicksThePage() {
        start(false);
        // Calling start a second time builds a new activity with the opposite value, which shows
        // that the choice is made when the activity is created.
        assertEquals(View.GONE, activity.youtubeDownloaderHomepage.getVisibility());
        assertEquals(View.VISIBLE, activity.dummyDownloaderPage.getVisibility());
        start(true);
        assertEquals(View.VISIBLE, activity.youtubeDownloaderHomepage.getVisibility());
        assertEquals(View.GONE, activity.dummyDownloaderPage.getVisibility());
    }

    @Test
    public void downloadOnWatchPageQueuesPickedStream() throws Exception {
        // Port 0 lets the system pick a free port, and every path gets the same fixture page back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The fixture path is relative to the working directory. The assertions below expect the
        // page's title to be Sample video and its second source to resolve to /video-360p.mp4.
        byte[] page = Files.readAllBytes(Paths.get("stubs/watch"));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            start(true);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            webView.loadUrl(base + "/watch?v=1");
            click(activity.download);
            // Without the permission, the first tap only requests it, with code 9001, and shows no
            // dialog.
            assertEquals(9001, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertNull(ShadowDialog.getLatestDialog());

            downloadAfterAd();
            // Once OK is pressed, the waiting dialog is the latest one, and it must be dismissed
            // by the time the picker fragment appears under the tag DownloadDialog.
            Dialog gettingLink = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.getting_link), message());
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DownloadDialog") != null);
            assertFalse(gettingLink.isShowing());
            AlertDialog streams = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("DownloadDialog")).getDialog();
            assertEquals(2, streams.getListView().getCount());
            // Position 1 picks the second stream. Its relative src resolves against the page URL,
            // so the queued URI becomes base + /video-360p.mp4.
            streams.getListView().performItemClick(null, 1, 1);

            DownloadManager.Request request =
                    shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
            assertEquals(base + "/video-360p.mp4", shadowOf(request).getUri().toString());
            assertEquals("Sample video", shadowOf(request).getTitle());
        } finally {
            // The server is stopped in finally with no delay, so that a failed assertion still
            // frees the port.
            server.stop(0);
        }
    }

    @Test
    public void downloadSaysNotSupportedOffWatchPageAndWhenExtractionFails() throws Exception {
        start(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The start page is not a watch URL, so the tap shows the not-supported message straight
        // away, with no ad prompt.
        click(activity.download);
        String notSupported = activity.getString(R.string.download_not_supported_url_msg);
        assertEquals(notSupported, message());
        // The assertion below expects connections to port 1 to fail, so extraction errors and the
        // same not-supported message replaces the waiting dialog.
        webView.loadUrl("http://127.0.0.1:1/watch?v=1");
        downloadAfterAd();
        waitFor(() -> notSupported.equals(message()));
        // This socket never answers, so the fetch hangs. Destroying the activity before closing
        // the socket makes the failure arrive after destruction, and the latest dialog must then
        // still be the waiting one, since nothing new is shown.
        ServerSocket server = new ServerSocket(0);
        webView.loadUrl("http://127.0.0.1:" + server.getLocalPort() + "/watch?v=1");
        downloadAfterAd();
        controller.destroy();
        server.close();
        // The sleep gives the background fetch time to fail before the looper delivers its result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.getting_link), message());
    }

    @Test
    public void plainPageDownloadSaysWebsiteNotSupported() {
        start(false);
        // With the preference off, the download button on the visible page reports that the
        // website is not supported.
        click(activity.findViewById(R.id.btn_download));
        assertEquals(activity.getString(R.string.download_not_supported_file_website), message());
    }

    @Test
    public void viewDownloadsOpensDownloadsList() {
        start(false);
        click(activity.findViewById(R.id.view_downloads));
        // Robolectric records started intents instead of launching them, so the next one's action
        // shows that the downloads list was requested.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        start(false);
        // Two history entries let the first back press return to the start page. With no earlier
        // entry left, the second back press finishes the activity.
        shadowOf(webView).pushEntryToHistory("https://m.youtube.com/");
        shadowOf(webView).pushEntryToHistory("https://m.youtube.com/watch?v=1");
        activity.onBackPressed();
        assertEquals("https://m.youtube.com/", webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
