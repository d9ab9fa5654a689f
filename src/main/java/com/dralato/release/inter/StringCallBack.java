package com.dralato.release.inter;

/**
 * Result of a platform hook that can fail with a message.
 */
public interface StringCallBack {
    /**
     * Only failure has a callback; a hook that succeeds reports nothing through this.
     */
    void onFail(String msg);
}
