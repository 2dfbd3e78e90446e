/*
 * Receives the view events it was registered for with CommandDispatcher.
 */
package unnamed;

public interface ViewListener {

    void viewChanged(ViewEvents.ViewEvent<?> ev);
}
