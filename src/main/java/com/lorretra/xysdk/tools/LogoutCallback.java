package com.lorretra.xysdk.tools;

/**
 * Told when a logout has reached the server.
 */
public interface LogoutCallback {
    /**
     * Only success is reported; there is no call for a failed logout.
     */
    void success();
}
