/*
 * API 28 lets the content reach into the short edges' display cutout.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class WindowEdgeStylerApi28 extends WindowEdgeStylerApi26 {

    @Override
    public void adjustWindow(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
