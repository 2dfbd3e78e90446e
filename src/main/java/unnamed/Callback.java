/*
 * Marker for objects that a request carries back to whoever answers it.
 */
package unnamed;

public interface Callback {
}
