package app.common.text.builder;

/**
 * Builds the text of a log line.
 */
public final class LogTextBuilder {

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
