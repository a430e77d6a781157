/*
 * Static settings for the whole process: a channel id that defaults to "0", an optional type and a
 * device MAC.
 */
package app.config;

public final class DlnaConfig {
    public static String channelId = "0";
    public static Integer type = null;
    public static String deviceMac = null;
}
