package com.dralato.release.service;

/**
 * Enter-game report.
 */
public class SetGameInfoService {

    /**
     * The enter-game report has only a success callback.
     */
    public interface SetGameInfoListener {
        void onSuccess();
    }
}
