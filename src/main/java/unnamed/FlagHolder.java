/*
 * A mutable boolean shared across touch events.
 */
package unnamed;

public final class FlagHolder {

    public boolean value;
}
