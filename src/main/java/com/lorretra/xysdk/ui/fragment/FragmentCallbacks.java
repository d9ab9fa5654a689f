package com.lorretra.xysdk.ui.fragment;

/**
 * Results that pages hand on: a payment's end, a server reply.
 */
public interface FragmentCallbacks {

    interface PayResultListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Adds nothing to callback.ResponseCallback; it names it within this package.
     */
    class ResultCallback<T> extends callback.ResponseCallback<T> {
    }
}
