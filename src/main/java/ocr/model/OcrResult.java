/*
 * Wraps a list of recognition results; the constructor stores only that list and keeps none of its
 * other arguments.
 */
package ocr.model;

import android.graphics.Bitmap;

import com.equationl.paddleocr4android.Util.paddle.a;

import java.util.ArrayList;

public class OcrResult {
    private ArrayList<a> results;

    public OcrResult(String paddleOption, float rec_box_threshold, Bitmap bitmap, ArrayList<a> results) {
        this.results = results;
    }

    public ArrayList<a> getResults() {
        return results;
    }
}
