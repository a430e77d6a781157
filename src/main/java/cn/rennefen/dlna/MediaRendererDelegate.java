/*
 * Carries events from native code to a Java listener, as an integer code and a string, on a looper
 * thread. native_init receives a weak reference to this object. postEventFromNative resolves that
 * reference and posts a Message to the handler, and ActionCallback passes the message to the
 * current listener. An event is dropped when the delegate has been collected or has no handler.
 */
package cn.rennefen.dlna;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import base.jni.handle.NativeHandle;

import java.lang.ref.WeakReference;

public class MediaRendererDelegate extends NativeHandle {
    public Handler handler;
    public OnActionListener listener;

    public MediaRendererDelegate() {
        this.handle = this.native_init(new WeakReference<>(this));
        // The handler uses the constructing thread's looper and falls back to the main looper; if
        // neither exists, handler stays null and every event is dropped.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
            if (looper == null) {
                this.handler = null;
                return;
            }
        }

        this.handler = new Handler(looper, new ActionCallback());
    }

    public final native long native_init(WeakReference<MediaRendererDelegate> delegateRef);

    public final native void native_destory(long handle);

    @Override
    public void destroy() {
        this.native_destory(this.handle);
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.listener = actionListener;
    }

    // Called from native code; hands the event over to the handler's looper thread.
    public static void postEventFromNative(Object delegateRef, int what, String data) {
        Log.i("cn.rennefen.dlna.MediaRendererDelegate", "postEventFromNative what = " + what + ", data = " + data);
        MediaRendererDelegate delegate = (MediaRendererDelegate) ((WeakReference) delegateRef).get();
        if (delegate != null && delegate.handler != null) {
            // The event code goes in what, both int arguments are -1, and the data string goes in
            // obj.
            Message msg = delegate.handler.obtainMessage(what, -1, -1, data);
            delegate.handler.sendMessage(msg);
        }

    }

    public class ActionCallback implements Handler.Callback {
        public ActionCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // The listener is read when the message is handled, not when it is posted; without
            // one, false is returned and Handler falls back to its own handleMessage.
            if (MediaRendererDelegate.this.listener != null) {
                int code = msg.what;
                String data = (String) msg.obj;
                MediaRendererDelegate.this.listener.onAction(code, data);
                return true;
            } else {
                return false;
            }
        }
    }

    public interface OnActionListener {
        void onAction(int code, String data);
    }
}
