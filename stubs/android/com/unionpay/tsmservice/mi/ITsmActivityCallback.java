package com.unionpay.tsmservice.mi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * STAND-IN of the UnionPay TSM add-on's activity callback (an AIDL interface), not the real SDK.
 */
public interface ITsmActivityCallback extends IInterface {
    void startActivity(String prompt1, String prompt2, int isPin, Bundle data) throws RemoteException;

    /** The AIDL stub: a local Binder that is its own interface. */
    abstract class Stub extends Binder implements ITsmActivityCallback {

        /**
         * Unlike AIDL-generated stubs, no attachInterface call.
         */
        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
