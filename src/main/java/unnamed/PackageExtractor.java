/*
 * Unpacks the payload of a package, which follows the package header: a zip archive whose files
 * are written flat, by their names alone, into a directory. Each package type has the magic number
 * its header starts with and the highest header version this program reads.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PackageExtractor {

    public enum PackageType {
        FIRMWARE_1((short) 0x4657, (short) 1);

        private final short magic;
        private final short maxVersion;

        PackageType(short magic, short maxVersion) {
            this.magic = magic;
            this.maxVersion = maxVersion;
        }

        public short getMagic() {
            return magic;
        }

        public short getMaxVersion() {
            return maxVersion;
        }
    }

    private PackageExtractor() {
    }

    /**
     * Reads the archive from the stream, which is left open, into dir. Returns 0 when at least one
     * file was extracted, 1 when the payload is no archive or holds no file.
     */
    public static int extract(InputStream stream, PackageType type, String dir) {
        int count = 0;
        try {
            ZipInputStream zip = new ZipInputStream(stream);
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    Path name = Paths.get(entry.getName()).getFileName();
                    Files.copy(zip, Paths.get(dir).resolve(name.toString()), StandardCopyOption.REPLACE_EXISTING);
                    count++;
                }
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
            return 1;
        }
        return count > 0 ? 0 : 1;
    }
}
