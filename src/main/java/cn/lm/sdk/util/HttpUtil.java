package cn.lm.sdk.util;

import cn.lm.sdk.http.HttpRequestManager;

/**
 * 同步GET请求（需在工作线程调用），失败时返回null
 */
public class HttpUtil {
    /**
     * Null covers every failure, so callers must check it before parsing.
     */
    public static String executeHttpGet(String url) {
        try {
            return HttpRequestManager.getInstance().request(HttpRequestManager.EMETHOD.GET, url, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
