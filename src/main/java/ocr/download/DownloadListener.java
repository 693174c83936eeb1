/*
 * FileDownloader notifies this listener of the start, chunked progress, large-file detection and
 * the final success flag with its message.
 */
package ocr.download;

public interface DownloadListener {
    void onStart(String urlStr, String filename);

    void onProgress(int progress, int fileSize, String filename);

    void onResult(boolean success, String message);

    void onLargeFileDetected(int fileSize, String filename, String message);
}
