// Stand-in for the ad SDK's AIDL interface behind its confirm dialog (in-process binder only).
package com.norrinix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlertDialogInterface extends IInterface {

    String getMessageText() throws RemoteException;

    String getCancelText() throws RemoteException;

    String getOkText() throws RemoteException;

    void onClickOk() throws RemoteException;

    abstract class Stub extends Binder implements IAlertDialogInterface {

        private static final String DESCRIPTOR = "com.norrinix.aidl.IAlertDialogInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlertDialogInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where AIDL-generated code wraps it in
            // a proxy.
            return local instanceof IAlertDialogInterface ? (IAlertDialogInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
