/*
 * Holds the settings a caller builds and hands to OcrEngine.init: where the model folder and label
 * file are, the thread count, the power mode, the score threshold, the three model file names, the
 * largest detector input side, and switches for the detection, classification and recognition
 * stages, OpenCL and slim models. Every field has a default, and each one has a plain getter and
 * setter that stores the value without any check.
 */
package ocr.engine;

/**
 * OCR 配置：由调用方创建并交给 OcrEngine.init，默认值与引擎一致
 */
public class OcrConfig {

    /**
     * Both path defaults are built from OcrEngine.baseDir when the object is created, so baseDir
     * must be set before new OcrConfig(). Setting baseDir later leaves an existing config pointing
     * at the old folder. The strings are joined with no separator, so baseDir needs its trailing
     * slash.
     */
    private String modelDir = OcrEngine.baseDir + "models";// 模型文件夹的路径
    private String labelPath = OcrEngine.baseDir + "labels/ppocr_keys_v1.txt";// label文件的路径
    private int cpuThreadNum = 4;// 使用线程数
    private PowerMode powerMode = PowerMode.LITE_POWER_HIGH;// 能耗模式
    private float scoreThreshold = 0.1f;// 分数阈值
    /**
     * These three are file names inside modelDir, not full paths. OcrEngineTest shows that a name
     * with no matching file makes init end in an error.
     */
    private String detPath = "det.nb";// 检测模型在模型文件夹中的文件名
    private String recPath = "rec.nb";// 识别模型在模型文件夹中的文件名
    private String clsPath = "cls.nb";// 分类模型在模型文件夹中的文件名
    /**
     * Nothing here keeps this value positive. The same holds for cpuThreadNum.
     */
    private int maxSideLen = 960;// 检测模型输入图片的最大边长
    /**
     * The three stage switches are set on their own. Nothing in this class stops all of them from
     * being false.
     */
    private boolean useDetector = true;// 是否调用检测器检测图像中的文本框
    private boolean useClassifier = true;// 是否调用分类器对文本方向进行分类
    private boolean useRecognizer = true;// 是否调用识别器对文本图像进行识别以获得文本内容
    private boolean useOpenCl = false;// 是否使用OpenCL功能
    private boolean useSlimModel = false;// 是否使用slim轻量模型

    public String getModelDir() {
        return modelDir;
    }

    public void setModelDir(String modelDir) {
        this.modelDir = modelDir;
    }

    public String getLabelPath() {
        return labelPath;
    }

    public void setLabelPath(String labelPath) {
        this.labelPath = labelPath;
    }

    public int getCpuThreadNum() {
        return cpuThreadNum;
    }

    public void setCpuThreadNum(int cpuThreadNum) {
        this.cpuThreadNum = cpuThreadNum;
    }

    public PowerMode getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(PowerMode powerMode) {
        this.powerMode = powerMode;
    }

    public float getScoreThreshold() {
        return scoreThreshold;
    }

    public void setScoreThreshold(float scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
    }

    public String getDetPath() {
        return detPath;
    }

    public void setDetPath(String detPath) {
        this.detPath = detPath;
    }

    public String getRecPath() {
        return recPath;
    }

    public void setRecPath(String recPath) {
        this.recPath = recPath;
    }

    public String getClsPath() {
        return clsPath;
    }

    public void setClsPath(String clsPath) {
        this.clsPath = clsPath;
    }

    public int getMaxSideLen() {
        return maxSideLen;
    }

    public void setMaxSideLen(int maxSideLen) {
        this.maxSideLen = maxSideLen;
    }

    public boolean isUseDetector() {
        return useDetector;
    }

    public void setUseDetector(boolean useDetector) {
        this.useDetector = useDetector;
    }

    public boolean isUseClassifier() {
        return useClassifier;
    }

    public void setUseClassifier(boolean useClassifier) {
        this.useClassifier = useClassifier;
    }

    public boolean isUseRecognizer() {
        return useRecognizer;
    }

    public void setUseRecognizer(boolean useRecognizer) {
        this.useRecognizer = useRecognizer;
    }

    public boolean isUseOpenCl() {
        return useOpenCl;
    }

    public void setUseOpenCl(boolean useOpenCl) {
        this.useOpenCl = useOpenCl;
    }

    public boolean isUseSlimModel() {
        return useSlimModel;
    }

    public void setUseSlimModel(boolean useSlimModel) {
        this.useSlimModel = useSlimModel;
    }
}
