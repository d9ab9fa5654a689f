package com.unionpay.tsmservice.mi;

import android.os.Binder;
import android.os.IBinder;

/**
 * STAND-IN of the UnionPay TSM add-on's AIDL stub, not the real SDK: a local Binder that is its
 * own interface.
 */
public abstract class ITsmActivityCallback$Stub extends Binder implements ITsmActivityCallback {

    public ITsmActivityCallback$Stub() {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
