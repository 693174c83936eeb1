/*
 * Power modes; OcrEngine stores the chosen mode's name() as a string.
 */
package ocr.engine;

/**
 * 模型推理能耗模式
 */
public enum PowerMode {
    LITE_POWER_HIGH,

    LITE_POWER_LOW,

    LITE_POWER_FULL,

    LITE_POWER_NO_BIND,

    LITE_POWER_RAND_HIGH,

    LITE_POWER_RAND_LOW
}
