/*
 * The program's event bus: listeners register for an event class and receive every dispatched
 * event of that class, on the Swing event thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class CommandDispatcher {

    private static final List<Object[]> registrations = new CopyOnWriteArrayList<>();

    private CommandDispatcher() {
    }

    public static void register(Class<?> eventClass, ViewListener listener) {
        registrations.add(new Object[]{eventClass, listener});
    }

    public static void unregister(ViewListener listener) {
        registrations.removeIf(r -> r[1] == listener);
    }

    /**
     * Delivers the event at once when called on the event thread, and later on it otherwise.
     */
    public static void dispatch(final Object event) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> dispatch(event));
            return;
        }
        for (Object[] r : registrations) {
            if (((Class<?>) r[0]).isInstance(event) && event instanceof ViewEvents.ViewEvent) {
                ((ViewListener) r[1]).viewChanged((ViewEvents.ViewEvent<?>) event);
            }
        }
    }
}
