/*
 * FileDownloader.download calls one of these: onSuccess after the copy, or onError with the caught
 * exception.
 */
package ocr.download;

public interface DownloadCallback {
    void onSuccess();
    void onError(Exception e);
}
