/*
 * A mutable float shared across touch events.
 */
package unnamed;

public final class CoordinateHolder {

    public float value;
}
