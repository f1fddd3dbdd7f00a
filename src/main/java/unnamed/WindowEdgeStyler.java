/*
 * Lays a window out edge to edge: setUp styles the system bars, adjustWindow the window itself.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public interface WindowEdgeStyler {

    void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View decorView,
            boolean statusBarDark, boolean navigationBarDark);

    void adjustWindow(Window window);
}
