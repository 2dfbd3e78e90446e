/*
 * Tests FirmwarePackage parsing and the firmware update dialog end to end. Helpers write package
 * files into the temporary directory: a short header of magic, version and an int, followed by a
 * zip of firmware images and an optional info manifest. The package tests check which models,
 * versions and files are accepted or refused. The last test opens the dialog from the main frame's
 * PLC menu, loads a bad package and then a good one, and checks that the update reaches the
 * DeviceStandIn device.
 */
package unnamed;

import static com.renlalio.apps.pac.launcher.MainWindowTestBase.find;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renlalio.apps.pac.launcher.Launcher;
import com.renlalio.common.model.ftp.FirmwarePackage;
import com.renlalio.core.comm.ConnectionSettings;

import standin.DeviceStandIn;

class FirmwareUpdateTest {

    @TempDir
    Path dir;

    /**
     * The image carries its model byte at offset 17 and its version as a big-endian int at offsets
     * 24 to 27, so 0x01030005 reads as 1.3.0.5.
     */
    private static byte[] firmware(int modelType, int version, int length) {
        byte[] bytes = new byte[length];
        bytes[17] = (byte) modelType;
        ByteBuffer.wrap(bytes, 24, 4).putInt(version);
        return bytes;
    }

    /**
     * The 32-byte header begins with the low 16 bits of the body's CRC32. When goodChecksum is
     * false the lowest bit is flipped, so the check fails. The ASCII text follows from offset 32.
     */
    private static byte[] info(String text, boolean goodChecksum) {
        byte[] body = text.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(body);
        byte[] bytes = new byte[32 + body.length];
        ByteBuffer.wrap(bytes).putInt((int) (crc.getValue() & 0xFFFF) ^ (goodChecksum ? 0 : 1));
        System.arraycopy(body, 0, bytes, 32, body.length);
        return bytes;
    }

    /**
     * The entries alternate between a name and its bytes. The zip follows the 8-byte header on the
     * same stream, and finish completes it without closing the stream.
     */
    private File pack(String name, int magic, int version, Object... entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeShort(magic);
        data.writeShort(version);
        data.writeInt(0xA1);
        ZipOutputStream zip = new ZipOutputStream(data);
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            zip.write((byte[]) entries[i + 1]);
        }
        zip.finish();
        return Files.write(dir.resolve(name), out.toByteArray()).toFile();
    }

    private File perFilePackage() throws Exception {
        // cpu.bin has model 0x11, shared.bin has 0x01 and hso.bin has 0x81, while short.bin, at 20
        // bytes, is too short to reach the version offset.
        return pack("perfile.fw", 0x4657, 1, "cpu.bin", firmware(0x11, 0x01030005, 64), "shared.bin", firmware(0x01, 0x02010000, 40),
                "hso.bin", firmware(0x81, 0x02000001, 48), "short.bin", new byte[20]);
    }

    private static Set<String> names(FirmwarePackage pkg, int model) {
        return pkg.getFiles(model).stream().map(f -> new File(f.getFileName()).getName()).collect(Collectors.toSet());
    }

    private static Map<Integer, String> versions(FirmwarePackage pkg) {
        Map<Integer, String> versions = new LinkedHashMap<>();
        for (int i = 0; i < pkg.getModelIds().size(); i++) {
            versions.put(pkg.getModelIds().get(i), pkg.getVersionIds().get(i).toString());
        }
        return versions;
    }

    @Test
    void packageWithoutInfoFileSortsFilesByTheirHeaders() throws Exception {
        // Without an info file, models come from the headers. Only 0x11 and 0x81 get versions,
        // shared.bin appears under 0x11, 0 and 0x12, and short.bin appears nowhere.
        FirmwarePackage pkg = new FirmwarePackage(perFilePackage(), null);
        assertEquals("Package ID: 000000101", pkg.getPackageIdText());
        assertTrue(pkg.isVersionSupported());
        assertEquals(Map.of(0x11, "1.3.0.5", 0x81, "2.0.0.1"), versions(pkg));
        assertEquals(Set.of("cpu.bin", "shared.bin"), names(pkg, 0x11));
        assertEquals(Set.of("cpu.bin", "shared.bin"), names(pkg, 0));
        assertEquals(Set.of("shared.bin"), names(pkg, 0x12));
        assertEquals(Set.of("hso.bin"), names(pkg, 0x81));
        // Files are extracted to disk; close deletes them and leaves the package empty.
        File extracted = new File(pkg.getFiles(0x11).get(0).getFileName());
        assertTrue(extracted.exists());
        pkg.close();
        assertFalse(extracted.exists());
        assertTrue(pkg.isEmpty());
    }

    @Test
    void packageWithInfoFileTakesModelsFromIt() throws Exception {
        // Each line gives a model, a file and one or two numbers. The cpu line "1, 2" gives
        // parameter 2, and hso.bin with 0 is listed under 0x81 but gets no version. The ../rs.bin
        // path leaves model 0x12 absent.
        String manifest = "0x11, cpu.bin, 1, 2\n0x81, hso.bin, 0\n0x12, ../rs.bin, 1\n";
        FirmwarePackage pkg = new FirmwarePackage(pack("info.fw", 0x4657, 1, "info.txt", info(manifest, true),
                "cpu.bin", firmware(0x11, 0x01030005, 64), "hso.bin", firmware(0x81, 0x02000001, 48), "rs.bin", firmware(0x12, 0x01000000, 48)), null);
        assertEquals(Map.of(0x11, "1.3.0.5"), versions(pkg));
        assertEquals(2, pkg.getParameter(0x11));
        assertEquals(Set.of("cpu.bin"), names(pkg, 0));
        assertEquals(Set.of("hso.bin"), names(pkg, 0x81));
        assertFalse(pkg.hasModel(0x12));
        pkg.close();
    }

    @Test
    void badHeaderChecksumOrPayloadIsRefused() throws Exception {
        byte[] cpu = firmware(0x11, 0x01030005, 64);
        // A wrong magic, package version 2, a bad info checksum and a package with no entries each
        // give an empty package.
        assertTrue(new FirmwarePackage(pack("magic.fw", 0x1234, 1, "cpu.bin", cpu), null).isEmpty());
        assertTrue(new FirmwarePackage(pack("newer.fw", 0x4657, 2, "cpu.bin", cpu), null).isEmpty());
        assertTrue(new FirmwarePackage(pack("sum.fw", 0x4657, 1, "info.txt", info("0x11, cpu.bin, 1\n", false), "cpu.bin", cpu), null).isEmpty());
        assertTrue(new FirmwarePackage(pack("empty.fw", 0x4657, 1), null).isEmpty());
    }

    /**
     * The supplier runs on the event dispatch thread and the caller waits for its result, so Swing
     * components are read only on that thread.
     */
    private static <T> T onEdt(Supplier<T> s) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> result.set(s.get()));
        return result.get();
    }

    /**
     * Polls up to 100 times at 100 ms intervals, about 10 s, and the final assert turns a timeout
     * into a failure.
     */
    private static void waitFor(Supplier<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !onEdt(condition); i++) {
            Thread.sleep(100);
        }
        assertTrue(onEdt(condition));
    }

    /**
     * Labels are looked up from the same resource bundle the dialog displays, so text comparisons
     * match.
     */
    private static String label(String key) {
        return IconLoader.getString("apps/uilabels/AdcFirmware", key);
    }

    @Test
    void updateFromThePlcMenuSendsTheModelsFilesToTheDevice() throws Exception {
        DeviceStandIn device = new DeviceStandIn(0);
        // The shared FirmwareContext gets the device's settings before the frame is created, so
        // the dialog talks to this device.
        FirmwareContext.getInstance().setConnectionSettings(new ConnectionSettings(1, "127.0.0.1", device.getPort(), 3, null, false));
        JFrame frame = onEdt(Launcher::createMainFrame);
        try {
            JMenuItem item = onEdt(() -> find(frame.getJMenuBar(), JMenu.class, m -> m.getText().equals("PLC")).getItem(1));
            assertEquals(IconLoader.getString("apps/uilabels/AdcActions", "UPDATE_FIRMWARE_MI"), item.getText());
            // The click is queued with invokeLater so the test thread is not held while the dialog
            // opens; the dialog is then found by polling the window list.
            SwingUtilities.invokeLater(item::doClick);
            AtomicReference<FirmwareDialog> dialog = new AtomicReference<>();
            waitFor(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof FirmwareDialog && w.isShowing()) {
                        dialog.set((FirmwareDialog) w);
                    }
                }
                return dialog.get() != null;
            });
            FirmwareDialog dlg = dialog.get();
            // The package table is the one with three columns and a FILES header, and the device
            // table is the other one.
            JTable packageTable = find(dlg, JTable.class, t -> t.getColumnCount() == 3 && t.getColumnName(2).equals(label("FILES")));
            JTable deviceTable = find(dlg, JTable.class, t -> t != packageTable);
            AbstractButton update = find(dlg, AbstractButton.class, b -> label("UPDATE").equals(b.getText()));
            // The device table fills asynchronously; it must show three rows, with the CPU version
            // 1.2.0 first.
            waitFor(() -> deviceTable.getRowCount() == 3 && "1.2.0".equals(deviceTable.getValueAt(0, 2)));

            File bad = pack("sum.fw", 0x4657, 1, "info.txt", info("0x11, cpu.bin, 1\n", false), "cpu.bin", firmware(0x11, 0x01030005, 64));
            SwingUtilities.invokeAndWait(() -> dlg.open(bad));
            // A bad checksum shows the INVALID_PACKAGE label and leaves Update disabled.
            assertNotNull(find(dlg, JLabel.class, l -> label("INVALID_PACKAGE").equals(l.getText())));
            assertFalse(update.isEnabled());

            File good = perFilePackage();
            SwingUtilities.invokeAndWait(() -> dlg.open(good));
            // The good package lists two rows, one for each model that has a version, 0x11 and
            // 0x81.
            assertEquals(2, packageTable.getRowCount());
            assertTrue(update.isEnabled());
            SwingUtilities.invokeAndWait(update::doClick);
            waitFor(() -> "1.3.0.5".equals(deviceTable.getValueAt(0, 2)));
            assertEquals("2.1.0.0", onEdt(() -> deviceTable.getValueAt(1, 2)));
            assertEquals("1.0.5", onEdt(() -> deviceTable.getValueAt(2, 2)));
            assertNotNull(find(dlg, JLabel.class, l -> label("UPDATE_DONE").equals(l.getText())));

            SwingUtilities.invokeAndWait(() -> find(dlg, AbstractButton.class, b -> label("CLOSE").equals(b.getText())).doClick());
            assertFalse(dlg.isShowing());
        } finally {
            // The frame is disposed on the event dispatch thread, and the device is closed even
            // when the test fails.
            SwingUtilities.invokeAndWait(frame::dispose);
            device.close();
        }
    }
}
