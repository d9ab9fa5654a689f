package com.evtalix.sdk.utils;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * H5 游戏壳的日志：即 SDK 的日志 LmGameLogger
 */
public class LMH5GameLogger extends LmGameLogger {
}
