/*
 * Hosts the SDK login flow in one activity whose root view holds a fragment container, and chooses
 * the first login page from the intent's "type" extra, the session held in CallbackResultService,
 * a stored "phoneLoginAuth" flag and the PolymerParams vest setting. loadViewLayout sets
 * mContentView, and every fragment replace takes its container id from that view, so a content
 * view must be in place before any fragment is swapped in. Fragments then move between pages
 * through the IFragmentInterface jump methods, optionally with slide animations. recordLog keeps
 * per-type visit counters in SpUtils storage.
 */
package cn.lm.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.lm.sdk.ui.BaseForLoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.fragment.AutoLoginFragment;
import cn.lm.sdk.ui.fragment.IFragmentInterface;
import cn.lm.sdk.ui.fragment.PhoneLoginAuthFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginFragment3;
import cn.lm.sdk.ui.fragment.view.AbstractView;
import cn.lm.sdk.ui.fragment.view.FragmentBaseAutoView;
import cn.lm.sdk.ui.fragment.view.FragmentBaseView;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.SpUtils;

import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.utils.JjyzUserNotchScreen;

public class LoginActivity extends BaseForLoginActivity implements IFragmentInterface {
    /**
     * Root view that owns the fragment container; each loadViewLayout call replaces it, and
     * getContentId always reads the current one.
     */
    private AbstractView mContentView;
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    public static final int PAGE_THREE = 2;
    public static final int PAGE_FOUR = 3;
    /**
     * Value passed to the three-argument replaceFragment to select the animated open transition;
     * any other value there does nothing.
     */
    private int AUTOLOGINANIM = 1;//自动登录切换动画

    static int i;

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        // Type falls back to 3 with no intent and to 0 when the extra is missing; both 0 and 3
        // reach the default branch.
        int type = 3;
        if (getIntent() == null) {
            type = 3;
        } else {
            type = getIntent().getIntExtra("type", 0);
        }
        //type_login 0:正常登陆1：自动登录2：实名信息，3：正常
        switch (type) {
            case 1:
                replaceFragment(AutoLoginFragment.class, null);
                break;
            case 2:
                // A missing or empty "from_page" is passed on as "" so RealNameFragment always
                // gets a string; from_type is fixed at 0 here.
                String from_page = TextUtils.isEmpty(getIntent().getStringExtra("from_page")) ? "" : getIntent().getStringExtra("from_page");
                Bundle b1 = new Bundle();
                b1.putString("from_page", from_page);
                b1.putInt("from_type", 0);
                replaceFragment(RealNameFragment.class, b1);
                break;
            default:
                boolean isPhone = SpUtils.getBooleanValue(this, "phoneLoginAuth");
                // With a live session and no stored phoneLoginAuth flag, the auto-login page opens
                // with the open transition instead of a login form.
                if (CallbackResultService.mSession != null && type != 1 && !isPhone) {//自动登陆不能登陆一键登录
                    replaceFragment(AutoLoginFragment.class, null, AUTOLOGINANIM);
                } else {
                    // When auto phone login is not set, the default form depends on the vest
                    // setting: "0" selects PhoneLoginFragment, while "1", any other value, an
                    // empty value or no PolymerParams instance all select PhoneLoginFragment3.
                    if (CallbackResultService.isAutoPhoneLogin) {
                        replaceFragment(PhoneLoginAuthFragment.class, null);
                    } else {
                        //进入默认的登录界面，记录一次日志
                        recordLog(this, 1);
                        //默认先进入马甲包样式1
                        if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && (PolymerParams.getInstance().getIsVest().equals("0"))) {
                            replaceFragment(PhoneLoginFragment.class, null);
                        } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && (PolymerParams.getInstance().getIsVest().equals("1"))) {
                            replaceFragment(PhoneLoginFragment3.class, null);
                        } else {
                            replaceFragment(PhoneLoginFragment3.class, null);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void getExtraParams() {


    }

    /**
     * Applies the notch-screen setting first, then picks the auto-login frame when a session
     * exists and the plain frame otherwise.
     */
    @Override
    protected void loadViewLayout() {
        JjyzUserNotchScreen.getInstance().setUseNotchScreen(this);
        if (CallbackResultService.mSession != null) {
            mContentView = getBaseAutoView();
            if (mContentView != null) {
                setContentView(mContentView, mContentView.layoutParams());
            }
        } else {
            mContentView = getBaseView();
            if (mContentView != null) {
                setContentView(mContentView, mContentView.layoutParams());
            }
        }
    }

    /**
     * Rebuilds the root view on demand: true gives the auto-login frame and false the plain frame,
     * and later replaces go into the new container.
     */
    public void loadViewLayout(boolean typeAuth) {
        if (typeAuth) {
            mContentView = getBaseAutoView();
            setContentView(mContentView, mContentView.layoutParams());
        } else {
            mContentView = getBaseView();
            setContentView(mContentView, mContentView.layoutParams());
        }
    }

    /**
     * Fragment transactions target this id, so it changes whenever mContentView is rebuilt.
     */
    private int getContentId() {
        return mContentView.getFragmentContainerId();
    }

    private AbstractView getBaseAutoView() {
        return new FragmentBaseAutoView(this, false, false);
    }

    private AbstractView getBaseView() {
        return new FragmentBaseView(this, false, false);
    }

    private void replaceFragment(Class<? extends BaseFragment> clazz, Bundle bundle) {
        getSupportFragmentManager().beginTransaction().replace(getContentId(), createFragment(clazz, bundle)).commit();
    }

    /**
     * Only acts when type equals AUTOLOGINANIM (1); any other type commits no transaction.
     */
    private void replaceFragment(Class<? extends BaseFragment> clazz, Bundle bundle, int type) {
        if (type == AUTOLOGINANIM) {
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(getContentId(), createFragment(clazz, bundle)).commit();
        }
    }

    /**
     * Builds the fragment reflectively through its no-argument constructor and always attaches a
     * Bundle, an empty one when none is given, so fragments can read arguments without a null
     * check; if instantiation fails it returns null.
     */
    private Fragment createFragment(Class<? extends BaseFragment> clazz, Bundle bundle) {
        try {
            Fragment fragment = clazz.newInstance();
            if (bundle == null) {
                bundle = new Bundle();
            }
            fragment.setArguments(bundle);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the help dialog and reports any failure while building or showing it with a short
     * toast.
     */
    private void help() {
        try {
            HelpDialog helpDialog = new HelpDialog(this);
            helpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void jump(Class<? extends BaseFragment> clazz, Bundle bundle) {
        Looper.myLooper();
        Looper.getMainLooper();
        //进入马甲页面，就设置UI
        if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && (PolymerParams.getInstance().getIsVest().equals("0"))) {
            loadViewLayout(false);
        }
        try {
            // commit throws IllegalStateException once the activity state has been saved; the
            // fallback builds a new fragment instance and commits it with commitAllowingStateLoss.
            getSupportFragmentManager().beginTransaction().replace(getContentId(), createFragment(clazz, bundle)).commit();
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().replace(getContentId(), createFragment(clazz, bundle)).commitAllowingStateLoss();
            e.printStackTrace();
        }
    }

    @Override
    public void jump(Class<? extends BaseFragment> clazz, Bundle bundle, int type) {
        Looper.myLooper();
        Looper.getMainLooper();
        // PAGE_THREE (2) slides the new page in from the left and the old one out to the right,
        // with animation ids looked up by name through ResourceUtil.
        if (type == PAGE_THREE) {//页面切换动画从左到右
            try {
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .setCustomAnimations(ResourceUtil.getAnimId(mContext, "jgsdk_from_left"), ResourceUtil.getAnimId(mContext, "jgsdk_out_right"))
                        .replace(getContentId(), createFragment(clazz, bundle)).commit();
            } catch (Exception e) {
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .setCustomAnimations(ResourceUtil.getAnimId(mContext, "jgsdk_from_left"), ResourceUtil.getAnimId(mContext, "jgsdk_out_right"))
                        .replace(getContentId(), createFragment(clazz, bundle)).commitAllowingStateLoss();
                e.printStackTrace();
            }
        }
        // PAGE_FOUR (3) uses the mirrored slide; PAGE_ONE, PAGE_TWO and any other type commit no
        // transaction in this method.
        if (type == PAGE_FOUR) {//页面切换动画从右到左
            try {
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .setCustomAnimations(ResourceUtil.getAnimId(mContext, "jgsdk_from_right"), ResourceUtil.getAnimId(mContext, "jgsdk_out_left"))
                        .replace(getContentId(), createFragment(clazz, bundle)).commit();
            } catch (Exception e) {
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .setCustomAnimations(ResourceUtil.getAnimId(mContext, "jgsdk_from_right"), ResourceUtil.getAnimId(mContext, "jgsdk_out_left"))
                        .replace(getContentId(), createFragment(clazz, bundle)).commitAllowingStateLoss();
                e.printStackTrace();
            }
        }


    }


    /**
     * Increments the counter stored under "log2_" plus the type; for example type 1 with a stored
     * 4 writes 5 back under "log2_1".
     */
    public static void recordLog(Context context, int type) {
        int num = SpUtils.getIntValue(context, "log2_" + type);
        SpUtils.setIntValue(context, "log2_" + type, ++num);
    }

}
