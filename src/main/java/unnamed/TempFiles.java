/*
 * Temporary directories for files that live only while a job runs, such as an extracted firmware
 * package or a generated transfer file, and their deletion with everything in them.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class TempFiles {

    private TempFiles() {
    }

    /**
     * A new empty directory under the system's temporary directory.
     */
    public static File createTempDir() {
        try {
            return Files.createTempDirectory("adc").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Deletes the file, or the directory with its content; null does nothing.
     */
    public static void delete(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
