/*
 * Collects four kinds of popup content from the server. Once all four requests have answered, it
 * builds the list of fragments to show and opens PopupManageActivity. initData fires the level-up,
 * recharge activity, shot activity and coupon requests. Each callback, whether success or failure,
 * sets its done flag and calls checkAllRequestStatus, which does nothing until all four flags are
 * set. The activity reads the built list through getLstFragments on the single shared instance.
 */
package com.lorretra.xysdk.tools;

import android.content.Intent;
import android.text.TextUtils;

import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.ui.fragment.ActivityPopupFragment;
import com.lorretra.xysdk.ui.fragment.BaseFragment2;
import com.lorretra.xysdk.ui.fragment.CouponFragment;
import com.lorretra.xysdk.ui.fragment.LevelUpFragment;
import com.lorretra.xysdk.ui.fragment.RechargeFragment;
import com.lorretra.xysdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupManage {
    private final ArrayList<BaseFragment2> fragments = new ArrayList<>();
    private final List<CouponBaseBean> coupons = new ArrayList<>();
    private static PopupManage instance;

    private PopupManage() {
    }

    public static PopupManage getInstance() {
        if (instance == null) {
            instance = new PopupManage();
        }
        return instance;
    }

    private LevelUpBaseBean.Info levelUpInfo;
    private ActivityDescBean.Info rechargeActivityInfo;
    private ActivityDescBean.Info shotActivityInfo;

    /**
     * These flags are never reset. After one full round, a second initData makes each later
     * callback rebuild the list and start the activity again. A failed request keeps the info from
     * the earlier round.
     */
    private boolean levelUpDone = false;
    private boolean rechargeDone = false;
    private boolean shotDone = false;
    private boolean couponsDone = false;

    private void checkAllRequestStatus() {
        // Returns until the last of the four callbacks has arrived; the callbacks may come in any
        // order.
        if (!levelUpDone || !rechargeDone || !shotDone || !couponsDone)return;
        // The order of adding sets the display order: level-up, recharge, shot activity, coupons.
        fragments.clear();
        if (levelUpInfo != null) {
            LevelUpFragment fragment = LevelUpFragment.newInstance(levelUpInfo);
            fragments.add(fragment);
        }
        if (SdkConfig.isRechargeModeEnable() && rechargeActivityInfo != null) {
            // The recharge page is added only when recharge mode is on, its url is non-empty, and
            // CommonUtils.needShowPopupWindowToday allows it. That check is keyed by the url and
            // uses the server's display count.
            if (!TextUtils.isEmpty(rechargeActivityInfo.getUrl()) && CommonUtils.needShowPopupWindowToday(SdkConfig.currentActivity, rechargeActivityInfo.getUrl(), rechargeActivityInfo.getDisplaycount())) {
                RechargeFragment rechargeFragment = RechargeFragment.newInstance(rechargeActivityInfo.getUrl());
                fragments.add(rechargeFragment);
            }
        }
        if (shotActivityInfo != null && !TextUtils.isEmpty(shotActivityInfo.getImageurl()) && !TextUtils.isEmpty(shotActivityInfo.getLink())) {
            // Keyed by the image url, with a fixed count passed in place of a server value.
            if (CommonUtils.needShowPopupWindowToday(SdkConfig.currentActivity, shotActivityInfo.getImageurl(), 9999)) {
                ActivityPopupFragment fragment = ActivityPopupFragment.newInstance(
                        shotActivityInfo.getImageurl(),
                        shotActivityInfo.getLink(),
                        shotActivityInfo.getDisplaytime());
                fragments.add(fragment);
            }
        }
        if (coupons.size() > 0) {
            // One fragment holds all collected coupons.
            CouponFragment fragment = CouponFragment.newInstance(coupons);
            fragments.add(fragment);
        }

        // When nothing qualifies, no activity is started and the list stays empty.
        if (!fragments.isEmpty()) {
            Intent intent = new Intent(SdkConfig.currentActivity, PopupManageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SdkConfig.currentActivity.startActivity(intent);
        }
    }


    /**
     * Returns the live list, not a copy; it is cleared and refilled on each rebuild.
     */
    public ArrayList<BaseFragment2> getLstFragments() {
        return fragments;
    }

    public void initData() {
        requestLevelUpInfo();
        requestActivityRechargeInfo();
        requestActivityShotInfo();
        requestCouponsInfo();
    }

    private void requestActivityRechargeInfo() {
        ApiClient2.getActivityRecharge(new ApiRequest.ResponseCallback<ActivityDescBean>() {
            @Override
            public void onSuccess(ActivityDescBean info) {
                rechargeActivityInfo = info.getActivity();
                rechargeDone = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                rechargeDone = true;
                checkAllRequestStatus();
            }
        });
    }

    private void requestActivityShotInfo() {
        ApiClient2.getActivityShotInfo(new ApiRequest.ResponseCallback<ActivityDescBean>() {
            @Override
            public void onSuccess(ActivityDescBean info) {
                shotActivityInfo = info.getActivity();
                shotDone = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                shotDone = true;
                checkAllRequestStatus();
            }
        });
    }

    private void requestCouponsInfo() {
        ApiClient2.getPresenterCouponsInfo(new ApiRequest.ResponseCallback<CouponPresenterInfo>() {
            @Override
            public void onSuccess(CouponPresenterInfo info) {
                // Cleared on success so that repeat requests do not pile up; on failure the
                // earlier list is kept.
                coupons.clear();
                if (info == null || info.getPresenttickets() == null) {
                    couponsDone = true;
                    checkAllRequestStatus();
                    return;
                }
                List<CouponPresenterInfo.Info> infos = info.getPresenttickets();
                // Each ticket is added once per count. For example, a count of 3 gives three
                // entries of the same ticket object. A count of 0 or less adds none.
                for (int i = 0; i < infos.size(); i++) {
                    CouponPresenterInfo.Info info2 = infos.get(i);
                    for (int j = 0; j < info2.getCount(); j++) {
                        coupons.add(info2.getTicket());
                    }
                }
                couponsDone = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                couponsDone = true;
                checkAllRequestStatus();
            }
        });
    }

    private void requestLevelUpInfo() {
        ApiClient2.getLevelUp(new ApiRequest.ResponseCallback<LevelUpBaseBean>() {
            @Override
            public void onSuccess(LevelUpBaseBean info) {
                // A null body leaves levelUpInfo unchanged but still counts as done.
                if (info != null) {
                    levelUpInfo = info.getLevelup();
                }
                levelUpDone = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                levelUpDone = true;
                checkAllRequestStatus();
            }
        });
    }
}
