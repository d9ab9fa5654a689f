package cn.lm.sdk.ui.fragment.view;

/**
 * MVP中的View
 */
public interface BaseView<T> {
    /**
     * Each view holds a presenter of type T, as FloatContract.View does.
     */
    void setPresenter(T presenter);
}
