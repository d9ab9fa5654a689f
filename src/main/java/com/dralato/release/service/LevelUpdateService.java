package com.dralato.release.service;

/**
 * Level-up report.
 */
public class LevelUpdateService {

    /**
     * Only success is reported for a level-up.
     */
    public interface LevelUpdateListener {
        void LevelUpdateSuccess();
    }
}
