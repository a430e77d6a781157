/*
 * Stand-in for the portal app's info service (com.quatezo.portal, behind service.aidl.InfoProvider):
 * a Binder that answers the transactions as InfoProvider's Proxy reads them, 3 the room number
 * (getInfo) and 4 the channel (getVersion).
 */
package stubs;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PortalInfoService extends Binder {

    public static final String DESCRIPTOR = "com.quatezo.service.aidl.ITvbzInfoProvidService";

    public final String room;
    public final int channel;

    public PortalInfoService(String room, int channel) {
        this.room = room;
        this.channel = channel;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 3:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(room);
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(channel);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
