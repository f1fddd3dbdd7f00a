/*
 * API 26 adds dark navigation bar icons in light mode.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class WindowEdgeStylerApi26 extends WindowEdgeStylerBase {

    /**
     * The base class replaces the whole visibility value, so super must run first; this override
     * then reads that value back and adds one flag to it.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View decorView,
            boolean statusBarDark, boolean navigationBarDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarDark, navigationBarDark);
        // A navigation bar that is not dark gets dark icons.
        if (!navigationBarDark) {
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
