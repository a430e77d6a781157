package base.jni.handle;

/**
 * A device that the UPnP stack announces.
 */
public class NativeDevice extends NativeHandle {
}
