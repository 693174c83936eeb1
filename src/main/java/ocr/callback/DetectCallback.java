/*
 * Detection callback: it receives an OcrResult on success, or a throwable on failure.
 */
package ocr.callback;

import ocr.model.OcrResult;

public interface DetectCallback {

    void onSuccess(OcrResult result);

    void onError(Throwable throwable);
}
