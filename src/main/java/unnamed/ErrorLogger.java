/*
 * Writes errors and messages of the program to its error log (standard error), with the time and
 * the level.
 */
package unnamed;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLogger {

    public static final int INFO = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    private static final String[] LEVELS = {"INFO", "WARNING", "ERROR"};
    private static PrintStream out = System.err;

    private ErrorLogger() {
    }

    public static synchronized void log(int level, String message) {
        out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " "
                + LEVELS[Math.max(0, Math.min(level, LEVELS.length - 1))] + " " + message);
    }

    public static synchronized void log(Throwable e) {
        log(ERROR, String.valueOf(e));
        e.printStackTrace(out);
    }
}
