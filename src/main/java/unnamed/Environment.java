/*
 * The run mode of the program as the editors ask for it: 0 offline, 1 online with a PLC, 2 debugging.
 */
package unnamed;

public class Environment {

    private Environment() {
    }

    public static int getRunMode() {
        return AppContext.isDebugging() ? 2 : AppContext.isOnline() ? 1 : 0;
    }
}
