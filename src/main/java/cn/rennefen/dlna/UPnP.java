/*
 * Wraps a native UPnP instance from the tvbzdlna library, which is loaded once when the class is
 * first initialized. The constructor creates the native handle, devices are added or removed by
 * their handles, and destroy releases the handle.
 */
package cn.rennefen.dlna;

import base.jni.handle.NativeDevice;
import base.jni.handle.NativeHandle;

public final class UPnP extends NativeHandle {
    static {
        System.loadLibrary("tvbzdlna");
    }
    public final native long native_init();

    public final native void native_destory(long handle);

    public final native boolean native_addDevice(long handle, long device);

    public final native boolean native_removeDevice(long handle, long device);

    public final native boolean native_start(long handle);

    public final native boolean native_stop(long handle);

    public UPnP() {
        this.handle = this.native_init();
    }

    public boolean addDevice(NativeDevice device) {
        // A null device returns false without reaching native code; otherwise the native result is
        // returned.
        return device == null ? false : this.native_addDevice(this.handle, device.handle);
    }

    public boolean removeDevice(NativeDevice device) {
        return device == null ? false : this.native_removeDevice(this.handle, device.handle);
    }

    @Override
    public void destroy() {
        this.native_destory(this.handle);
    }
}
