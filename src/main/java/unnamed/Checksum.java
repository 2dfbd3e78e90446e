/*
 * Checksum of a file's content after its header: the CRC-32 of the bytes that follow the first
 * skip bytes.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class Checksum {

    private Checksum() {
    }

    public static int calculate(File file, int skip) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        CRC32 crc = new CRC32();
        if (bytes.length > skip) {
            crc.update(bytes, skip, bytes.length - skip);
        }
        return (int) crc.getValue();
    }
}
