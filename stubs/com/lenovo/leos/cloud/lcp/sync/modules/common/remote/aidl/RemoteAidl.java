// Stand-in for the maker's cloud SDK: the RemoteAidl interface as aidl would generate it (interface, Stub, Proxy), with its one call getTaskIds.
package com.lenovo.leos.cloud.lcp.sync.modules.common.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Laid out as aidl generates it: asInterface gives null for a null binder, the local object when
 * one is attached in this process, else a Proxy that sends the descriptor, calls transaction
 * getTaskIds and reads a string list or rethrows the exception.
 */
public interface RemoteAidl extends IInterface {
    String DESCRIPTOR = "com.lenovo.leos.cloud.lcp.sync.modules.common.remote.aidl.RemoteAidl";

    List<String> getTaskIds() throws RemoteException;

    abstract class Stub extends Binder implements RemoteAidl {
        static final int TRANSACTION_getTaskIds = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RemoteAidl) {
                return (RemoteAidl) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getTaskIds:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getTaskIds();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteAidl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public List<String> getTaskIds() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getTaskIds, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
