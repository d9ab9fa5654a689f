package com.lorretra.xysdk.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.ui.fragment.BaseFragment2;
import com.lorretra.xysdk.ui.fragment.FragmentHost;
import com.lorretra.xysdk.ui.fragment.PayFragment;
import com.lorretra.xysdk.ui.fragment.RechargeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The XY pages of the user centre, one over another: type 1 the pay screen, -1 the page named by
 * link ("recharge Fragment" or a web address), 2 the pages of nextPage in turn. Hiding the first
 * page, or going back from it, closes the activity.
 */
public class SdkUserCenterActivity extends FragmentActivity implements FragmentHost {
    private final List<BaseFragment2> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the pages. The list is
        // rebuilt from it and nothing is added, or each page would appear twice.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment2) {
                    pages.add((BaseFragment2) fragment);
                }
            }
            return;
        }
        // A missing type means 1, the pay screen.
        int type = getIntent().getIntExtra("type", 1);
        List<String> links = new ArrayList<>();
        if (type == 2) {
            // The first link becomes the base page; the others are pushed over it in order.
            links.addAll(getIntent().getStringArrayListExtra("nextPage"));
        } else if (type == -1) {
            links.add(getIntent().getStringExtra("link"));
        }
        // For type 1 the links list stays empty, so nothing is pushed over the pay screen.
        BaseFragment2 first = type == 1 ? PayFragment.newInstance() : page(links.remove(0));
        pages.add(first);
        // The base page has no back stack entry; leaving it goes through onFragmentHide, which
        // closes.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commit();
        for (String link : links) {
            onFragmentShow(page(link));
        }
    }

    private BaseFragment2 page(String link) {
        if ("recharge Fragment".equals(link)) {
            // Uri.Builder encodes the appid and username values.
            link = Uri.parse(SdkConfig.rechargeUrl).buildUpon().appendQueryParameter("appid", SdkConfig.gameParamInfo.getAppid())
                    .appendQueryParameter("username", SdkConfig.username).toString();
        }
        // Any other link is opened as given.
        return RechargeFragment.newInstance(link);
    }

    @Override
    public void onFragmentShow(BaseFragment2 fragment) {
        pages.add(fragment);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onFragmentHide(BaseFragment2 fragment) {
        // -1 (not in the list) and 0 (the base page) both close.
        if (pages.indexOf(fragment) <= 0) {
            finish();
            return;
        }
        pages.remove(fragment);
        // Pops the latest pushed page, then tells the page now on top to refresh.
        getSupportFragmentManager().popBackStack();
        pages.get(pages.size() - 1).updateData();
    }

    @Override
    public void onBackPressed() {
        // Back hides the top page.
        onFragmentHide(pages.get(pages.size() - 1));
    }
}
