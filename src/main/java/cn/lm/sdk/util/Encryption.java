package cn.lm.sdk.util;

/**
 * The LM SDK's name for the request and reply cipher; the same cipher as the fusion layer's.
 */
public class Encryption extends fusion.lm.communal.utils.encode.Encryption {
}
