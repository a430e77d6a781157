package cn.rennefen.dlna;

import base.jni.handle.NativeDevice;

/**
 * 本地媒体服务器
 */
public final class TvbzMediaServer extends NativeDevice {
}
