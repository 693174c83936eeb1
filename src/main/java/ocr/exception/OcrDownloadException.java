/*
 * A checked exception that carries only a message string.
 */
package ocr.exception;

public class OcrDownloadException extends Exception{

    public OcrDownloadException(String err){
        super(err);
    }
}
