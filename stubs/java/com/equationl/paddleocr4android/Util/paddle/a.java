/*
 * Stand-in for one recognized text line of the outside OCR library (its native inference is
 * served by no registry): it holds the line's text, set by the stand-in predictor b_2.
 */
package com.equationl.paddleocr4android.Util.paddle;

public class a {
    private final String label;

    a(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
