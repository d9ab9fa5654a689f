package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * Tells the user the XY level they rose to.
 */
public class LevelUpFragment extends BaseFragment2 {
    private int level;
    private String desc;

    public static LevelUpFragment newInstance(LevelUpBaseBean.Info info) {
        Bundle bundle = new Bundle();
        // Level and description go in separately so the page rebuilds from its arguments.
        bundle.putInt("level", info.getLevel());
        bundle.putString("desc", info.getDesc());
        LevelUpFragment fragment = new LevelUpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String logTag() {
        return LevelUpFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_popup");
    }

    @Override
    protected void getParameter(Bundle bundle) {
        // 0 when the key is missing.
        level = bundle.getInt("level");
        // May be null; initView then leaves the second line empty.
        desc = bundle.getString("desc");
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(ResourceUtils.getWidgetId(context, "tv_title"))).setText("恭喜升级");
        ((TextView) view.findViewById(ResourceUtils.getWidgetId(context, "tv_content"))).setText("您的等级已提升至 Lv." + level + "\n" + (desc == null ? "" : desc));
        view.findViewById(ResourceUtils.getWidgetId(context, "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the activity host.
                fragmentHost.onFragmentHide(LevelUpFragment.this);
            }
        });
    }

    @Override
    protected void initData() {
    }
}
