package com.lorretra.xysdk.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.ui.fragment.BaseFragment2;
import com.lorretra.xysdk.ui.fragment.FragmentHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the popups PopupManage collected after login, one after another; it closes after the last.
 */
public class PopupManageActivity extends FragmentActivity implements FragmentHost {
    private final List<BaseFragment2> popups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is copied once, so fragments added to PopupManage later do not appear here.
        popups.addAll(PopupManage.getInstance().getLstFragments());
        // With nothing to show, the activity closes at once.
        if (popups.isEmpty()) {
            finish();
            return;
        }
        // The first popup goes in without a back stack entry; back is handled by onBackPressed
        // instead.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, popups.get(0)).commit();
    }

    @Override
    public void onFragmentShow(BaseFragment2 fragment) {
        // Added over the current popup and onto the back stack; it is not put into popups.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onFragmentHide(BaseFragment2 fragment) {
        // The list order is the showing order, so after removal the head is the next popup.
        popups.remove(fragment);
        if (popups.isEmpty()) {
            finish();
            return;
        }
        // replace takes every fragment out of the content view before adding the next.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, popups.get(0)).commit();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the head popup.
        onFragmentHide(popups.get(0));
    }
}
