/*
 * A config panel, or a part of one, that checks its input before it is saved and hands its tag
 * bindings to the structure selector and the tag chooser.
 */
package unnamed;

import java.util.List;

public interface ConfigSource {

    /** Checks the input, showing the first fault found; false keeps the editor open. */
    boolean verify();

    /** The tag bindings of the panel. */
    List<ConfigItem> getConfigItems();

    /** Whether the panel applies to what is edited now. */
    default boolean isAvailable() {
        return true;
    }

    /** Whether its tag bindings may be left empty. */
    default boolean allowsEmptyValue() {
        return false;
    }
}
