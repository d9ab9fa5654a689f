package com.dralato.release.service;

/**
 * Exit through a platform's exit dialog.
 */
public class ExitService {

    /**
     * Only success is reported; a cancelled exit has no callback here.
     */
    public interface GameExitListener {
        void onSuccess();
    }
}
