/*
 * The navigation bar's translucent scrim colours: nearly opaque white in light mode, half-opaque
 * near-black in dark mode.
 */
package unnamed;

public final class BarScrims {

    public static final int lightScrim = 0xE6FFFFFF;
    public static final int darkScrim = 0x801B1B1B;
}
