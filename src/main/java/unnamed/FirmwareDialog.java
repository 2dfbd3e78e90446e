/*
 * The firmware update dialog. It asks the device of the firmware context for the modules in its
 * slots and their firmware versions, opens the firmware package the user chooses and shows its id
 * and the models, versions and files it holds. Update sends the package's files for the device's
 * model (the module in slot 0) to the device's firmware directory, with progress, and then shows
 * the versions the device reports. A package that is refused, or that holds nothing for the
 * device's model, is reported in the dialog's status line.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FirmwarePackage;
import com.renlalio.common.model.ftp.TransferCallback;
import com.renlalio.common.model.ftp.TransferFile;
import com.renlalio.common.model.ftp.TransferRequest;
import com.renlalio.common.model.ftp.TransferResult;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.core.comm.CommClient;
import com.renlalio.core.comm.CommTask;
import com.renlalio.core.comm.FileTransfer;
import com.renlalio.core.comm.ModuleQueryTask;

/**
 * Implementing TransferCallback lets the FileTransfer started by update report its progress and
 * result through onTransferReply.
 */
public class FirmwareDialog extends BaseDialog implements TransferCallback {

    /** The directory on the device that firmware files are sent to. */
    public static final String DEVICE_DIR = "/firmware";

    private static final String BUNDLE = "apps/uilabels/AdcFirmware";
    /**
     * The device query asks at most this many slots, 0 to 15.
     */
    private static final int MAX_SLOTS = 16;

    private final FirmwareContext context;
    private final JTextField fileField = new JTextField(32);
    private final JLabel packageIdLabel = new JLabel(" ");
    private final DefaultTableModel packageTable = new DefaultTableModel(new Object[]{label("MODEL"), label("VERSION"), label("FILES")}, 0);
    private final DefaultTableModel deviceTable = new DefaultTableModel(new Object[]{label("SLOT"), label("MODEL"), label("VERSION")}, 0);
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JLabel statusLabel = new JLabel(" ");
    private final JButton browseButton = new JButton(label("BROWSE"));
    private final JButton updateButton = new JButton(label("UPDATE"));
    private final JButton closeButton = new JButton(label("CLOSE"));
    /**
     * This holds the open package, or null when none is open or the chosen one was refused.
     */
    private FirmwarePackage firmwarePackage;
    /**
     * The device's model stays -1 until slot 0 has been reported, and while it is -1 Update stays
     * disabled.
     */
    private int deviceModel = -1;
    private AdcVersionId deviceVersion;
    /**
     * While a transfer runs, busy is true and both Update and Browse are disabled.
     */
    private boolean busy;

    public FirmwareDialog(FirmwareContext context) {
        super(context.getOwner());
        this.context = context;
        setTitle(label("TITLE"));

        // The path is shown only; open is the only place that sets it.
        fileField.setEditable(false);
        JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filePanel.add(new JLabel(label("PACKAGE")));
        filePanel.add(fileField);
        filePanel.add(browseButton);
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        north.add(filePanel);
        north.add(packageIdLabel);

        JPanel tables = new JPanel(new GridLayout(1, 2, 8, 0));
        tables.add(titled(new JScrollPane(new JTable(packageTable)), label("PACKAGE_MODELS")));
        tables.add(titled(new JScrollPane(new JTable(deviceTable)), label("DEVICE_MODULES")));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(updateButton);
        buttons.add(closeButton);
        JPanel south = new JPanel(new BorderLayout());
        progressBar.setStringPainted(true);
        south.add(progressBar, BorderLayout.NORTH);
        south.add(statusLabel, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(north, BorderLayout.NORTH);
        content.add(tables, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);

        browseButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                open(chooser.getSelectedFile());
            }
        });
        updateButton.addActionListener(e -> update());
        closeButton.addActionListener(e -> dispose());
        registerOkButton(updateButton);
        registerCancelButton(closeButton);
        // At this point no package is open and no device has been read, so Update starts disabled.
        refreshState();
        setSize(720, 420);
        setLocationRelativeTo(getOwner());
        // The query runs last, after the layout is built, and its results reach the tables later
        // on the event thread.
        queryDevice();
    }

    private static String label(String key) {
        return IconLoader.getString(BUNDLE, key);
    }

    private static JScrollPane titled(JScrollPane pane, String title) {
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    private static String modelText(int model) {
        // For example, model 255 is shown as "0xFF".
        return String.format("0x%X", model);
    }

    /**
     * Asks the device for the module in each slot, from slot 0 up to the first empty one, on a
     * worker thread, and shows what it reports.
     */
    private void queryDevice() {
        Thread thread = new Thread(() -> {
            List<Vector<?>> modules = new ArrayList<>();
            for (int slot = 0; slot < MAX_SLOTS; slot++) {
                CommStatus[] reply = new CommStatus[1];
                // Each slot gets a fresh CommClient, and the status callback stores its result in
                // the one-element array that is read once run returns.
                new ModuleQueryTask().run(new CommTask.Request(new Vector<>(Arrays.asList(new AdcModuleKey(0), slot, null)),
                        (target, status) -> reply[0] = status), new CommClient(context.getConnectionSettings()));
                // A non-zero code ends the loop, so a device with modules in slots 0 to 2 and
                // nothing in slot 3 gives three rows.
                if (reply[0].getCode() != 0) {
                    break;
                }
                modules.add((Vector<?>) reply[0].getResult());
            }
            // Table and state changes are passed to the event thread because this code runs on the
            // worker thread.
            SwingUtilities.invokeLater(() -> showDevice(modules));
        }, "Firmware device query");
        // Making the thread a daemon means a pending query does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void showDevice(List<Vector<?>> modules) {
        deviceTable.setRowCount(0);
        for (int slot = 0; slot < modules.size(); slot++) {
            deviceTable.addRow(new Object[]{slot, modelText((Integer) modules.get(slot).get(0)), modules.get(slot).get(1)});
        }
        // Each reply vector holds the model at index 0 and the version text at index 1; the
        // device's model and version are taken from slot 0.
        deviceModel = modules.isEmpty() ? -1 : (Integer) modules.get(0).get(0);
        deviceVersion = modules.isEmpty() ? null : AdcVersionId.valueOf((String) modules.get(0).get(1));
        if (modules.isEmpty()) {
            showStatus(label("NO_DEVICE"), true);
        }
        refreshState();
    }

    /**
     * Opens the package file in place of the one open before.
     */
    void open(File file) {
        // The previous package is closed first, so at most one is open and the tables are cleared
        // even when the new file is refused.
        closePackage();
        fileField.setText(file.getPath());
        // If the device has not been read yet, deviceVersion is still null here.
        FirmwarePackage pkg = new FirmwarePackage(file, deviceVersion);
        if (pkg.isEmpty()) {
            // A refused package is closed at once and never kept, so firmwarePackage stays null
            // and Update stays disabled.
            pkg.close();
            showStatus(label("INVALID_PACKAGE"), true);
        } else {
            firmwarePackage = pkg;
            packageIdLabel.setText(pkg.getPackageIdText());
            // Model ids and version ids are parallel lists, matched by index.
            for (int i = 0; i < pkg.getModelIds().size(); i++) {
                int model = pkg.getModelIds().get(i);
                packageTable.addRow(new Object[]{modelText(model), pkg.getVersionIds().get(i), pkg.getFiles(model).size()});
            }
            // A successful open clears any earlier error in the status line.
            showStatus(" ", false);
        }
        refreshState();
    }

    private void closePackage() {
        if (firmwarePackage != null) {
            firmwarePackage.close();
            firmwarePackage = null;
        }
        packageIdLabel.setText(" ");
        packageTable.setRowCount(0);
    }

    private void refreshState() {
        // Update needs three things: an open package, a known device model, and a package that
        // holds that model; for example, a device of model 0x12 with a package holding only 0x34
        // is not ready and shows NO_FIRMWARE with "0x12".
        boolean ready = firmwarePackage != null && deviceModel >= 0 && firmwarePackage.hasModel(deviceModel);
        if (firmwarePackage != null && deviceModel >= 0 && !ready) {
            showStatus(IconLoader.getString(BUNDLE, "NO_FIRMWARE", modelText(deviceModel)), true);
        }
        // Browse is disabled too while busy, so the package cannot be replaced during a transfer.
        updateButton.setEnabled(ready && !busy);
        browseButton.setEnabled(!busy);
    }

    private void showStatus(String text, boolean error) {
        statusLabel.setText(text);
        // Errors are shown in red; other messages use the dialog's own foreground colour.
        statusLabel.setForeground(error ? Color.RED : getForeground());
    }

    /**
     * Sends the package's files for the device's model on a worker thread.
     */
    private void update() {
        List<TransferFile> files = new ArrayList<>();
        // Update is only enabled when refreshState found the device model in the package, so this
        // list is never looked up for a missing model.
        for (TransferFile file : firmwarePackage.getFiles(deviceModel)) {
            // The package's files target their place in the temporary directory; on the device they
            // go to its firmware directory.
            files.add(new TransferFile(new File(file.getFileName()), Paths.get(DEVICE_DIR)));
        }
        // Setting busy and refreshing before the thread starts disables the buttons, so a second
        // click cannot start another transfer.
        busy = true;
        refreshState();
        progressBar.setValue(0);
        showStatus(label("SENDING"), false);
        Thread thread = new Thread(new FileTransfer(new TransferRequest(null, this), files,
                new CommClient(context.getConnectionSettings())), "Firmware transfer");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void onTransferReply(Object target, TransferResult reply) {
        int status = reply.getStatus();
        // The product is computed as a long so large files do not overflow an int; 30,000,000 of
        // 60,000,000 bytes gives 50, and a total of 0 counts as 100.
        int percent = reply.getByteTotal() > 0 ? (int) (100L * reply.getByteTransfered() / reply.getByteTotal()) : 100;
        // On failure, the reply's user data is read as the path of the file that failed.
        Object failedFile = reply.getUserData();
        // The reply arrives on the transfer thread, so all UI changes are passed to the event
        // thread.
        SwingUtilities.invokeLater(() -> {
            // Success always shows a full bar; any other status shows the computed share.
            progressBar.setValue(status == 0 ? 100 : percent);
            // Status 13 only moves the bar: busy stays true and the buttons stay disabled.
            if (status == 13) {
                return;
            }
            busy = false;
            if (status == 0) {
                showStatus(label("UPDATE_DONE"), false);
                // After a successful update, the device is queried again so its table shows the
                // versions it now reports.
                queryDevice();
            } else {
                // Status 802 and status 811 each have their own message; every other non-zero
                // status uses the loss-of-communication message.
                String key = status == 802 ? "FAILED_FILE_NOT_EXIST" : status == 811 ? "FAILED_WRITE_TRANSFER" : "FAILED_LOSS_OF_COMM";
                // Only the failed file's base name is appended; a missing user data shows as
                // "null".
                showStatus(IconLoader.getString("apps/uilabels/AdcPlcTransfer", key) + " " + new File(String.valueOf(failedFile)).getName(), true);
            }
            refreshState();
        });
    }

    @Override
    public void dispose() {
        // Closing the dialog also closes any open package before the window is released.
        closePackage();
        super.dispose();
    }
}
