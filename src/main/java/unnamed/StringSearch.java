/*
 * String look-ups used by FloatingPlugin and ChannelManager.
 */
package unnamed;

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
        for (int i = Math.max(startIndex, 0); i + part.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, part, 0, part.length())) return i;
        }
        return -1;
    }
}
