/*
 * Runs PLC > Transfer Project... end to end, with a DeviceStandIn on the CPU side and, in one
 * test, another on the HMI side. It then checks what each device received and what the transfer
 * dialog reports. setUp connects PlcMonitor to a new CPU device and builds project Plant, and
 * tearDown closes that device. transfer queues the menu click and polls Window.getWindows from the
 * test thread. It answers the chooser once and the verify and error dialogs whenever they show,
 * until a newly opened ProjectTransferDialog has finished and been disposed. steps and all read
 * labels and progress bars out of that dialog, and cpuBar is filled by a listener that transfer
 * attaches.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.renlalio.apps.pac.launcher.MainWindowTestBase;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.plc.hmi.HmiInfo;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.core.comm.ConnectionSettings;

import standin.DeviceStandIn;

/** PLC > Transfer Project... to the CPU and an HMI unit, both played by the device stand-in on loopback. */
class TransferProjectTest extends MainWindowTestBase {

    /**
     * The HMI device must listen on the application's default HMI port, read here with
     * IconLoader.getString, because HMI1 is configured in setUp without a port.
     */
    static final int HMI_PORT = Integer.parseInt(IconLoader.getString("core/conf/AdcPlcComm", "HMI_DEFAULT_PORT"));
    /**
     * Created in setUp and closed in tearDown; it is reached through the connection settings given
     * to PlcMonitor.
     */
    DeviceStandIn cpu;
    AdcProject project;
    /** The values the CPU step's bar takes after the verify dialog, in order. */
    static final List<Integer> cpuBar = new ArrayList<>();

    /** Project Plant: task Main with a function block on Level, two HMI pages, HMI unit HMI1 on loopback. */
    @BeforeEach
    void setUp() throws Exception {
        cpu = new DeviceStandIn(0);
        PlcMonitor.setConnectionSettings(new ConnectionSettings(1, "127.0.0.1", cpu.getPort(), 3, null, false));
        onEdt(() -> {
            project = new AdcProject();
            project.setProjectName("Plant");
            AppContext.setCurrentProject(project);
            AdcTask task = new AdcTask("Main");
            project.getTasks().add(task);
            task.getProgram().addEndRung();
            // Reuses OnlineDebugTest's helpers, so Level is an INTEGER tag in the project; the CPU
            // and HMI payloads are both checked for it.
            task.getProgram().insertInstruction(0, 1, OnlineDebugTest.inst(new AdcFunctionBlock(), OnlineDebugTest.tag(project, "Level")));
            // An editor Page 2 is added to HMI group 0, and the first test expects two HTML pages
            // in the HMI archive.
            project.getHmiData().getGroup(0).getEditors().add(new Editor("Page 2"));
            project.getPlcConfig().getHmiModules().add(new HmiModule("HMI1", "127.0.0.1", "00:0a:0b:00:00:02"));
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        cpu.close();
    }

    /**
     * Returns the first showing window of the type that passes the test, or null; it looks once
     * and does not wait.
     */
    static <T extends Window> T showing(Class<T> type, Predicate<T> test) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                return type.cast(w);
            }
        }
        return null;
    }

    /**
     * The click is queued with invokeLater so that a button that closes one modal dialog or opens
     * the next cannot block the polling thread.
     */
    static void clickLater(Window w, String text) {
        AbstractButton b = find(w, AbstractButton.class, x -> text.equals(x.getText()));
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Runs PLC > Transfer Project..., takes the chooser's choice (CPU and HMI1; with keep, the CPU's
     * current values of every tag are kept) and waits until the transfer dialog is gone; the error
     * summary's texts go to summary, and it is closed.
     */
    static ProjectTransferDialog transfer(List<String> summary, boolean keep) throws Exception {
        JMenuItem item = menuItem("PLC", "Transfer Project...");
        // Windows already open are remembered, so the ProjectTransferDialog picked up later is the
        // one this call opened.
        List<Window> before = List.of(Window.getWindows());
        SwingUtilities.invokeLater(item::doClick);
        String title = IconLoader.getString("apps/uilabels/AdcPlcTransfer", "PROGRESS_TITLE");
        ProjectTransferDialog dialog = null;
        boolean chosen = false;
        // Up to 300 polls at 100 ms, about 30 seconds; the loop stops only once a new transfer
        // dialog exists, is no longer displayable and shows at least one finished step.
        for (int i = 0; i < 300 && (dialog == null || dialog.isDisplayable() || steps(dialog).isEmpty()); i++) {
            Thread.sleep(100);
            Dialog chooser = showing(Dialog.class, d -> title.equals(d.getTitle()) && !(d instanceof ProjectTransferDialog));
            // chosen makes sure the chooser is answered once, even if it is still showing on the
            // next pass.
            if (chooser != null && !chosen) {
                chosen = true;
                // Both the Keep setting and the OK click go through invokeLater, so the checkbox
                // is set before OK runs.
                SwingUtilities.invokeLater(() -> find(chooser, JCheckBox.class, b -> b.getText().startsWith("Keep")).setSelected(keep));
                clickLater(chooser, "OK");
            }
            Dialog verify = showing(Dialog.class, d -> "Verify".equals(d.getTitle()));
            if (verify != null) {
                // Every checkbox in the verify dialog is ticked, and a listener on the first
                // progress bar of the dialog's owner records each value into cpuBar; the 300 ms
                // pause gives the dialog time to close before the next pass.
                onEdt(() -> all(verify, JCheckBox.class, new ArrayList<>()).forEach(b -> b.setSelected(true)));
                all(verify.getOwner(), JProgressBar.class, new ArrayList<>()).get(0).addChangeListener(e -> cpuBar.add(((JProgressBar) e.getSource()).getValue()));
                clickLater(verify, "OK");
                Thread.sleep(300);
            }
            for (Window w : Window.getWindows()) {
                // Scans every window and keeps the last new ProjectTransferDialog seen, or the
                // earlier one when none is present.
                dialog = w instanceof ProjectTransferDialog && !before.contains(w) ? (ProjectTransferDialog) w : dialog;
            }
            Dialog error = showing(Dialog.class, d -> IconLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR").equals(d.getTitle()));
            if (error != null) {
                // Every non-null label text in the error dialog goes to summary in component
                // order, giving each unit's name followed by its message.
                all(error, JLabel.class, new ArrayList<>()).stream().filter(l -> l.getText() != null).forEach(l -> summary.add(l.getText()));
                clickLater(error, "OK");
                Thread.sleep(300);
            }
        }
        assertNotNull(dialog);
        assertFalse(dialog.isDisplayable());
        onEdt(() -> {});
        return dialog;
    }

    /**
     * Depth-first in component order; a component that matches is added but not searched further.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                all((Container) child, type, found);
            }
        }
        return found;
    }

    /** The status text and bar value of each finished step, in order. */
    static List<String> steps(ProjectTransferDialog dialog) {
        // The n-th Successful or Failed label is paired with the n-th progress bar, both in
        // component order; for example, two completed steps give "Successful 100" twice.
        List<JProgressBar> bars = all(dialog, JProgressBar.class, new ArrayList<>());
        List<String> result = new ArrayList<>();
        for (JLabel label : all(dialog, JLabel.class, new ArrayList<>())) {
            if (List.of("Successful", "Failed").contains(label.getText())) {
                result.add(label.getText() + " " + bars.get(result.size()).getValue());
            }
        }
        return result;
    }

    @Test
    void transferToTheCpuAndAnHmiUnit() throws Exception {
        // Started on the default HMI port so the transfer to HMI1 reaches it, and closed in
        // finally because tearDown closes only the CPU.
        DeviceStandIn hmi = new DeviceStandIn(HMI_PORT);
        // With a user certificate on HMI1, the config sent to the HMI must contain the Base64 of
        // the certificate the device reports.
        project.getPlcConfig().getHmiModules().get(0).setCertificate(HmiModule.CertificateType.user, "USER CERTIFICATE");
        try {
            List<String> summary = new ArrayList<>();
            ProjectTransferDialog dialog = transfer(summary, false);
            assertEquals(List.of(), summary);
            assertEquals(List.of("Successful 100", "Successful 100"), steps(dialog));
            String sent = new String(cpu.getProject(), StandardCharsets.UTF_8);
            assertTrue(sent.contains("Main") && sent.contains("Level"), sent);
            Map<String, byte[]> files = hmi.getHmiFiles();
            // Three files reach the HMI: the config JSON, the project file and the zip archive of
            // pages, each checked in turn below.
            assertEquals(3, files.size(), files.keySet().toString());
            String config = new String(files.get("/hmi/upload/HmiConfig.json"), StandardCharsets.UTF_8);
            assertTrue(config.contains("\"Plant\"") && config.contains(Base64.getEncoder().encodeToString(hmi.getCertificate())), config);
            assertTrue(new String(files.get("/hmi/upload/prohmi.proj"), StandardCharsets.UTF_8).contains("Level"));
            List<String> pages = new ArrayList<>();
            // Counts the archive entries ending in .html, which must match the project's two HMI
            // pages.
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(files.get("/hmi/upload/project.adhmi")))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.getName().endsWith(".html")) {
                        pages.add(e.getName());
                    }
                }
            }
            assertEquals(2, pages.size(), pages.toString());
            // After the transfer, the HMI info carries the project's sync id and the sync state is
            // IN_SYNC.
            HmiInfo info = PlcMonitor.getHmiInfos().get(0);
            assertEquals(project.getUserAccountList().getProjectSyncId(), info.getProjectSyncId());
            assertEquals(ViewEvents.SyncStatusEvent.SyncState.IN_SYNC, ViewEvents.SyncStatusEvent.getCurrentState());
        } finally {
            hmi.close();
        }
    }

    @Test
    void aRefusingCpuAndAnHmiThatDoesNotAnswerEndInTheErrorSummary() throws Exception {
        // With a part number that differs from the CPU's, the CPU step fails; with no HMI device
        // started, HMI1 gets no answer. Both steps end Failed at 0, and the CPU receives no
        // project.
        project.getPlcConfig().getCpuModule().setPartNumber("P3-RS");
        List<String> summary = new ArrayList<>();
        ProjectTransferDialog dialog = transfer(summary, false);
        assertEquals(List.of("CPU: ", "The CPU 'P3-550' is different from the configuration.", "HMI1: ", "The HMI at 127.0.0.1 does not answer."), summary);
        assertEquals(List.of("Failed 0", "Failed 0"), steps(dialog));
        assertNull(cpu.getProject());
    }

    @Test
    void aCpuInRunIsBackInRunAfterTheTransfer() throws Exception {
        // With no HMI modules only the CPU step runs; the CPU starts running, and keep ticks the
        // chooser's Keep checkbox.
        project.getPlcConfig().getHmiModules().clear();
        cpu.setRunning(true);
        List<String> summary = new ArrayList<>();
        ProjectTransferDialog dialog = transfer(summary, true);
        assertEquals(List.of("Successful 100"), steps(dialog));
        assertEquals(List.of(), summary);
        assertNotNull(cpu.getProject());
        assertTrue(cpu.isRunning());
        // Done must be enabled and cpuBar already in ascending order, so the CPU bar never went
        // back; the list is the failure message.
        assertTrue(find(dialog, JLabel.class, l -> "Done".equals(l.getText())).isEnabled() && cpuBar.equals(cpuBar.stream().sorted().toList()), cpuBar.toString());
    }
}
