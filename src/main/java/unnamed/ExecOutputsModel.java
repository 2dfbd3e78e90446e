/*
 * The execute-outputs mode of debugging and the breakpoints of the CPU. The mode is one for the
 * whole program; refresh sends it to the CPU, clearBreakpoints clears the CPU's breakpoints. The
 * CPU takes either only while it is debugging.
 */
package unnamed;

public class ExecOutputsModel {

    private static boolean executeOutputs;

    public ExecOutputsModel() {
    }

    public static boolean isExecuteOutputs() {
        return executeOutputs;
    }

    public static void setExecuteOutputs(boolean value) {
        executeOutputs = value;
    }

    /**
     * True when the CPU took the mode.
     */
    public boolean refresh() {
        return PlcMonitor.runQuery(3, new long[]{executeOutputs ? 1 : 0}) != null;
    }

    /**
     * True when the CPU cleared its breakpoints.
     */
    public boolean clearBreakpoints() {
        return PlcMonitor.runQuery(4, new long[0]) != null;
    }
}
