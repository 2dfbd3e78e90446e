/*
 * Unit tests for the FTP model types. AdcVersionId is checked for its conversions between text, a
 * packed int and bytes, and for its ordering. TransferResult is checked for its byte totals,
 * TransferFile for its target paths, header version and ordering, TransferRequest for its options
 * and SystemRecord for its sort order. The two file tests write small real files into the JUnit
 * temporary directory, so the lengths and header bytes the model reads are actual file contents.
 */
package com.renlalio.common.model.ftp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FtpModelTest {

    /**
     * JUnit injects a fresh empty directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void versionIdConvertsBetweenTextIntAndBytesAndOrders() {
        // The four numbers pack one per byte, most significant first, so 1, 2, 3, 4 gives
        // 0x01020304, and the text after the last number becomes the suffix.
        AdcVersionId v = new AdcVersionId("1.2.3 (4)beta");
        assertEquals("beta", v.getSuffix());
        assertEquals(0x01020304, v.getIntValue());
        assertEquals(v, new AdcVersionId(0x01020304));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, v.getBytes());
        assertEquals(v, new AdcVersionId(v.getBytes()));
        // The presentation string keeps the parenthesised fourth part and the suffix, while a
        // two-part text prints back as "3.4" with no padding zeros.
        assertEquals("1.2.3 (4)beta", v.getPresentationString());
        assertEquals("3.4", new AdcVersionId("3.4").toString());
        // A short byte array fills the missing parts with zero, so {5, 6} equals 5.6.0.0.
        assertEquals(new AdcVersionId(5, 6, 0, 0), new AdcVersionId(new byte[]{5, 6}));

        List<AdcVersionId> ids = new ArrayList<>(Arrays.asList(new AdcVersionId(1, 2, 3, 5), v, new AdcVersionId(1, 1, 9, 9)));
        Collections.sort(ids);
        assertEquals(Arrays.asList(new AdcVersionId(1, 1, 9, 9), v, new AdcVersionId(1, 2, 3, 5)), ids);
        // compareTo(null) returns Integer.MAX_VALUE, ranking any version above null.
        assertEquals(Integer.MAX_VALUE, v.compareTo(null));
        assertEquals(0, v.compareToMinor(new AdcVersionId(1, 2, 9, 9)));
    }

    @Test
    void transferResultCountsProgressOfDoneFiles() throws Exception {
        // Sizes of 10 and 30 bytes make the expected total of 40.
        File a = Files.write(dir.resolve("a.bin"), new byte[10]).toFile();
        File b = Files.write(dir.resolve("b.bin"), new byte[30]).toFile();
        TransferResult result = new TransferResult();
        Vector<TransferFile> files = new Vector<>(Arrays.asList(new TransferFile(a), new TransferFile(b)));
        result.addFiles(files);
        assertEquals(40, result.getByteTotal());
        // Status 854, set by path, counts b's 30 bytes as transferred.
        result.setFileStatusByName(b.getPath(), 854);
        assertEquals(30, result.getByteTransfered());
        // Status 13, set through the file object on a, leaves the count at 30, so only some
        // statuses add a file's length.
        result.setFileStatus(files.get(0), 13);
        assertEquals(30, result.getByteTransfered());
        assertNull(result.findFile("missing"));
    }

    @Test
    void transferFileTargetPathVersionAndOrder() throws Exception {
        // The version sits at offsets 24 to 27, one part per byte, so 2, 1, 0, 7 reads back as
        // 2.1.0.7.
        byte[] header = new byte[40];
        header[24] = 2; header[25] = 1; header[26] = 0; header[27] = 7;
        File f = Files.write(dir.resolve("z.bin"), header).toFile();
        // The target is the remote directory joined with the file name; the expected value is
        // built with File so the separator matches the platform.
        TransferFile tf = new TransferFile(f, Path.of("/remote/dir"));
        assertEquals(new File("/remote/dir", "z.bin").getPath(), tf.getTargetPath());
        assertEquals(new AdcVersionId(2, 1, 0, 7), tf.getVersionId());
        // With the path given first, it is taken unchanged as the whole target path.
        assertEquals("x/y", new TransferFile(Path.of("x/y"), f).getTargetPath());
        // An 8-byte file cannot reach offset 24, so no version is read and null comes back.
        assertNull(TransferFile.readVersionId(Files.write(dir.resolve("short"), new byte[8]).toFile()));

        TransferFile other = new TransferFile(Files.write(dir.resolve("a.bin"), new byte[1]).toFile());
        List<TransferFile> list = new ArrayList<>(Arrays.asList(tf, other));
        // The asserted order puts the one-byte a.bin, which has no readable version, ahead of
        // z.bin.
        Collections.sort(list);
        assertSame(other, list.get(0));
        // Equality ignores the target directory: the same file with and without one compares
        // equal.
        assertEquals(tf, new TransferFile(f));
    }

    @Test
    void transferRequestKeepsOptionsAndCallback() {
        TransferCallback cb = (obj, reply) -> { };
        // A null first argument is accepted, and the callback is kept by identity.
        TransferRequest request = new TransferRequest(null, cb);
        assertSame(cb, request.getCallback());
        // SRAM is off by default, option 1 turns it on, and transfer mode 2 no longer counts as
        // the default.
        assertFalse(request.isSramEnabled());
        request.setSramOption(1);
        request.setTransferMode(2);
        assertTrue(request.isSramEnabled());
        assertFalse(request.isTransferModeDefault());
        // The check depends on toString listing these fields in exactly this order and format.
        assertTrue(request.toString().contains("sramOption=1, readValueOption=false, transferType=0, transferMode=2"));
    }

    @Test
    void systemRecordsSortByHighThenLowIdPart() {
        // The ids differ first in the high 32 bits and then in the low 32 bits. The order c, b, a
        // shows that the high half is compared first. It also shows that b's low half 0xFFFFFFFF
        // ranks above c's 2, so the low half is not compared as a signed int.
        SystemRecord a = new SystemRecord(0x0000000200000001L, 0, true, 0, 1);
        SystemRecord b = new SystemRecord(0x00000001FFFFFFFFL, 0, true, 0, (byte) -1);
        SystemRecord c = new SystemRecord(0x0000000100000002L, 0, true, 0, new byte[]{1});
        List<SystemRecord> list = new ArrayList<>(Arrays.asList(a, b, c));
        Collections.sort(list);
        assertEquals(Arrays.asList(c, b, a), list);
        // The byte constructor gives value -1 for (byte) -1 and records type 1.
        assertEquals(-1, b.getValue());
        assertEquals(1, b.getType());
        // Comparing with an object that is not a record returns 0.
        assertEquals(0, a.compareTo("other"));
    }
}
