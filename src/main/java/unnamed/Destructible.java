/*
 * Something that lets go of what it holds when its view is closed.
 */
package unnamed;

public interface Destructible {

    void destruct();
}
