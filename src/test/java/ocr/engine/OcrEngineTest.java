/*
 * Runs OcrEngine end to end against an OcrServer serving stubs/ocr-server, in four cases. A full
 * set-up must place the native libraries in the app's libs folder and load the labels. Text drawn
 * on bitmaps must be read both synchronously and through a callback. A missing model file must
 * fail init and leave recognize returning null. An unreachable server must leave init never
 * finishing and nothing copied. Each test starts its own server on a free port and waits for the
 * init callback through a CompletableFuture with a 60-second limit.
 */
package ocr.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.equationl.paddleocr4android.Util.paddle.a;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import ocr.callback.DetectCallback;
import ocr.callback.InitCallback;
import ocr.model.OcrResult;
import ocr.server.OcrServer;

// The engine is a singleton on static executors: each test gives it a new base folder and clears
// its load flags, then waits for the executors to go idle.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrEngineTest {
    /**
     * These are all the files the set-up must leave in the libs folder. The first one also serves
     * as the sign of a copy that never happened in the unreachable-server test.
     */
    private static final String[] LIBS = {"libc++_shared.so", "libhiai.so", "libhiai_ir.so", "libhiai_ir_build.so",
            "libpaddle_light_api_shared.so", "libpaddle_lite_jni.so", "libNative.so"};
    /**
     * This path is relative to the working directory. It is also read directly, so the loaded
     * labels can be compared with the served label file.
     */
    private final File serverRoot = new File("stubs/ocr-server");
    private final OcrEngine engine = OcrEngine.getInstance();
    private OcrServer server;

    @Before
    public void setUp() throws Exception {
        // A new server on a free port for each test, whose URL is stored in the static serverUrl.
        server = new OcrServer(serverRoot, 0);
        OcrEngine.serverUrl = server.getUrl();
        // A fresh temporary folder for each test, with the trailing slash that paths are appended
        // to. It is set before any new OcrConfig, so the config's defaults point inside it.
        OcrEngine.baseDir = Files.createTempDirectory("ocr").toString() + "/";
        // Both flags are cleared so that each test starts as if no library or model had been
        // loaded by an earlier test.
        engine.soLoaded = false;
        engine.modelLoaded = false;
    }

    @After
    public void tearDown() throws Exception {
        // Waiting for the executors first lets any background init work finish before the server
        // stops and the next test changes the static state.
        idle();
        server.stop();
    }

    /**
     * An empty task on each executor is submitted and awaited, three times in turn, so work that
     * one executor hands to the other also gets a chance to finish. Any wait over 30 seconds
     * throws TimeoutException.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            OcrEngine.initExecutor.submit(() -> { }).get(30, TimeUnit.SECONDS);
            OcrEngine.downloadExecutor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns without waiting. Callers then block on it, expect a failure as ExecutionException,
     * or check isDone.
     */
    private CompletableFuture<Void> init(OcrConfig config) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        engine.init(RuntimeEnvironment.getApplication(), config, new InitCallback() {
            public void onComplete() {
                done.complete(null);
            }

            public void onError(Throwable throwable) {
                done.completeExceptionally(throwable);
            }
        });
        return done;
    }

    /**
     * getDir("libs", 0) is the app's private libs directory, and the libraries are expected in its
     * ocr/armeabi subfolder.
     */
    private File libsFolder() {
        return new File(RuntimeEnvironment.getApplication().getDir("libs", 0), "ocr/armeabi");
    }

    private static Bitmap drawLines(String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(900, 90 * lines.length + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 30, 90 * (i + 1), paint);
        }
        return bitmap;
    }

    private static List<String> labels(OcrResult result) {
        List<String> labels = new ArrayList<>();
        for (a line : result.getResults()) {
            labels.add(line.getLabel());
        }
        return labels;
    }

    @Test
    public void setUpDownloadsCopiesAndLoads() throws Exception {
        // After init completes, every library must be in the libs folder, none may be left under
        // baseDir/armeabi, and the labels must equal the served file line for line.
        init(new OcrConfig()).get(60, TimeUnit.SECONDS);
        for (String lib : LIBS) {
            assertTrue(lib, new File(libsFolder(), lib).isFile());
        }
        assertFalse(new File(OcrEngine.baseDir, "armeabi").exists());
        assertEquals(Files.readAllLines(new File(serverRoot, "ocr/labels/ppocr_keys_v1.txt").toPath()), engine.getLabels());
    }

    @Test
    public void recognizeReadsEachLine() throws Exception {
        init(new OcrConfig()).get(60, TimeUnit.SECONDS);
        // Two drawn lines must come back as exactly two labels, top to bottom, with their exact
        // text.
        assertEquals(List.of("FIRST LINE", "SECOND 42"), labels(engine.recognize(drawLines("FIRST LINE", "SECOND 42"))));
    }

    @Test
    public void recognizeAsyncReportsTheLines() throws Exception {
        init(new OcrConfig()).get(60, TimeUnit.SECONDS);
        CompletableFuture<OcrResult> result = new CompletableFuture<>();
        engine.recognizeAsync(drawLines("HELLO 7"), new DetectCallback() {
            public void onSuccess(OcrResult ocrResult) {
                result.complete(ocrResult);
            }

            public void onError(Throwable throwable) {
                result.completeExceptionally(throwable);
            }
        });
        assertEquals(List.of("HELLO 7"), labels(result.get(60, TimeUnit.SECONDS)));
    }

    @Test
    public void missingModelFileEndsInErrorAndNoRecognition() throws Exception {
        OcrConfig config = new OcrConfig();
        // Only the detector file name is wrong, so init must still end in onError, which shows up
        // as ExecutionException. recognize then returns null rather than throwing.
        config.setDetPath("missing.nb");
        assertThrows(ExecutionException.class, () -> init(config).get(60, TimeUnit.SECONDS));
        assertNull(engine.recognize(drawLines("HELLO 7")));
    }

    @Test
    public void unreachableServerCopiesNothing() throws Exception {
        // With the server stopped before init, no download can succeed. Once the executors are
        // idle, the future is still neither completed nor failed, so no callback fired, and the
        // first library was never copied.
        server.stop();
        CompletableFuture<Void> done = init(new OcrConfig());
        idle();
        assertFalse(done.isDone());
        assertFalse(new File(libsFolder(), LIBS[0]).exists());
    }
}
