/*
 * Game activity that, after the base GameActivity setup, configures the Tencent X5 web engine
 * (QbSdk) and starts its initialization, logging the download, install and init progress along
 * with how long initialization took.
 */
package com.dx.sdk;

import android.os.Bundle;

import com.evtalix.sdk.GameActivity;
import com.evtalix.sdk.utils.LMH5GameLogger;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;

public class MainActivity extends GameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity is set up first. The X5 work that
        // follows is asynchronous, and its outcome is only logged.
        initQbSdk();
    }

    private void initQbSdk() {
        // 初始化 X5 内核

        HashMap<String, Object> map = new HashMap<>();
        // Both loader options are passed to initTbsSettings before initX5Environment is called.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                LMH5GameLogger.d("X5Init onDownloadFinish: " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                LMH5GameLogger.d("X5Init onInstallFinish: " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                LMH5GameLogger.d("X5Init onDownloadProgress: " + i + "%");
            }
        });

        // Captured before initX5Environment, so onViewInitFinished can log the elapsed
        // milliseconds; for example, a result of true after 850 ms logs the success message with
        // "850 ms".
        final long startTime = System.currentTimeMillis();
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LMH5GameLogger.d("X5Init onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                LMH5GameLogger.d( " onViewInitFinished: " + arg0);
                if (arg0) {
                    LMH5GameLogger.d("X5Init 成功的时间: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");
                }else {
                    LMH5GameLogger.d("X5Init 不成功的时间: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");
                }
            }
        });

        QbSdk.setDownloadWithoutWifi(true);
    }
}
