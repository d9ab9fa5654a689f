package cn.lm.sdk.ui.fragment;

/**
 * 由Fragment处理返回键；返回true表示已处理
 */
public interface FragmentBackHandler {
    /**
     * False passes the press to the next visible fragment or to the back stack.
     */
    boolean onBackPressed();
}
