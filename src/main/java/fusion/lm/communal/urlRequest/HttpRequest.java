package fusion.lm.communal.urlRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * Form POST of the encoded request ({p, ts}); the body comes back as text, or null when the
 * request fails.
 */
public class HttpRequest {

    /**
     * Must run off the main thread. There the connect throws, and the catch turns that into null.
     */
    public static String post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Null values are sent as empty, in the map's iteration order: {a="1 b", c=null} gives
            // a=1+b&c=.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 15 s to read; either timeout ends in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status but 200 gives null, other 2xx codes included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LmGameLogger.e("lmgame_http", url + " -> " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            LmGameLogger.e("lmgame_http", url + " -> " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Null for a failed request, an empty body, or a body that Gson cannot map to cls.
     */
    public static <T> T post(String url, Map<String, String> params, Class<T> cls) {
        String body = post(url, params);
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            return GsonUtil.GsonToBean(body, cls);
        } catch (Exception e) {
            LmGameLogger.e("lmgame_http", "bad reply from " + url + ": " + body);
            return null;
        }
    }
}
