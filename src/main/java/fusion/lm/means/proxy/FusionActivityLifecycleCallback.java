/*
 * Lays a fading welcome overlay over an activity and, as an
 * Application.ActivityLifecycleCallbacks, reacts to activity start events. buildFirstView adds a
 * full-screen FrameLayout showing an orientation-specific drawable on top of the activity's
 * content view. It fades that layer from opaque to transparent over a duration read from manifest
 * meta-data, then removes it again. The tag "game_for_splash" is the only link between the view
 * that is added and the view that is later found and removed. Of the lifecycle hooks, only
 * onActivityStarted does work: it loads the entry activity class name from manifest meta-data
 * until a non-empty value is found.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.utils.ManifestUtil;
import fusion.lm.communal.utils.various.ResUtils;

/**
 * activity 生命周期管理
 */

public class FusionActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {


    /**
     * Entry activity class name from manifest meta-data; it starts empty so that the first
     * onActivityStarted call loads it.
     */
    private String mainCls = "";
    private boolean hasSplash = false;

    /**
     * The activity's content view must already exist, because the overlay is attached to
     * android.R.id.content. Nothing is added when the current orientation has no matching
     * drawable.
     */
    void buildFirstView(Activity activity) {

        LmGameLogger.d("lmgame_sdk", "尝试覆盖闪屏");
        FrameLayout frameLayout = new FrameLayout(activity);
        // onAnimationEnd finds the overlay by this same tag, so the two strings must change
        // together or the overlay stays on screen.
        frameLayout.setTag("game_for_splash");
        // This may be null; the result is checked both before adding the overlay and in the end
        // listener.
        final FrameLayout viewGroup = (FrameLayout) activity.findViewById(android.R.id.content);

        // Fade length in milliseconds; 2000 is the fallback passed for when the meta-data key is
        // absent.
        int splash_time_millis = ManifestUtil.getMetaInt(activity, "fusion_splash_time_millis", 2000);

        // Alpha goes from 1 (opaque) to 0 (invisible), so the welcome image gradually reveals the
        // content underneath.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(splash_time_millis);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LmGameLogger.d("lmgame_sdk", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LmGameLogger.d("lmgame_sdk", "onAnimationEnd");
                if (viewGroup != null) {
                    // The overlay is looked up by tag instead of being held by reference; each
                    // animation end removes the first tagged view found.
                    View splash_view = viewGroup.findViewWithTag("game_for_splash");
                    if (splash_view != null) {
                        viewGroup.removeView(splash_view);
                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Only landscape and portrait select a drawable; any other value leaves drawable null and
        // ends the method early.
        int ori = activity.getResources().getConfiguration().orientation;
        LmGameLogger.d("ori:" + ori);
        Drawable drawable = null;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome_land");
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome");
        }

        // Returning here adds no overlay and starts no animation.
        if (drawable == null) {
            LmGameLogger.e("drawable == null");
            return;
        }

        LmGameLogger.e("drawable:" + drawable);
        // setBackground exists only from API 16; on older devices the overlay is still added, but
        // with no image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameLayout.setBackground(drawable);
        }

        // The animation is attached before the view is added, so it runs once the overlay is first
        // drawn.
        frameLayout.setAnimation(animation);
        if (viewGroup != null) {
            // Index -1 appends the overlay as the last child, which is drawn on top of the
            // existing content.
            viewGroup.addView(frameLayout, -1);
        } else {
            LmGameLogger.d("content layout is null");
        }
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // A missing or empty meta-data value keeps mainCls empty, so the lookup repeats on every
        // activity start until it yields text.
        if (TextUtils.isEmpty(mainCls)) {
            mainCls = ManifestUtil.getMetaString(activity, "fusion_lm_entryactivity");
        }
    }

    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPrePaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPreStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {

    }
}
