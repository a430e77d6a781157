/*
 * Static helpers shared across the app: wrappers over one process-wide AudioManager, a table that
 * turns renderer action codes into names, the device name and privacy flag kept in the
 * multi-process "DlnaPrefs" preferences, a name-based device UUID, the first hardware address
 * found, and QR code bitmaps. Every audio wrapper goes through checkAudioManager, so audioManager
 * must be assigned before any of them is called.
 */
package app.cast.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The app's helpers: the audio stream, the renderer actions' names, the device's name, address and
 * privacy consent, and QR codes.
 */
public final class CastUtils {

    // the audio manager, set by MainApplication
    public static AudioManager audioManager;

    // the renderer actions' names, by code
    public static final String[] ACTION_NAMES = { null, "GetCurrentConnectionInfo", "Next", "Pause", "Play",
            "Previous", "Seek", "Stop", "SetAVTransportURI", "SetPlayMode", "SetVolume", "SetVolumeDB",
            "GetVolumeDBRange", "SetMute" };

    /**
     * Guards the stream helpers below: they fail with IllegalStateException rather than a
     * NullPointerException when audioManager was never assigned.
     */
    public static void checkAudioManager() {
        if (audioManager == null) {
            throw new IllegalStateException("AudioManager is not set");
        }
    }

    public static boolean isStreamMute(int stream) {
        checkAudioManager();
        return audioManager.isStreamMute(stream);
    }

    public static void setStreamMute(int stream, boolean mute) {
        checkAudioManager();
        // Flags 0 mute or unmute without showing the system volume UI.
        audioManager.adjustStreamVolume(stream, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    public static int getStreamMaxVolume(int stream) {
        checkAudioManager();
        return audioManager.getStreamMaxVolume(stream);
    }

    public static void showVolumePanel(int stream) {
        checkAudioManager();
        // ADJUST_SAME with FLAG_SHOW_UI only brings up the system volume panel for the stream and
        // does not change its level.
        audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
    }

    public static String getActionName(int code) {
        // Codes 1 to 13 index the table, e.g. 8 gives "SetAVTransportURI" and 4 gives "Play"; 0,
        // negatives and 14 or more fall back to the decimal text, so 0 gives "0" and the null at
        // index 0 is never returned.
        return code > 0 && code < ACTION_NAMES.length ? ACTION_NAMES[code] : String.valueOf(code);
    }

    public static String getMacAddress() {
        try {
            // Walks the interfaces in the order the system enumerates them and stops at the first
            // one whose hardware address has bytes; interfaces reporting null or no bytes are
            // skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte part : address) {
                        // Each byte becomes two upper-case hex digits with no separator; a
                        // negative byte is formatted unsigned, so -86 gives "AA" and a six-byte
                        // address gives 12 characters.
                        mac.append(String.format("%02X", part));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface has a hardware address or the enumeration threw, so callers
        // must handle null.
        return null;
    }

    public static String getDeviceName(Context context) {
        // With no saved name the device model is returned.
        return context.getSharedPreferences("DlnaPrefs", Activity.MODE_MULTI_PROCESS)
                .getString("DeviceName", Build.MODEL);
    }

    public static boolean setDeviceName(Context context, String name) {
        // Null or empty names are refused with false and leave the stored name untouched.
        if (name == null || name.isEmpty()) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded, which becomes the
        // result.
        return context.getSharedPreferences("DlnaPrefs", Activity.MODE_MULTI_PROCESS).edit()
                .putString("DeviceName", name).commit();
    }

    public static String getDeviceUuid(Context context, String deviceId) {
        // A name-based UUID from the id's bytes in the default charset: the same id always yields
        // the same UUID, and a null id throws.
        return UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
    }

    public static void setPrivacyAccepted(Context context, boolean privacy) {
        context.getSharedPreferences("DlnaPrefs", Activity.MODE_MULTI_PROCESS).edit()
                .putBoolean("Privacy", privacy).commit();
    }

    public static Bitmap createQrCode(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: pixel (x, y) lands at y * width + x, e.g. at width 200 the
                    // point (3, 2) is index 403; set modules become black, the rest white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure is printed and turns into a null bitmap.
            return null;
        }
    }
}
