/*
 * Converts a REL_TIME seek target such as "H:MM:SS" into milliseconds, returning -1 for any other
 * unit or an empty target.
 */
package app.cast.util;

import android.text.TextUtils;
import android.util.Log;

public final class SeekUtils {
    public static long parseSeekPosition(String unit, String target) {
        long position = -1;
        Log.i("SeekUtils", "getSeekPos unit = " + unit + ", target = " + target);
        if (!TextUtils.isEmpty(unit) && "REL_TIME".equalsIgnoreCase(unit) && !TextUtils.isEmpty(target)) {
            String[] parts = target.split(":");
            position = 0;
            int lastIndex = parts.length - 1;
            for (int index = lastIndex; index >= 0; index--) {
                // Each part is weighted by 60 raised to its distance from the end and truncated on
                // its own, so "01:02:03.5" gives 3 + 120 + 3600 = 3723 s, which is 3723000 ms.
                position += (long) (Math.pow(60.0d, lastIndex - index) * Double.parseDouble(parts[index]));
            }
            position *= 1000;
        }
        return position;
    }
}
