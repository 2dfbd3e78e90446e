/*
 * Told by a ValueEditor when its value changes, with the value it had before.
 */
package unnamed;

@FunctionalInterface
public interface ValueListener {

    void valueChanged(ValueEditor editor, Object oldValue);
}
