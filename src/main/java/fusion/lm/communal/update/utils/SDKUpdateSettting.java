package fusion.lm.communal.update.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import fusion.lm.communal.bean.UpdateResult;
import fusion.lm.communal.update.service.UpdateService;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * 强制更新: a dialog that cannot be dismissed; its button hands the new package's url to
 * UpdateService's receiver. The game does not go on until it is updated.
 */
public class SDKUpdateSettting {

    public void goSetting(final UpdateResult result) {
        final Activity activity = FusionCommonSdk.getInstance().getAct();
        // Started before the dialog, so UpdateService is running when the button's broadcast goes
        // out.
        activity.startService(new Intent(activity, UpdateService.class));
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("版本更新")
                        .setMessage("发现新版本，请更新后继续游戏")
                        .setCancelable(false)
                        .setPositiveButton("立即更新", null)
                        .show();
                // Set after show(), since getButton is null before it. This listener replaces the
                // builder's, so a press does not dismiss the dialog.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The action is the package name plus app.update, with no dot
                                // between them.
                                Intent intent = new Intent(activity.getPackageName() + "app.update");
                                // Limits delivery to this app's own receivers.
                                intent.setPackage(activity.getPackageName());
                                intent.putExtra("update_url", result.getUpdate_url());
                                activity.sendBroadcast(intent);
                            }
                        });
            }
        });
    }
}
