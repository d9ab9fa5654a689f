package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fusion.lm.communal.primary.listenercallbacks.PageFinishListener;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.communal.utils.various.ThreadManager;

/**
 * The init announcement: shows the notice until the player closes it, then init goes on.
 */
public class NoticeActivity extends Activity {
    /**
     * Static, so it outlives the starting activity. A second start replaces a listener that is
     * still pending.
     */
    private static PageFinishListener pageFinishListener;

    public static void startAnnouncementActivity(Activity activity, String noticeCfg, String typeId, PageFinishListener listener) {
        pageFinishListener = listener;
        Intent intent = new Intent(activity, NoticeActivity.class);
        intent.putExtra("notice_cfg", noticeCfg);
        intent.putExtra("type_id", typeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ResUtils res = ResUtils.getInstance();
        setContentView(res.getLayoutResByName("fusion_lmsdk_commonsdk_ndialog"));
        ((TextView) findViewById(res.getIdResByName("fusion_commonsdk_tv_title"))).setText("公告");
        ((TextView) findViewById(res.getIdResByName("fusion_commonsdk_tv_content"))).setText(getIntent().getStringExtra("notice_cfg"));
        findViewById(res.getIdResByName("fusion_commonsdk_tv_comfi")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, where init resumes.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener goes on with init's network calls, so it runs on the SDK's worker thread.
        final PageFinishListener listener = pageFinishListener;
        // Cleared before running so a later destroy cannot run the same listener twice.
        pageFinishListener = null;
        if (listener != null) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    listener.pageFinish();
                }
            });
        }
    }
}
