package com.lorretra.xysdk.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the file of an intent's "url" into the app's files; started without one (as at init)
 * it has nothing to do and stops.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A start with no intent, or no "url", stops at once and downloads nothing.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            // Stopping by start id leaves the service running if a later start is still pending.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is named after the URL's last path segment plus ".apk", so fetching the
                // same URL again overwrites it.
                File file = new File(getExternalFilesDir(null), Uri.parse(url).getLastPathSegment() + ".apk");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // A failed download is only logged; the service is still stopped below.
                    Log.e("XYSDK_DEBUG", "download " + url + " -> " + e);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
