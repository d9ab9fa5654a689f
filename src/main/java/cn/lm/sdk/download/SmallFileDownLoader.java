package cn.lm.sdk.download;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 小文件下载：在ThreadManager中运行，把url下载到destPath，并报告进度、完成或失败。
 */
public class SmallFileDownLoader implements Runnable {

    public interface DownLoadListener {
        void progress(int progress);

        void onComplete();

        void onFailure();
    }

    private final String url;
    private final String destPath;
    private final DownLoadListener listener;

    public SmallFileDownLoader(String url, String destPath, DownLoadListener listener) {
        this.url = url;
        this.destPath = destPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs on whatever thread calls run(), and listener calls come from that same thread.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 10 s to connect and 15 s between reads.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // This is -1 when the server sends no length, and progress is then never reported.
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buffer = new byte[4096];
                int n;
                long done = 0;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow. For example, 30000 of
                        // 120000 bytes gives 25.
                        listener.progress((int) (done * 100 / total));
                    }
                }
            }
            // Both streams are already closed here, so the whole file has been written.
            listener.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // Any error ends here, including an HTTP error status thrown by getInputStream. Bytes
            // already written stay at destPath.
            listener.onFailure();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
