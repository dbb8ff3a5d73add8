/*
 * Posted once per download: success passes percent 100 and a length equal to the total, and
 * failure passes zeros.
 */
package util;

/**
 * Answer of {@link Downloader#download}: state 1 with the new content Uri as value on success,
 * state 0 with the exception as value on failure.
 */
public interface DownloadCallback {
    void onDownload(int state, Object value, int percent, long length, long totalLength);
}
