/*
 * Declares navigation to another BaseFragment subclass with an argument Bundle, optionally with an
 * int request code.
 */
package cn.lm.sdk.ui.fragment;

import android.os.Bundle;

import cn.lm.sdk.ui.BaseFragment;

public interface IFragmentInterface {
    void jump(Class<? extends BaseFragment> cls, Bundle args);

    void jump(Class<? extends BaseFragment> cls, Bundle args,
                      int requestCode);
}
