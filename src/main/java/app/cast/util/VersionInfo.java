/*
 * Loads key/value pairs from the raw appversion resource into a shared synchronized map. It then
 * takes the "Version" entry, if present and non-empty, as the app version, otherwise keeping the
 * "1.0.0" default. Lines are parsed much like properties: blank lines and lines starting with '#'
 * are skipped, a pair splits at its last '=' or else its last ':', and a trailing '#' comment is
 * dropped. Entries are only added or overwritten, never removed.
 */
package app.cast.util;

import android.content.Context;
import android.util.Log;

import com.quatezo.cast.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class VersionInfo {
    public static Map<String, String> properties = Collections.synchronizedMap(new HashMap<>());
    public static String version = "1.0.0";

    public static void loadVersion(Context context) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.appversion)));
            boolean firstLine = true;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (firstLine) {
                    // Strip a byte order mark from the first line
                    if (readLine.charAt(0) == '\uFEFF' || readLine.charAt(0) == '\uFFFE') {
                        readLine = readLine.substring(1);
                    }
                    firstLine = false;
                }
                if (!readLine.startsWith("#")) {
                    if (readLine.length() != 0) {
                        String key;
                        String value;
                        // The last '=' wins, so "a=b=c" yields key "a=b" and value "c"; an '='
                        // that is missing or is the final character sends the line to the ':'
                        // form.
                        int separatorIndex = readLine.lastIndexOf('=');
                        if (separatorIndex < 0 || separatorIndex >= readLine.length() - 1) {
                            separatorIndex = readLine.lastIndexOf(':');
                            if (separatorIndex < 0 || separatorIndex >= readLine.length() - 1) {
                                continue;
                            }
                            key = readLine.substring(0, separatorIndex);
                            int commentIndex = readLine.lastIndexOf('#');
                            if (commentIndex < 0 || commentIndex >= readLine.length() - 1) {
                                value = readLine.substring(separatorIndex + 1);
                            } else if (" ".equals(readLine.substring(commentIndex - 1, commentIndex))) {
                                value = readLine.substring(separatorIndex + 1, commentIndex);
                            } else {
                                continue;
                            }
                        } else {
                            key = readLine.substring(0, separatorIndex);
                            int commentIndex = readLine.lastIndexOf('#');
                            if (commentIndex < 0 || commentIndex >= readLine.length() - 1) {
                                value = readLine.substring(separatorIndex + 1);
                            } else {
                                // Example: "Version = 2.3.1 # build" splits at '=' and '#', giving
                                // key "Version" and value "2.3.1" after trimming.
                                value = readLine.substring(separatorIndex + 1, commentIndex);
                            }
                        }
                        properties.put(key.trim(), value.trim());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the reading, but pairs stored before it stay in the map and the
            // version lookup below still runs.
            Log.e("CastVersion", "read version info with exception! e=" + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        String versionValue = properties.get("Version");
        if (!(versionValue == null || versionValue.isEmpty())) {
            version = versionValue;
        }
        Log.d("CastVersion", "apk version is \"" + version + "\"");
    }
}
