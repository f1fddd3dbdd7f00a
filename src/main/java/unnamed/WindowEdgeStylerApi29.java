/*
 * API 29 keeps the system from painting its own contrast scrim over the transparent status bar.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class WindowEdgeStylerApi29 extends WindowEdgeStylerApi28 {

    @Override
    public void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View decorView,
            boolean statusBarDark, boolean navigationBarDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarDark, navigationBarDark);
        window.setStatusBarContrastEnforced(false);
    }
}
