/*
 * The state the program runs in, as its parts ask for it: run mode 0 offline, 1 online with the
 * CPU, 2 online and debugging.
 */
package unnamed;

public class Environment {

    private Environment() {
    }

    public static int getRunMode() {
        return AppContext.isDebugging() ? 2 : AppContext.isOnline() ? 1 : 0;
    }
}
