/*
 * Initialization callback: onComplete reports success, and onError reports failure with its
 * throwable.
 */
package ocr.callback;

public interface InitCallback {

    void onComplete();

    void onError(Throwable throwable);
}
