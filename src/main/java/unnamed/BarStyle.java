/*
 * One system bar's style: the scrim colour it gets in light and in dark mode.
 */
package unnamed;

public final class BarStyle {

    public final int lightScrim;
    public final int darkScrim;
    public final DarkModeCheck detector;

    public BarStyle(int lightScrim, int darkScrim, DarkModeCheck detector) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.detector = detector;
    }

    public int getScrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}
