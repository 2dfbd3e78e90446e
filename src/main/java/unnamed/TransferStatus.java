/*
 * What was changed since the project last went to the CPU, such as the ladder programs edited
 * since; a transfer clears it.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class TransferStatus {

    private static final Set<Object> changed = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private TransferStatus() {
    }

    public static void markChanged(Object item) {
        changed.add(item);
    }

    public static boolean isChanged(Object item) {
        return changed.contains(item);
    }

    public static void resetAllTransferredStatus() {
        changed.clear();
    }
}
