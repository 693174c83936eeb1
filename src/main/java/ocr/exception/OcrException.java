/*
 * A checked exception that carries only a message string.
 */
package ocr.exception;

public class OcrException extends Exception{

    public OcrException(String err){
        super(err);
    }
}
