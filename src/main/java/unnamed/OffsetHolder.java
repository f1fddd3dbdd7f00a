/*
 * A mutable int shared across touch events.
 */
package unnamed;

public final class OffsetHolder {

    public int value;
}
