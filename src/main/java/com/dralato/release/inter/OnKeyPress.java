package com.dralato.release.inter;

/**
 * The game's answer to the platform's back-key exit dialog.
 */
public interface OnKeyPress {
    /**
     * Handed to a platform through onBackKey; the platform decides when to call it.
     */
    void exitGame();
}
