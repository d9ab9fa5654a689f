/*
 * Routes three broadcast actions, each prefixed with the package name (update, re-download and
 * download cancel), to one shared UpdateReceiver for as long as the service exists. It registers
 * them in onCreate, only on API 26 and above, unregisters in onDestroy, and refuses binding.
 */
package fusion.lm.communal.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import fusion.lm.communal.utils.various.AppInfo;

public class UpdateService extends Service {

    //生命周期控制
    private UpdateReceiver updateReceiver = new UpdateReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        //注册更新执行广播
        if (Build.VERSION.SDK_INT >= 26) {
            // For apps targeting below 34 the plain overload is used; otherwise Android requires
            // an explicit export flag for runtime-registered receivers.
            if (AppInfo.getInstance().getTargetSdkVerion() < 34) {
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.update"));
                //注册重新下载广播
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.re_download"));
                //注册下载停止广播
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.download_cancel"));
            }else {
                // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app.
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.update"),Context.RECEIVER_NOT_EXPORTED);
                //注册重新下载广播
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.re_download"),Context.RECEIVER_NOT_EXPORTED);
                //注册下载停止广播
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.download_cancel"),Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //接收器仅在 API 26 及以上注册
        if (Build.VERSION.SDK_INT >= 26) {
            // One call removes all three registrations because they share the same receiver
            // instance.
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, never bound.
        return null;
    }

}
