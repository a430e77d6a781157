/*
 * Static helpers that turn sp and dp sizes into whole pixels using the system display metrics, and
 * that detect a MIUI system once and cache the answer.
 */
package app.seekbar;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class SystemUtil {

    /**
     * SP转PX
     */
    public static int sp2px(int sp) {
        // Uses the system-wide metrics, not those of a Context, and the int cast truncates: at a
        // scaled density of 2.75, 3 sp gives 8.25 and returns 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * DP转PX
     */
    public static int dp2px(int dp) {

        // Truncates the same way with the plain density: at density 1.5, 3 dp gives 4.5 and
        // returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static Properties buildProps = new Properties();
    /**
     * Null means not yet checked; once isMiui stores true or false, later calls return it without
     * reading system properties again.
     */
    public static Boolean miuiCache = null;
    /**
     * @return 是否是MIUI
     */
    public static boolean isMiui() {
        if (miuiCache != null) return miuiCache;
        String miuiVersionKey = "ro.miui.ui.version.name";
        // Below Android O, build.prop is loaded into buildProps and the answer is whether the key
        // is present; a read error is only printed, and the check then runs on whatever was
        // loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                buildProps.load(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            miuiCache = buildProps.containsKey(miuiVersionKey);
        } else {
            //SystemProperties
            try {
                // From Android O on, SystemProperties.get is called through reflection; a
                // non-empty value means MIUI, and any exception counts as not MIUI.
                @SuppressLint("PrivateApi") Class<?> clz = Class.forName("android.os.SystemProperties");
                Method method = clz.getDeclaredMethod("get", String.class);
                miuiCache = !TextUtils.isEmpty((String) method.invoke(null, "ro.miui.ui.version.name"));
            } catch (Exception ignore) {
                miuiCache = false;
            }
        }
        return miuiCache;
    }
}
