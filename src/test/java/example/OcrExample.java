/*
 * The README's example: plays the part of an app that sets the engine up from the stand-in
 * download server and reads the text of -Docr.text ("|" between lines) drawn on a bitmap.
 */
package example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.equationl.paddleocr4android.Util.paddle.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ocr.callback.DetectCallback;
import ocr.callback.InitCallback;
import ocr.engine.OcrConfig;
import ocr.engine.OcrEngine;
import ocr.model.OcrResult;
import ocr.server.OcrServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the server pick a free port, and getUrl then gives the address actually
        // bound, which is handed to the engine.
        OcrServer server = new OcrServer(new File("stubs/ocr-server"), 0);
        // baseDir and serverUrl are static and must be set before the new OcrConfig() below reads
        // baseDir for its default paths. The trailing slash is needed because those paths are
        // appended with no separator.
        OcrEngine.baseDir = Files.createTempDirectory("ocr").toString() + "/";
        OcrEngine.serverUrl = server.getUrl();
        Context context = RuntimeEnvironment.getApplication();
        OcrEngine engine = OcrEngine.getInstance();

        // init reports only through its callback, so a future turns that report into a blocking
        // wait with a time limit.
        CompletableFuture<Void> ready = new CompletableFuture<>();
        engine.init(context, new OcrConfig(), new InitCallback() {
            public void onComplete() {
                ready.complete(null);
            }

            public void onError(Throwable throwable) {
                ready.completeExceptionally(throwable);
            }
        });
        // On a failed init or a 60-second timeout, the example prints the cause, stops the server
        // and returns without failing the run.
        try {
            ready.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            System.out.println("set-up failed: " + e);
            server.stop();
            return;
        }
        System.out.println("engine ready");

        // With no ocr.text property, two default lines are used. split takes a regular expression,
        // so the bar has to be escaped.
        String[] lines = System.getProperty("ocr.text", "HELLO OCR|LINE 2024").split("\\|");
        // Each line gets a 90-pixel band, plus a 40-pixel margin. Two lines give a 900x220 bitmap,
        // and line i has its baseline at y = 90*(i+1), that is 90 and 180.
        Bitmap bitmap = Bitmap.createBitmap(900, 90 * lines.length + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 30, 90 * (i + 1), paint);
        }

        // recognize blocks and returns the lines directly, each item holding one line's text.
        for (a line : engine.recognize(bitmap).getResults()) {
            System.out.println("recognize: " + line.getLabel());
        }
        // The same bitmap goes through recognizeAsync, whose callback completes a second future
        // that is awaited for up to 60 seconds.
        CompletableFuture<OcrResult> async = new CompletableFuture<>();
        engine.recognizeAsync(bitmap, new DetectCallback() {
            public void onSuccess(OcrResult result) {
                async.complete(result);
            }

            public void onError(Throwable throwable) {
                async.completeExceptionally(throwable);
            }
        });
        for (a line : async.get(60, TimeUnit.SECONDS).getResults()) {
            System.out.println("recognizeAsync: " + line.getLabel());
        }
        // The label list is the one loaded from the label file during init.
        System.out.println("labels: " + engine.getLabels().size());
        server.stop();
    }
}
