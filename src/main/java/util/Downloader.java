/*
 * Process-wide singleton that runs downloads one at a time on a single background thread. Each job
 * opens an HTTP connection and inserts a pending audio row into MediaStore. It then copies the
 * response body into that row's output stream, clears the pending flag and posts the result to the
 * main looper. On any exception the half-made row is deleted and the exception is posted instead.
 */
package util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file into shared storage through MediaStore (Q and up) and answers on the main
 * thread.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    /**
     * With one worker thread, downloads queue and run in the order submitted, never in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches url into the audio collection under the relative path directory, named after the
     * URL's last path segment.
     */
    public void download(String url, Context context, String directory, DownloadCallback callback) {
        ContentResolver resolver = context.getContentResolver();
        // Bound to the main looper whatever thread calls download, so callbacks always arrive on
        // the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Uri uri = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status other than 200 fails here, before a MediaStore row exists, so the
                    // catch has nothing to delete.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, Uri.parse(url).getLastPathSegment());
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                    // IS_PENDING 1 keeps the row out of other apps' view while bytes are written;
                    // it is cleared only after the copy completes.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                    uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    long length = 0;
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = resolver.openOutputStream(uri)) {
                        byte[] buffer = new byte[8192];
                        // length counts the bytes actually copied; for example, reads of 8192,
                        // 8192 and 100 bytes give 16484.
                        for (int n; (n = in.read(buffer)) != -1; length += n) {
                            out.write(buffer, 0, n);
                        }
                    }
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);
                    // Copied into effectively final locals because the lambda can't capture uri
                    // and length, which are reassigned.
                    Uri result = uri;
                    long total = length;
                    mainHandler.post(() -> callback.onDownload(1, result, 100, total, total));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // uri is non-null only after insert returned, so failures before that delete
                // nothing and later ones remove the partial row.
                if (uri != null) {
                    resolver.delete(uri, null, null);
                }
                // Failure always reports state 0 with the exception as the value.
                mainHandler.post(() -> callback.onDownload(0, e, 0, 0, 0));
            }
        });
    }
}
