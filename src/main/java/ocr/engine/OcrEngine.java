/*
 * Runs a singleton OCR engine that first stages native libraries and model files, then initializes
 * a predictor and recognizes bitmaps. init queues loadNativeLibs on a single-thread executor,
 * which copies seven .so files from the app's private "ocr/armeabi" folder into
 * "libs/ocr/armeabi". A missing source file schedules downloadModels on a second executor.
 * ZipDownloadCallback unzips each downloaded archive and may call retryLoadLibs to repeat the
 * copy, bounded by retryCount. Once every copy succeeds, soLoaded is set and tryLoadModel queues
 * loadModel, which reports to the InitCallback. Recognition tasks share the init executor, so they
 * run after any loading work already queued.
 */
package ocr.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.equationl.paddleocr4android.Util.paddle.b_2;

import ocr.callback.DetectCallback;
import ocr.callback.InitCallback;
import ocr.download.DownloadCallback;
import ocr.download.FileDownloader;
import ocr.download.StreamUtils;
import ocr.download.ZipUtils;
import ocr.exception.OcrDownloadException;
import ocr.model.OcrResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OCR 引擎
 */
public class OcrEngine {

    private static OcrEngine instance = null;
    private Context context = null;//上下文
    private b_2 predictor = new b_2();// 模型预测对象
    public static String baseDir = "/sdcard/ade/ocr/";
    public static String serverUrl = "http://203.0.113.10:8060/ocr/";
    /**
     * One worker thread runs library copying, model loading and recognizeAsync tasks in submission
     * order; its monitor also guards the flag checks in tryLoadModel and loadModel.
     */
    static final ExecutorService initExecutor = Executors.newSingleThreadExecutor();//初始化加载线程池
    /**
     * downloadModels runs here on its own thread instead of waiting behind init and recognition
     * tasks.
     */
    static final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();//更新线程池

    private String modelDir = "models";// 模型文件夹的名字
    private String labelPath = "labels/ppocr_keys_v1.txt";// label文件的路径
    private int cpuThreadNum = 4;// 使用线程数
    private String powerModeName = PowerMode.LITE_POWER_HIGH.name();// 能耗模式名称 {@see PowerMode}
    private float scoreThreshold = 0.1f;// 分数阈值
    /**
     * Filled by applyConfig in detector, recognizer, classifier order; stays empty when no config
     * is given.
     */
    private String[] modelPaths = new String[]{};// 各阶段模型的路径
    private boolean useClassifier = true;// 是否调用分类器对文本方向进行分类
    private boolean useDetector = true;// 是否调用检测器检测图像中的文本框
    private boolean useRecognizer = true;// 是否调用识别器对文本图像进行识别以获得文本内容
    private boolean useOpenCl = false;// 是否使用OpenCL功能
    private int maxSideLen = 960;// 检测模型输入图片的最大边长，默认为960
    private boolean useSlimModel = false;// 是否使用slim轻量模型

    /**
     * Set only after all seven library copies in loadNativeLibs succeed.
     */
    boolean soLoaded = false;//so库是否加载标志
    public boolean modelLoaded = false;//模型是否加载标志
    /**
     * init resets this to 4 and retryLoadLibs decrements before checking, so one init allows three
     * loadNativeLibs runs: 3, 2 and 1 run, and 0 stops.
     */
    int retryCount = 4;//本地加载so库的剩余尝试次数
    OcrConfig config = null;//配置
    InitCallback listener = null;//初始化回调函数

    /**
     * Written by the recognizeAsync caller and read on the executor thread; a newer bitmap
     * replaces one the queued task has not yet read.
     */
    private volatile Bitmap pendingBitmap = null;//待处理的图片
    private volatile boolean running = false;//是否进行识别

    /**
     * 构造函数
     */
    private OcrEngine() {

    }

    /**
     * 获取ocr引擎实例
     *
     */
    public static OcrEngine getInstance() {
        if (null == instance) {
            instance = new OcrEngine();
        }
        return instance;
    }

    /**
     * 判断 cpu 是否64位
     *
     * @return 64位返回true，否则false
     */
    static boolean is64BitDevice() {
        int sdk_int = Build.VERSION.SDK_INT;
        if (sdk_int >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Method meth = Process.class.getMethod("is64Bit");
                return (Boolean) meth.invoke(null);
            } catch (Exception ignored) {

            }
        }

        // Reached when the reflective is64Bit call is unavailable or fails; the primary ABI
        // decides, e.g. "arm64-v8a" contains "64" and yields true, while "armeabi-v7a" yields
        // false.
        String abiString = null;
        if (sdk_int >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null && abis.length > 0) {
                abiString = abis[0];
            }
        } else {
            abiString = Build.CPU_ABI;
        }
        return abiString != null && abiString.contains("64");
    }

    // 下载模型、lib库
    private void downloadModels() {
        Log.i("OCR", "OCR模块 即将从服务器下载最新的ocr运行库和计算模型");

        // With the models folder present, only the library zip is fetched and its unzip triggers
        // the reload; otherwise ocr.zip is fetched too and only its unzip triggers the reload.
        boolean hasModelFile = new File(baseDir + "models").exists();
        String zipFileName = is64BitDevice() ? "arm64.zip" : "armeabi.zip";
        // The library zip is unzipped into this private folder, which is where loadNativeLibs
        // copies from.
        downloadFile(zipFileName, context.getDir("ocr", Context.MODE_PRIVATE) + "/armeabi", hasModelFile);
        if (!hasModelFile) {
            downloadFile("ocr.zip", baseDir, true);
        }
    }

    // 加载需要的so库
    private void loadNativeLibs(Context context) {
        File libsFolder = context.getDir("libs", Context.MODE_PRIVATE);
        File tarFolder = new File(libsFolder, "ocr/armeabi");
        if (!tarFolder.exists()) {
            tarFolder.mkdirs();
        }

        String srcFolder = context.getDir("ocr", Context.MODE_PRIVATE) + "/armeabi";
        // Copying stops at the first failure; a missing source has already scheduled a download
        // whose unzip may call retryLoadLibs to repeat this sequence.
        if (!copyFile(srcFolder + "/libc++_shared.so", tarFolder.getAbsolutePath() + "/libc++_shared.so")) {
            return;
        }
        if (!copyFile(srcFolder + "/libhiai.so", tarFolder.getAbsolutePath() + "/libhiai.so")) {
            return;
        }
        if (!copyFile(srcFolder + "/libhiai_ir.so", tarFolder.getAbsolutePath() + "/libhiai_ir.so")) {
            return;
        }
        if (!copyFile(srcFolder + "/libhiai_ir_build.so", tarFolder.getAbsolutePath() + "/libhiai_ir_build.so")) {
            return;
        }
        if (!copyFile(srcFolder + "/libpaddle_light_api_shared.so", tarFolder.getAbsolutePath() + "/libpaddle_light_api_shared.so")) {
            return;
        }
        if (!copyFile(srcFolder + "/libpaddle_lite_jni.so", tarFolder.getAbsolutePath() + "/libpaddle_lite_jni.so")) {
            return;
        }
        if (!copyFile(srcFolder + "/libNative.so", tarFolder.getAbsolutePath() + "/libNative.so")){
            return;
        }
        try {
            // Set before tryLoadModel because that method reports an error and returns while the
            // flag is false.
            soLoaded = true;
            tryLoadModel();//尝试加载模型
            Log.i("OCR", "OCR已加载so库！");
        } catch (Exception e) {
            Log.e("OCR", "OCR加载异常 " + e.getMessage());
        }
    }


    // 执行识别
    private void runRecognition(DetectCallback callback) {
        //同时有且仅有一个推理(识别)任务，识别的是最新传入的图片
        try {
            // pendingBitmap is read at this point, so the bitmap recognized is the latest one set
            // before the task got here.
            synchronized (predictor) {
                running = true;
                OcrResult result = recognize(pendingBitmap);
                // result may be null when recognize finds the model not ready.
                callback.onSuccess(result);
                running = false;
            }

        } catch (Throwable e) {
            // Cleared on any failure, including one thrown by callback.onSuccess, so later
            // recognizeAsync calls can queue again; onError receives that same Throwable.
            running = false;
            callback.onError(e);
        }

    }

    // 根据设置开关运行模型，返回是否成功
    private boolean checkModelReady() {
        try {
            // Both predictor checks must pass, using the detector, classifier and recognizer flags
            // from applyConfig or the defaults; any Throwable counts as not ready.
            return predictor.c() && predictor.k(useDetector, useClassifier, useRecognizer);

        } catch (Throwable e) {
            Log.e("OCR", "运行模型失败：" + e.getMessage());
        }
        return false;
    }

    // 解析、设置配置
    private void applyConfig(OcrConfig config) {
        modelDir = config.getModelDir();
        labelPath = config.getLabelPath();
        cpuThreadNum = config.getCpuThreadNum();
        powerModeName = config.getPowerMode().name();
        scoreThreshold = config.getScoreThreshold();
        modelPaths = new String[]{config.getDetPath(), config.getRecPath(), config.getClsPath()};
        maxSideLen = config.getMaxSideLen();
        useDetector = config.isUseDetector();
        useClassifier = config.isUseClassifier();
        useRecognizer = config.isUseRecognizer();
        useOpenCl = config.isUseOpenCl();
        useSlimModel = config.isUseSlimModel();
    }

    // 尝试加载模型
    void tryLoadModel() {
        // The same lock is held by loadModel while it initializes, so these checks wait for a load
        // in progress.
        synchronized (initExecutor) {
            if (!soLoaded) {
                if (listener != null) {
                    listener.onError(new OcrDownloadException("未加载so动态库!"));
                }
                return;
            }

            if (modelLoaded) {
                if (listener != null) {
                    listener.onComplete();
                }
                return;
            }

        }

        // If either folder is missing, nothing is queued and the listener is not called from here.
        boolean hasModelFile = new File(baseDir + "models").exists();
        boolean hasLabelFile = new File(baseDir + "labels").exists();
        if (hasModelFile && hasLabelFile) {
            // Queued behind the current task on the single init thread, so when called from
            // loadNativeLibs the load starts only after that task returns.
            initExecutor.execute(OcrEngine.this::loadModel);
        }
    }

    boolean copyFile(String srcPath, String dstPath) {
        File srcFile = new File(srcPath);
        File dstFile = new File(dstPath);

        if (!srcFile.exists()) {
            // A missing source triggers a full downloadModels pass, which may fetch the model zip
            // as well as the library zip.
            downloadExecutor.execute(OcrEngine.this::downloadModels);

            return false;
        }

        // A destination with the same non-zero length counts as already copied; a 0-byte or
        // differently sized file is deleted and copied again.
        if (dstFile.exists() && dstFile.length() > 0 && dstFile.length() == srcFile.length()) {
            return true;
        }
        if (dstFile.exists()) {
            dstFile.delete();
        }

        try {
            InputStream is = new FileInputStream(srcFile);
            OutputStream os = new FileOutputStream(dstFile);

            StreamUtils.copyStream(is, os);

            is.close();
            os.flush();
            os.close();

        } catch (IOException e) {
            Log.e("OCR", "failed to copy so file: " + srcPath + " : " + e.getMessage());

            // A false result makes loadNativeLibs stop without setting soLoaded.
            return false;
        }

        return true;
    }

    void downloadFile(String fileName, String filePath, boolean reloadAfterUnzip) {
        Log.i("OCR", "即将下载文件" + fileName);

        try {
            File destDir = new File(filePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            File destFile = new File(destDir, fileName);

            DownloadCallback callback = new ZipDownloadCallback(destFile, reloadAfterUnzip);
            // A zip already on disk is unzipped without downloading; failed zips are deleted in
            // onError, so they are not picked up here.
            if (destFile.exists()) {
                callback.onSuccess();
            } else {
                FileDownloader.download(serverUrl + fileName, destFile, callback);
            }
        } catch (Exception e) {
            Log.i("OCR", fileName + "文件下载异常 " + e.getMessage());
        }
    }

    public Vector<String> getLabels() {
        return predictor.f;
    }

    /**
     * A null config keeps the current field values, meaning the defaults or the last applied
     * config; returns false if initialization throws.
     */
    boolean initPredictor(OcrConfig config) {
        /**
         * 设置模型配置
         */
        if (config != null) {
            applyConfig(config);
        }

        /**
         * 设置并初始化模型
         */
        try {
            return predictor.j(this.context, modelDir, labelPath, useOpenCl, cpuThreadNum,
                    powerModeName, maxSideLen, scoreThreshold, modelPaths, useSlimModel);
        } catch (Throwable e) {
            Log.e("OCR", "初始化模型失败：" + e.getMessage());
        }
        return false;
    }


    // 加载模型
    private void loadModel() {
        synchronized (initExecutor) {
            Log.i("OCR", "即将加载 OCR模型数据");
            try {
                // config is whatever init stored and may be null.
                modelLoaded = initPredictor(config);
                if (listener != null) {
                    if (modelLoaded) {
                        listener.onComplete();
                    } else {
                        // A false result without an exception is reported to the listener as an
                        // OcrDownloadException.
                        listener.onError(new OcrDownloadException("未知错误"));
                    }
                }
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            Log.i("OCR", "OCR模块 加载完毕！结果:" + modelLoaded);
        }

    }

    /**
     * 加载模型
     */
    public void init(Context context, OcrConfig config, InitCallback callback) {
        // A null context returns at once, leaving fields unchanged and never notifying the
        // callback.
        if (null == context) {
            return;
        }

        // Resetting gives each init call three fresh load attempts.
        retryCount = 4;
        this.context = context;
        this.config = config;//设置配置
        this.listener = callback;

        retryLoadLibs(context);
    }


    void retryLoadLibs(Context context) {
        retryCount--;
        if (retryCount <= 0) {
            return;
        }
        initExecutor.execute(() -> loadNativeLibs(context));
    }


    /**
     * 异步执行识别
     *
     * @param bitmap OCR输入
     */
    public void recognizeAsync(Bitmap bitmap, DetectCallback callback) {
        // Stored even while a task is queued or running; that task recognizes it only if it has
        // not yet read pendingBitmap, and no new task is queued for it.
        pendingBitmap = bitmap;
        if (running) {
            return;
        }
        // Set here as well as in runRecognition, so calls that arrive before the task starts don't
        // queue a second task.
        running = true;
        initExecutor.execute(() -> runRecognition(callback));
    }

    /**
     * 执行识别
     *
     * @param bitmap OCR输入
     * @return OCR识别结果
     */
    public OcrResult recognize(Bitmap bitmap) {
        // Only logs on failure; execution continues and checkModelReady decides whether null is
        // returned.
        if (!predictor.c()) {
            Log.e("OCR", "请先加载模型！");
        }

        // 设置待检测图片
        predictor.e(bitmap);

        // 识别前判断模型是否运行成功
        if (!checkModelReady()) {
            Log.e("OCR", "请检查模型是否已成功加载！");
            return null;
        }
        return new OcrResult(predictor.a(), predictor.d(),
                predictor.n(), predictor.l());
    }

    /**
     * zip下载回调处理类
     */
    class ZipDownloadCallback implements DownloadCallback {
        private File zipFile = null;//zip文件
        private boolean reloadAfterUnzip = false;//解压后是否重新加载so库


        private ZipDownloadCallback(File zipFile, boolean reloadAfterUnzip) {
            this.zipFile = zipFile;
            this.reloadAfterUnzip = reloadAfterUnzip;
        }


        @Override
        public void onSuccess() {
            // Also called directly by downloadFile for a zip that already exists.
            if (zipFile != null && zipFile.exists()) {
                Log.i("OCR", "下载zip文件" + zipFile.getName() + "成功 即将进行解压操作");
                // Files are extracted next to the zip, into the folder given to downloadFile.
                if (!ZipUtils.unzip(zipFile, zipFile.getParent())) {
                    onError(new IOException("解压失败 " + zipFile.getName()));
                    return;
                }
                // Deleted after unzipping, so the next downloadFile call downloads it again
                // instead of reusing it.
                zipFile.delete();
                Log.i("OCR", "ASR文件" + zipFile.getName() + "下载更新成功 \r\n");
                if (reloadAfterUnzip) {
                    // Each reload uses up one retryCount step; once the count reaches zero the
                    // call does nothing.
                    retryLoadLibs(context);
                }

            } else {
                Log.e("OCR", "zip路径为空或文件不存在");
            }
        }


        @Override
        public void onError(Exception exception) {
            Log.e("OCR", "异常 " + exception.getMessage());
            // Removing the zip keeps downloadFile from treating a bad or partial file as already
            // downloaded.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            Log.e("OCR", "下载zip文件失败！");
        }

    }
}
