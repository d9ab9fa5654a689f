package com.dralato.release.service;

/**
 * Role creation report.
 */
public class CreateRoleService {

    /**
     * Only success is reported; the listener has no failure method.
     */
    public interface CreateRoleListener {
        void onSuccess();
    }
}
