package com.dralato.release.service;

/**
 * Pay through a platform.
 */
public class OrderGenerateService {

    /**
     * Both outcomes of a pay come back here, each with a message string.
     */
    public interface OrderGenerateListener {
        void onSuccess(String msg);

        void onFail(String msg);
    }
}
