package com.lorretra.xysdk.tools;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The XY SDK's blocking HTTP calls: form and JSON POSTs that give back the reply's body.
 */
public class HttpUtils {
    private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";

    /** A form POST; "" when it fails. */
    public static String requestHttps(URI uri, String form) {
        try {
            // Only IOException, which includes a non-200 status, becomes ""; other exceptions
            // still propagate.
            return post(uri.toString(), FORM, form);
        } catch (IOException e) {
            Log.e("XYSDK_DEBUG", uri + " -> " + e);
            return "";
        }
    }

    /** A form POST of the parameters in their order. */
    public static String requestHttp(URI uri, List<RequestParam> params) throws IOException {
        // Parameters go out in list order, not sorted the way getAddr's TreeMap sorts them.
        StringBuilder form = new StringBuilder();
        for (RequestParam param : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty field.
            form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return post(uri.toString(), FORM, form.toString());
    }

    /**
     * Unlike requestHttps, this throws on failure instead of returning "".
     */
    public static String postJson(String url, String json) throws IOException {
        return post(url, "application/json; charset=UTF-8", json);
    }

    private static String post(String url, String type, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A call can block about 10 s to connect plus 15 s per read, so it must not run on the
            // main thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Any status but 200 throws without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " -> " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return bytes.toString("UTF-8");
            }
        } finally {
            // The connection is released on success and on every throw.
            connection.disconnect();
        }
    }
}
