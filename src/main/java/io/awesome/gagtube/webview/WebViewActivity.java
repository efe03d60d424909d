/*
 * Shows the mobile YouTube site in a WebView and lets the user fetch download options for the
 * video page currently open. onCreate picks one of two pages from a stored preference, configures
 * the WebView and loads the base page. The chrome client schedules an ad after each title received
 * on a watch page. The download button checks storage permission and the current URL, then shows
 * an ad dialog whose callback runs openDownloadDialog, which extracts stream info off the main
 * thread and opens DownloadDialog or an error dialog. The handler and the disposable container are
 * shared with onDestroy, which clears both.
 */
package io.awesome.gagtube.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.startapp.sdk.adsbase.StartAppAd;

import io.awesome.gagtube.R;
import io.awesome.gagtube.base.BaseActivity;
import io.awesome.gagtube.download.ui.DownloadDialog;
import io.awesome.gagtube.util.Constants;
import io.awesome.gagtube.util.DialogUtils;
import io.awesome.gagtube.util.ExtractorHelper;
import io.awesome.gagtube.util.NavigationHelper;
import io.awesome.gagtube.util.PermissionHelper;
import io.awesome.gagtube.util.SharedPrefsHelper;
import io.awesome.gagtube.util.ThemeHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();

    private static final String BASE_URL =
            "https://m.youtube.com/";
    private static final String HAS_VIDEO_URL = "watch?v=";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.download)
    ExtendedFloatingActionButton download;

    @BindView(R.id.youtube_downloader_homepage)
    View youtubeDownloaderHomepage;

    @BindView(R.id.dummy_downloader_page)
    View dummyDownloaderPage;

    @BindView(R.id.input_url)
    TextInputEditText inputURL;

    private WebView mWebView;
    /**
     * Runs the delayed ad call on the main thread; it is emptied before each new post and in
     * onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the stream-info subscriptions so onDestroy can drop them.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views inflated afterwards use it.
        setTheme(ThemeHelper.getSettingsThemeStyle(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Binding must follow setContentView so the bound views exist; setSupportActionBar then
        // uses the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Exactly one of the two pages is visible, depending on the DISPLAY_DOWNLOAD preference.
        if (SharedPrefsHelper.getBooleanPrefs(
                this, SharedPrefsHelper.Key.DISPLAY_DOWNLOAD.name())) {
            youtubeDownloaderHomepage.setVisibility(View.VISIBLE);
            dummyDownloaderPage.setVisibility(View.GONE);
        } else {
            youtubeDownloaderHomepage.setVisibility(View.GONE);
            dummyDownloaderPage.setVisibility(View.VISIBLE);
        }

        mWebView = findViewById(R.id.webView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setDatabaseEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        // The client only logs finished loads; with a client set, links open inside this WebView.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "Finished loading");
                Log.d(TAG, mWebView.getUrl());
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Log.d(TAG, title);
                Log.d(TAG, view.getUrl());

                // Runs on every title received while the current URL is a watch page; a new title
                // replaces an ad call still pending.
                if (isVideoURL()) {
                    mHandler.removeCallbacksAndMessages(null);
                    // With a 500 ms delay, several titles arriving within that window end in a
                    // single ad call.
                    mHandler.postDelayed(
                                    () -> StartAppAd.showAd(WebViewActivity.this),
                                    500 /*delayed time*/);
                }
            }
        });

        mWebView.loadUrl(BASE_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView's own pause and resume follow the activity's lifecycle.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending ad call and any running extraction so neither reaches a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        mDisposables.clear();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.view_downloads)
    void onViewDownloads() {
        NavigationHelper.openDownloads(this);
    }

    @OnClick(R.id.download)
    void onDownload() {
        // Nothing happens unless checkStoragePermissions returns true; request code 9001 is passed
        // to it.
        if (PermissionHelper.checkStoragePermissions(this, 9001)) {
            if (isVideoURL()) {
                DialogUtils.showViewAdDialog(this, () -> openDownloadDialog());
            } else {
                showDialogURLNotSupported();
            }
        }
    }

    /**
     * Shows a progress dialog, runs extraction on the io scheduler and handles the result on the
     * main thread, using the WebView's URL at call time.
     */
    public void openDownloadDialog() {
        final AlertDialog dialog = DialogUtils.gettingLinkDialog(this);
        dialog.show();

        mDisposables.add(ExtractorHelper.getStreamInfo(Constants.YOUTUBE_SERVICE_ID, mWebView.getUrl(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                            // Any exception while opening DownloadDialog is reported like an
                            // extraction error; the progress dialog is dismissed on every path.
                            try {
                                dialog.dismiss();
                                DownloadDialog.newInstance(this, info).show(getSupportFragmentManager(), "DownloadDialog");
                            } catch (Exception e) {
                                dialog.dismiss();
                                showDialogURLNotSupported();
                            }
                        },
                        error -> {
                            dialog.dismiss();
                            showDialogURLNotSupported();
                        }));
    }

    /**
     * Returns false when no page has loaded yet and getUrl gives null.
     */
    private boolean isVideoURL() {
        String url = mWebView.getUrl();
        return url != null && url.contains(HAS_VIDEO_URL);
    }

    private void showDialogURLNotSupported() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.download_not_supported_url_title)
                .setMessage(R.string.download_not_supported_url_msg)
                .setPositiveButton(this.getString(R.string.ok), (dialog, whichButton) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * The dummy page's button always shows the not-supported message, whatever page is open.
     */
    @OnClick(R.id.btn_download)
    void onDummyDownload() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.download_not_supported_url_title)
                .setMessage(R.string.download_not_supported_file_website)
                .setPositiveButton(this.getString(R.string.ok), (dialog, whichButton) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }
}
