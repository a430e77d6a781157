/*
 * Three fixed sets of file extensions that sort media into video, audio and image. A lookup must
 * lower-case the extension and strip the dot first, because "MP4" and ".mp4" are in no set.
 * Streaming forms such as "m3u8" and "ts" count as video.
 */
package media.base.file.types;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The file extensions of each kind of media, lower-case and without the dot.
 */
public final class MediaFileTypes {

    public static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "mkv", "avi", "mov", "wmv", "flv", "3gp", "mpg", "mpeg", "ts", "m3u8", "webm", "rmvb", "vob"));

    public static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp3", "aac", "m4a", "wav", "flac", "ogg", "wma", "ape", "amr", "mid"));

    public static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp"));
}
