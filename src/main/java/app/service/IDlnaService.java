/*
 * Defines a Binder interface for a DLNA service with five calls and implements both sides in the
 * usual AIDL pattern. Servers subclass DlnaServiceStub and implement the calls. Clients pass the
 * IBinder they receive to asInterface, which returns the local object in the same process and a
 * DlnaServiceProxy otherwise. Each proxy method writes the interface token, calls transact with a
 * fixed code and reads back the status and any result. onTransact checks the token, dispatches on
 * the same code and writes the reply in that same order.
 */
package app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDlnaService extends IInterface {

    void play() throws RemoteException;

    boolean isConnected() throws RemoteException;

    List<String> getDevices() throws RemoteException;

    void stop( ) throws RemoteException;

    void disconnect() throws RemoteException;

    abstract static class DlnaServiceStub extends Binder implements IDlnaService {
        /**
         * Both sides must use the same descriptor; enforceInterface rejects any parcel whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.quatezo.cast.service.IDlnaService";
        /**
         * These codes are the contract between proxy and stub and must stay identical on both
         * sides. Code 1 equals IBinder.FIRST_CALL_TRANSACTION.
         */
        private static final int TRANSACTION_getDevices = 3;
        private static final int TRANSACTION_isConnected = 2;
        private static final int TRANSACTION_play = 1;
        private static final int TRANSACTION_stop = 4;
        private static final int TRANSACTION_disconnect = 5;

        public DlnaServiceStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object when the
            // caller runs in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDlnaService asInterface(IBinder iBinder) {
            if (null == iBinder) {
                return null;
            }
            // A local match skips parceling, so calls in the same process go straight to the
            // implementation.
            final IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (null != iInterface && iInterface instanceof IDlnaService) {
                return (IDlnaService) iInterface;
            }
            // A binder from another process is wrapped, so every call goes through transact.
            return new IDlnaService.DlnaServiceStub.DlnaServiceProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int transactionCode, Parcel dataIn, Parcel replyOut, int flags) throws RemoteException {
            switch (transactionCode) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    replyOut.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_play: {
                    // enforceInterface throws SecurityException on a token mismatch, so no method
                    // runs for a caller using the wrong interface.
                    dataIn.enforceInterface(DESCRIPTOR);
                    play();
                    replyOut.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    dataIn.enforceInterface(DESCRIPTOR);
                    final boolean result = isConnected();
                    // The status comes before the value because the proxy calls readException
                    // before it reads the result.
                    replyOut.writeNoException();
                    // A boolean travels as an int, 1 or 0, and the proxy treats any nonzero value
                    // as true.
                    replyOut.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDevices: {
                    dataIn.enforceInterface(DESCRIPTOR);
                    final List<String> devices = getDevices();
                    replyOut.writeNoException();
                    // A null list is written as length -1, and createStringArrayList on the proxy
                    // side turns that back into null.
                    replyOut.writeStringList(devices);
                    return true;
                }
                case TRANSACTION_stop: {
                    dataIn.enforceInterface(DESCRIPTOR);
                    stop();
                    replyOut.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    dataIn.enforceInterface(DESCRIPTOR);
                    disconnect();
                    replyOut.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's default handling, which returns false
                    // for codes it does not recognize.
                    return super.onTransact(transactionCode, dataIn, replyOut, flags);
                }
            }
        }

        /**
         * The client side used when the service runs in another process; its only state is the
         * remote binder.
         */
        public static class DlnaServiceProxy implements IDlnaService {
            public IBinder remote;

            public DlnaServiceProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void play() throws RemoteException {
                // The parcels come from a pool and are recycled in finally, so they go back to the
                // pool even when transact or readException throws.
                Parcel dataIn = Parcel.obtain();
                Parcel replyOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a synchronous call: the calling thread blocks until the
                    // service replies.
                    remote.transact(TRANSACTION_play, dataIn, replyOut, 0);
                    // Rethrows, on the caller's side, an exception that the stub wrote into the
                    // reply in place of writeNoException.
                    replyOut.readException();
                } finally {
                    replyOut.recycle();
                    dataIn.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel replyOut = Parcel.obtain();
                boolean result = false;
                try {
                    dataIn.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnected, dataIn, replyOut, 0);
                    replyOut.readException();
                    result = replyOut.readInt() != 0;
                } finally {
                    replyOut.recycle();
                    dataIn.recycle();
                }
                return result;
            }

            @Override
            public List<String> getDevices() throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel replyOut = Parcel.obtain();
                List<String> result;
                try {
                    dataIn.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDevices, dataIn, replyOut, 0);
                    replyOut.readException();
                    result = replyOut.createStringArrayList();
                } finally {
                    replyOut.recycle();
                    dataIn.recycle();
                }
                return result;
            }

            @Override
            public void stop( ) throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel replyOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stop, dataIn, replyOut, 0);
                    replyOut.readException();
                } finally {
                    replyOut.recycle();
                    dataIn.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel replyOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnect, dataIn, replyOut, 0);
                    replyOut.readException();
                } finally {
                    replyOut.recycle();
                    dataIn.recycle();
                }
            }
        }
    }
}
