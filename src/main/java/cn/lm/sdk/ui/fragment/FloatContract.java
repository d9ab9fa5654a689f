package cn.lm.sdk.ui.fragment;

import cn.lm.sdk.ui.fragment.view.BaseView;

/**
 * 悬浮窗网页界面的MVP约定
 */
public interface FloatContract {

    /**
     * Loading, toast and web page display are the only outputs the presenter can drive.
     */
    interface View extends BaseView<Presenter> {
        void showLoading(String msg);

        void dismissLoading();

        void showToast(String msg);

        void showWebView(String url);
    }

    interface Presenter extends BasePresenter {
        void getWebviewURL(String url);
    }
}
