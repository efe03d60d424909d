/*
 * Binds WebViewActivity's annotated fields and click methods to views from the layout, and undoes
 * the binding in unbind. The constructor looks up each required view and assigns it to the
 * activity's field. For each of the three clickable views it keeps the view and sets a debouncing
 * listener that calls the matching activity method. unbind works once: it nulls the fields and
 * removes the listeners.
 */
package io.awesome.gagtube.webview;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import io.awesome.gagtube.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View downloadView;

  private View viewDownloadsView;

  private View btnDownloadView;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the quoted text names the member in that
    // error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // download is both a field and a click target, so it is found once, cast for the field and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'onDownload'");
    target.download = Utils.castView(view, R.id.download, "field 'download'", ExtendedFloatingActionButton.class);
    downloadView = view;
    // The debouncing listener drops rapid repeated clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownload();
      }
    });
    target.youtubeDownloaderHomepage = Utils.findRequiredView(source, R.id.youtube_downloader_homepage, "field 'youtubeDownloaderHomepage'");
    target.dummyDownloaderPage = Utils.findRequiredView(source, R.id.dummy_downloader_page, "field 'dummyDownloaderPage'");
    target.inputURL = Utils.findRequiredViewAsType(source, R.id.input_url, "field 'inputURL'", TextInputEditText.class);
    // view_downloads and btn_download have no field and are bound only for their click methods.
    view = Utils.findRequiredView(source, R.id.view_downloads, "method 'onViewDownloads'");
    viewDownloadsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewDownloads();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "method 'onDummyDownload'");
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDummyDownload();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.download = null;
    target.youtubeDownloaderHomepage = null;
    target.dummyDownloaderPage = null;
    target.inputURL = null;

    // Removing the listeners stops these views from holding the activity after unbind.
    downloadView.setOnClickListener(null);
    downloadView = null;
    viewDownloadsView.setOnClickListener(null);
    viewDownloadsView = null;
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
  }
}
