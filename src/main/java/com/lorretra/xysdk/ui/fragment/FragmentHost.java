package com.lorretra.xysdk.ui.fragment;

/**
 * An activity that shows the SDK's pages one over another: a shown page covers the one below,
 * a hidden page uncovers it again.
 */
public interface FragmentHost {
    void onFragmentShow(BaseFragment2 fragment);

    /**
     * Pages call this on themselves to close.
     */
    void onFragmentHide(BaseFragment2 fragment);

    class ResponseCallback<T> extends callback.ResponseCallback<T> {
    }

    /**
     * The same payment result listener under the host's name.
     */
    interface PayResultListener extends FragmentCallbacks.PayResultListener {
    }
}
