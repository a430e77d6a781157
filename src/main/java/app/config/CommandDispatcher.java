/*
 * Keeps one static command listener. It starts as null, and each call to setOnCmdListener replaces
 * the previous listener.
 */
package app.config;

public final class CommandDispatcher {
    public static OnCmdListener listener = null;

    public static void setOnCmdListener(final OnCmdListener onCmdListener) {
        listener = onCmdListener;
    }

    public static interface OnCmdListener {
        void onCommand(final int command, final String data);
    }
}
