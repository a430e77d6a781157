/*
 * Defines a binder interface with two calls, getInfo and getVersion, plus the client side that
 * reaches it. Stub.asInterface returns the local object when the binder lives in this process and
 * otherwise wraps the binder in a Proxy. The Proxy sends each call as a Parcel transaction tagged
 * with the DESCRIPTOR token and a numeric code.
 */
package service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InfoProvider extends IInterface {
    String getInfo() throws RemoteException;
    int getVersion() throws RemoteException;

    abstract class Stub extends Binder implements InfoProvider {

        private static final String DESCRIPTOR =
                "com.quatezo.service.aidl.ITvbzInfoProvidService";

        public static InfoProvider asInterface(IBinder binder) {
            // A null binder yields null; queryLocalInterface returns an object only when one is
            // attached locally under DESCRIPTOR.
            if (binder != null) {
                final IInterface obj = binder.queryLocalInterface(DESCRIPTOR);
                if (obj != null && obj instanceof InfoProvider) {
                    return (InfoProvider) obj;
                }
                return new Proxy(binder);
            }
            return null;
        }

        public static class Proxy implements InfoProvider {
            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 4 selects getVersion and must match the number the remote side uses;
                    // flag 0 makes the call wait for the reply.
                    remote.transact(4, _data, _reply, 0 );
                    // readException rethrows any exception the remote side wrote before the result
                    // is read; both parcels are recycled in finally, even on failure.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 3 selects getInfo; the reply holds one string, which readString may
                    // return as null.
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
