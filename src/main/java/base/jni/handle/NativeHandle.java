package base.jni.handle;

/**
 * An object of the native stack, known to it by its handle.
 */
public class NativeHandle {

    public long handle;

    // frees the native object; the subclasses call their own native_destory
    public void destroy() {
    }

    /**
     * A handle of 0 means released, so destroy runs at most once and later calls do nothing.
     */
    public void release() {
        if (handle != 0) {
            destroy();
            handle = 0;
        }
    }
}
