/*
 * Offers a varargs log helper that does nothing when given no arguments.
 */
package com.brilezo.brotin;

import android.text.TextUtils;

public final class Logger {

    public static final class Companion {
        public static void log(String... s) {
            if (s.length == 0) return;
            TextUtils.join("/", s);
        }
    }

}
