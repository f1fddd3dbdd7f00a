/*
 * Drags the overlay window. The window's gravity is bottom-start, so x counts from the left and y
 * from the bottom. A touch that stays within the slop moves and saves nothing; after a drag the
 * position is saved as "x" and "bottom", which FloatingService.onCreate reads back.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brilezo.brotin.FloatingService;

public final class DragTouchListener implements View.OnTouchListener {

    private final CoordinateHolder lastRawX;
    private final FloatingService service;
    private final CoordinateHolder lastRawY;
    private final OffsetHolder startX;
    private final OffsetHolder startY;
    private final FlagHolder dragged;
    private final int slop;
    private final LinearLayout root;
    private final SharedPreferences prefs;

    public DragTouchListener(CoordinateHolder lastRawX, FloatingService service, CoordinateHolder lastRawY,
            OffsetHolder startX, OffsetHolder startY, FlagHolder dragged, int slop, LinearLayout root,
            SharedPreferences prefs) {
        this.lastRawX = lastRawX;
        this.service = service;
        this.lastRawY = lastRawY;
        this.startX = startX;
        this.startY = startY;
        this.dragged = dragged;
        this.slop = slop;
        this.root = root;
        this.prefs = prefs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX.value = event.getRawX();
                lastRawY.value = event.getRawY();
                startX.value = service.params.x;
                startY.value = service.params.y;
                dragged.value = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX.value;
                float dy = event.getRawY() - lastRawY.value;
                if (Math.abs(dx) > slop || Math.abs(dy) > slop) dragged.value = true;
                if (dragged.value) {
                    service.params.x = startX.value + (int) dx;
                    // The finger moving down brings the window nearer the bottom.
                    service.params.y = startY.value - (int) dy;
                    service.windowManager.updateViewLayout(root, service.params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged.value) {
                    prefs.edit().putInt("x", service.params.x).putInt("bottom", service.params.y).apply();
                }
                return true;
            default:
                return false;
        }
    }
}
