/*
 * Whether each ladder program is on the CPU as it is: set by a transfer that took it; the
 * program's next change clears it, marks it changed since the transfer and the project changed
 * against the CPU's.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.renlalio.common.model.rll.AdcRllProgram;

public class ProgramStatus {

    private static final Map<AdcRllProgram, Boolean> transferred = Collections.synchronizedMap(new WeakHashMap<>());

    private ProgramStatus() {
    }

    public static void setTransferred(AdcRllProgram program, boolean value) {
        if (transferred.put(program, value) == null) {
            program.addChangeListener(() -> {
                transferred.put(program, false);
                TransferStatus.markChanged(program);
                PlcMonitor.setProjectChanged(true);
            });
        }
    }

    public static boolean isTransferred(AdcRllProgram program) {
        return transferred.getOrDefault(program, false);
    }
}
