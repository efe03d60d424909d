/*
 * Shows a picker of the streams in a StreamInfo and, when one is tapped, hands that stream's URL
 * to the system DownloadManager. Build it through newInstance so that info is set before
 * onCreateDialog runs. The labels are built in the list's own order, so the tapped position
 * indexes the same list that download reads.
 */
package io.awesome.gagtube.download.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import extractor.StreamInfo;

/**
 * Lists a video's streams by label and queues the picked one with the system's DownloadManager,
 * into the public Downloads folder.
 */
public class DownloadDialog extends DialogFragment {
    private StreamInfo info;

    /**
     * info is stored directly on the field that onCreateDialog and download both read.
     */
    public static DownloadDialog newInstance(Context context, StreamInfo info) {
        DownloadDialog dialog = new DownloadDialog();
        dialog.info = info;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<StreamInfo.Stream> streams = info.getStreams();
        String[] labels = new String[streams.size()];
        // Labels keep the list order, so which == i always names streams.get(i).
        for (int i = 0; i < labels.length; i++) {
            labels[i] = streams.get(i).label;
        }
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(info.getName())
                .setItems(labels, (dialog, which) -> download(streams.get(which)))
                .create();
    }

    private void download(StreamInfo.Stream stream) {
        Uri uri = Uri.parse(stream.url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(info.getName())
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
