package cn.lm.sdk.entry;

/**
 * 悬浮窗广告
 */
public class FloatAd {
}
