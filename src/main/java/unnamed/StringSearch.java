/*
 * String look-ups used by FloatingPlugin and ChannelManager.
 */
package unnamed;

import java.util.Locale;

public final class StringSearch {

    public static boolean contains(String text, String part) {
        return text.contains(part);
    }

    public static int lastIndexOf(String text, char c) {
        return text.lastIndexOf(c);
    }

    // Index of part in text at or after startIndex, or -1.
    public static int indexOf(String text, String part, int startIndex, boolean ignoreCase) {
        if (!ignoreCase) return text.indexOf(part, startIndex);
        return text.toLowerCase(Locale.ROOT).indexOf(part.toLowerCase(Locale.ROOT), startIndex);
    }
}
