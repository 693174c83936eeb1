/*
 * Stand-in for the OCR predictor of the outside OCR library (its native inference is served by no
 * registry). Loading checks the label and model files; reading text is handed to Debian's
 * tesseract command (package tesseract-ocr), which detects, orients and recognizes in one go.
 */
package com.equationl.paddleocr4android.Util.paddle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

public class b_2 {
    private static final String TAG = "Predictor";

    public Vector<String> f = new Vector<>();// labels
    private Context context;
    private boolean loaded = false;
    private String options = "";
    private float scoreThreshold;
    private Bitmap image;
    private Bitmap lastImage;
    private ArrayList<a> lines = new ArrayList<>();

    // Loads the model: the label file's lines and a check that each model file is in modelDir.
    public boolean j(Context context, String modelDir, String labelPath, boolean useOpenCl, int cpuThreadNum,
                     String powerMode, int maxSideLen, float scoreThreshold, String[] modelPaths, boolean useSlimModel) {
        loaded = false;
        try {
            for (String modelPath : modelPaths) {
                if (!new File(modelDir, modelPath).isFile()) {
                    Log.e(TAG, "model file missing: " + modelDir + "/" + modelPath);
                    return false;
                }
            }
            f = new Vector<>(Files.readAllLines(new File(labelPath).toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "label file unreadable: " + e.getMessage());
            return false;
        }
        this.context = context;
        this.options = "threads: " + cpuThreadNum + ", power mode: " + powerMode;
        this.scoreThreshold = scoreThreshold;
        loaded = true;
        return true;
    }

    public boolean c() {
        return loaded;
    }

    public void e(Bitmap bitmap) {
        image = bitmap;
    }

    // Runs tesseract on the image set by e and keeps one line per non-blank output line.
    public boolean k(boolean useDetector, boolean useClassifier, boolean useRecognizer) {
        if (!loaded || image == null) {
            return false;
        }
        File png = null;
        try {
            png = File.createTempFile("ocr", ".png", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(png)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ArrayList<a> read = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        read.add(new a(line.trim()));
                    }
                }
            }
            if (process.waitFor() != 0) {
                Log.e(TAG, "tesseract failed with exit code " + process.exitValue());
                return false;
            }
            lines = read;
            lastImage = image;
            return true;
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "tesseract failed: " + e.getMessage());
            return false;
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }

    public String a() {
        return options;
    }

    public float d() {
        return scoreThreshold;
    }

    public Bitmap n() {
        return lastImage;
    }

    public ArrayList<a> l() {
        return lines;
    }
}
