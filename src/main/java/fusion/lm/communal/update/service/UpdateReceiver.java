package fusion.lm.communal.update.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * The update actions UpdateService listens for: app.update and app.re_download open the new
 * package's url (extra update_url) for download, app.download_cancel drops it.
 */
public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String url = intent.getStringExtra("update_url");
        LmGameLogger.d("lmgame_sdk", "update action:" + action + " url:" + url);
        // Any other action that has a url opens it, not only app.update and app.re_download.
        if (action == null || url == null || action.endsWith("app.download_cancel")) {
            return;
        }
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because a receiver's context is not an activity.
        download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(download);
    }
}
