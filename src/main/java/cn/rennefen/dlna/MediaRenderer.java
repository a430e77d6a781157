/*
 * Wraps a native renderer device: the constructor gets its handle from native_init, setDelegate
 * links a MediaRendererDelegate's native handle to it, and destroy passes the handle to
 * native_destory.
 */
package cn.rennefen.dlna;

import base.jni.handle.NativeDevice;

public final class MediaRenderer extends NativeDevice {

    public MediaRenderer(String name, String id) {
        this.handle = this.native_init(name, id);
    }

    public void setDelegate(MediaRendererDelegate delegate) {
        // The delegate must be non-null; only its handle is passed to native code.
        this.native_setDelegate(this.handle, delegate.handle);
    }

    public final native void native_setDelegate(long handle, long delegateHandle);

    public final native long native_init(String name, String id);

    public final native void native_updateServiceStateVariable(long handle, String service, String variable, String value);

    public final native void native_destory(long handle);

    @Override
    public void destroy() {
        this.native_destory(this.handle);
    }
}
