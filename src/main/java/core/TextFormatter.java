package core;

/**
 * Turns a question from the server into the text shown under its video.
 */
public class TextFormatter {

    /**
     * The question as plain text without surrounding blanks; null gives "".
     */
    public static CharSequence format(String text, FormatOptions options) {
        return text == null ? "" : text.trim();
    }
}
