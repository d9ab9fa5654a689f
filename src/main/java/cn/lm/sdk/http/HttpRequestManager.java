package cn.lm.sdk.http;

import android.os.Handler;
import android.os.Looper;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * sdk的http请求：在工作线程中请求url（参数已在url中，params非空时作为表单提交），
 * 返回的文本或异常在主线程回调。
 */
public class HttpRequestManager {
    private static final String TAG = "lm_sdk_http";
    /**
     * Eager singleton. The Handler binds to the main looper, so creating it works from any thread.
     */
    private static final HttpRequestManager instance = new HttpRequestManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum EMETHOD {
        GET, POST
    }

    public static HttpRequestManager getInstance() {
        return instance;
    }

    /**
     * GET with no form body; any query must already be in url.
     */
    public void submitStringHttpRequest(String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        submitStringHttpRequest(EMETHOD.GET, url, null, listener, errorListener);
    }

    public void submitStringHttpRequest(EMETHOD method, String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        submitStringHttpRequest(method, url, null, listener, errorListener);
    }

    public void submitStringHttpRequest(final EMETHOD method, final String url, final Map<String, String> params,
                                        final ResponseListener<String> listener, final ResponseErrorListener errorListener) {
        // The request runs on a pool thread, and both listeners are posted to the main thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(method, url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Null listeners are allowed; the result is then dropped.
                            if (listener != null) {
                                listener.onResponse(response);
                            }
                        }
                    });
                } catch (Exception e) {
                    LmGameLogger.e(TAG, url + " -> " + e);
                    // Keeps getMessage non-null. An exception without a message, such as some
                    // timeouts, is wrapped with its toString as the message and the original as
                    // the cause.
                    final Exception error = e.getMessage() == null ? new Exception(e.toString(), e) : e;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onErrorResponse(error);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 阻塞请求，返回响应文本；非200或网络异常时抛出异常
     */
    public String request(EMETHOD method, String url, Map<String, String> params) throws Exception {
        // Blocks on the network. On the main thread Android throws NetworkOnMainThreadException.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // name() yields "GET" or "POST", the strings HttpURLConnection accepts.
            connection.setRequestMethod(method.name());
            if (method == EMETHOD.POST) {
                StringBuilder body = new StringBuilder();
                // params are sent only for POST and ignored for GET.
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        // Keys and values are URL-encoded as UTF-8, and a null value is sent
                        // empty. For example, a=1 with b=null gives a=1&b=.
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                }
                // POST always sends a body, empty when params is null or empty.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // Any status but 200, including 201 or 204, is a failure.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("服务器错误 " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response names.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on the error paths too.
            connection.disconnect();
        }
    }
}
