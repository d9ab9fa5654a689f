package cn.lm.sdk.ui.fragment;

/**
 * MVP中的Presenter
 */
public interface BasePresenter {
    /**
     * Every presenter provides this step; FloatContract.Presenter adds its own method on top.
     */
    void start();
}
