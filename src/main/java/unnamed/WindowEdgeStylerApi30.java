/*
 * API 30 lays the content out with setDecorFitsSystemWindows and sets the bars' icon appearance
 * through the insets controller; the content may reach into every edge's display cutout.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public class WindowEdgeStylerApi30 extends WindowEdgeStylerApi29 {

    /**
     * super runs the whole chain from the base class up through API 29, including the deprecated
     * flags. The calls below then set the same bar behaviour through the newer API.
     */
    @Override
    public void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View decorView,
            boolean statusBarDark, boolean navigationBarDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarDark, navigationBarDark);
        // false lets the content draw behind the bars, as the base class's layout flags do on
        // older levels.
        window.setDecorFitsSystemWindows(false);
        WindowInsetsController controller = window.getInsetsController();
        // setSystemBarsAppearance changes only the bits in the mask. Passing 0 clears the
        // light-icon bit when the bar is dark, and passing the flag sets it when the bar is light.
        controller.setSystemBarsAppearance(
                statusBarDark ? 0 : WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        controller.setSystemBarsAppearance(
                navigationBarDark ? 0 : WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    /**
     * Replaces the SHORT_EDGES choice made in the API 28 class, so the content may also reach into
     * cutouts on the long edges.
     */
    @Override
    public void adjustWindow(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
