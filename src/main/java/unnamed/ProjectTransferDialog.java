/*
 * Runs a modal progress dialog that transfers a project to a CPU and then to one or more HMI
 * devices, one step at a time. createSteps builds an ordered list of step panels, and each panel
 * owns a ProjectTransfer.Task. The window-opened event starts the first step on its own thread.
 * Each step's onFinished then advances the shared currentStep index and starts the next step.
 * Steps record failures in the shared errors map; after the last step the dialog shows them in one
 * summary, deletes the temporary directory, posts the sync state and disposes itself.
 */
package unnamed;

import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ScanModule;
import com.renlalio.common.model.plc.hmi.HmiInfo;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemConstants;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.ftp.TransferCallback;
import com.renlalio.common.model.ftp.TransferFile;
import com.renlalio.common.model.ftp.TransferRequest;
import com.renlalio.common.model.ftp.TransferResult;
import com.renlalio.apps.pac.launcher.InstallManager;
import com.renlalio.core.comm.ConnectionSettings;
import com.renlalio.helper.AdcAppHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ProjectTransferDialog extends BaseDialog implements ButtonMenuHelper.Host {
    /**
     * Set while PLC monitoring is paused, so that suspendMonitoring and resumeMonitoring each act
     * only once per pause. It is volatile because finishTransfer runs on the task threads started
     * by start.
     */
    private volatile boolean monitoringPaused = false;
    /**
     * Holds the exported HMI files. It is created only when HMIs are to be transferred, and the
     * last step's onFinished deletes it.
     */
    private File tempDir;
    /**
     * The CPU panel, when present, is always first, followed by one panel per HMI being
     * transferred.
     */
    private List<TransferStepPanel> steps;
    /**
     * Index of the running step; starts at 0 and is advanced only in onFinished.
     */
    private int currentStep;
    /**
     * Holds every HMI passed to the map constructor, including unselected ones, and goes to
     * PlcMonitor after a successful CPU transfer. Steps are built only from the selected list, so
     * this can hold more entries than there are HMI steps.
     */
    private List<HmiInfo> hmiInfos;
    /**
     * Keyed by step name plus ": ". A LinkedHashMap, so the summary lists failures in the order
     * the steps first reported them, and a later error from the same step replaces the earlier
     * message.
     */
    private Map<String, String> errors;
    /**
     * Set to IN_SYNC only on a successful CPU download; while null, the final sync event uses the
     * current global state instead.
     */
    private ViewEvents.SyncStatusEvent.SyncState syncStatus;

    /**
     * Steps are built only for HMIs whose map value is true, but all map keys are then added to
     * hmiInfos. Example: {A=true, B=false} transfers only to A, yet both A and B go to PlcMonitor
     * on CPU success.
     */
    public ProjectTransferDialog(Frame frame, TransferRequest transferInfo, boolean withCpu, Map<HmiInfo, Boolean> hmiTransfers) {
        this(frame, transferInfo, true, withCpu, hmiTransfers.keySet().stream().filter((hmiInfo) -> {
            return hmiTransfers.get(hmiInfo);
        }).collect(Collectors.toList()));
        this.hmiInfos.addAll(hmiTransfers.keySet());
    }

    /**
     * Single-HMI variant that uses the other title key and always builds the CPU step; a null
     * hmiInfo gives an empty list, so only the CPU step is built, and the hmiInfos field stays
     * empty.
     */
    public ProjectTransferDialog(Frame frame, TransferRequest transferInfo, HmiInfo hmiInfo) {
        this(frame, transferInfo, false, true, hmiInfo == null ? Collections.emptyList() : Arrays.asList(hmiInfo));
    }

    private ProjectTransferDialog(Frame frame, TransferRequest transferInfo, boolean offline, boolean withCpu, List<HmiInfo> hmiInfos) {
        // offline selects which title key is looked up.
        super(frame, IconLoader.getString("apps/uilabels/AdcPlcTransfer", offline ? "PROGRESS_TITLE" : "PROGRESS_FR_PLC_TITLE"), true, false);
        this.hmiInfos = new ArrayList();
        this.errors = new LinkedHashMap();
        setupForm();
        Container contentPane = getContentPane();
        // Y_AXIS stacks the CPU box above the HMI box.
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        this.steps = createSteps(transferInfo, withCpu, hmiInfos);
        // A null list means the tag database check failed and its message was already shown; the
        // dialog is then neither packed nor given the listener that starts a step.
        if (this.steps == null) {
            return;
        }
        FontMetrics metrics = frame.getFontMetrics(frame.getFont());
        // The label column is as wide as the widest step name in pixels, capped at 120. Names
        // measuring 80 and 150 pixels give 120; an empty list gives 0.
        int labelWidth = Math.min(this.steps.stream().mapToInt((p) -> {
            return metrics.stringWidth(p.getName());
        }).max().orElse(0), 120);
        // createLabels returns the labels mapped to their heights; each label is sized to the
        // shared width and its height, then placed in the West slot of a step's progress row.
        Map<JLabel, Integer> headers = ButtonMenuHelper.createLabels(this.steps.stream().map((p) -> {
            return p.getName();
        }).collect(Collectors.toList()), labelWidth, false);
        JLabel[] stepLabels = headers.keySet().toArray((i) -> {
            return new JLabel[i];
        });
        IntStream.range(0, this.steps.size()).forEach((i) -> {
            Stream.of(stepLabels[i]).peek((l) -> {
                l.setPreferredSize(new Dimension(labelWidth, headers.get(l).intValue()));
            }).forEach((l) -> {
                this.steps.get(i).addLabel(l);
            });
        });
        // One iterator walks the steps for both boxes. A leading CpuStepPanel is consumed into the
        // CPU box; otherwise previous() rewinds, so the HMI loop below also sees the first panel.
        ListIterator<TransferStepPanel> iterator = this.steps.listIterator();
        if (iterator.hasNext()) {
            TransferStepPanel step = iterator.next();
            if (step instanceof CpuStepPanel) {
                Box box = Box.createVerticalBox();
                box.add(step);
                box.setBorder(BorderFactory.createTitledBorder("CPU"));
                contentPane.add(box);
            } else {
                iterator.previous();
            }
        }
        // This is the parameter list, i.e. the HMIs actually being transferred. The 5-pixel strut
        // separates the HMI box from the CPU box only when the CPU step exists.
        if (!hmiInfos.isEmpty()) {
            Box hmiBox = Box.createVerticalBox();
            hmiBox.setBorder(BorderFactory.createTitledBorder("HMIs"));
            if (withCpu) {
                contentPane.add(Box.createVerticalStrut(5));
            }
            contentPane.add(hmiBox);
            // hasNext() is checked after the current panel was consumed, so a 10-pixel gap goes
            // before every panel that has a successor. With three panels the order is gap, first,
            // gap, second, third.
            iterator.forEachRemaining((step) -> {
                if (iterator.hasNext()) {
                    hmiBox.add(Box.createVerticalStrut(10));
                }
                hmiBox.add(step);
            });
        }
        pack();
        // The title-bar close does nothing; the dialog is closed only by dispose after the last
        // step.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent event) {
                // The chain begins only once the dialog is on screen; later steps are started from
                // onFinished.
                ProjectTransferDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ProjectTransferDialog.this.steps.get(0).start();
            }
        });
    }

    /**
     * Returns null after showing an error when the tag database check fails, and the constructor
     * treats that as nothing to run. Otherwise the CPU panel comes first when withCpu is true,
     * followed by one HmiTransferPanel per HMI; all HMI panels share one list of exported files.
     */
    protected List<TransferStepPanel> createSteps(TransferRequest transferInfo, boolean withCpu, List<HmiInfo> hmiInfos) {
        TagDatabaseCheck tagCheck = new TagDatabaseCheck();
        if (!tagCheck.verify(false)) {
            JOptionPane.showMessageDialog(this, IconLoader.getString("apps/uilabels/AdcActionMessages", "TAG_DB_ERROR"), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        ArrayList<TransferStepPanel> panels = new ArrayList<>();
        if (withCpu) {
            panels.add(new CpuTransferPanel(transferInfo));
        }
        if (!hmiInfos.isEmpty()) {
            List<TransferFile> files = new ArrayList<>();
            // The HMI export is written once into a fresh temp directory and shared by every HMI
            // step.
            this.tempDir = TempFiles.createTempDir();
            File tmpFile = new File(this.tempDir, "project.adhmi");
            AdcProject prj = transferInfo.getProject();
            // The project's HMI path is set to the temp file only around the export call and is
            // reset right after.
            prj.setHMIPathName(tmpFile.getPath());
            new HmiProjectExporter().export(prj);
            prj.setHMIPathName("");
            files.add(new TransferFile(tmpFile, SystemConstants.HmiPaths.UPLOAD_DIR));
            File tmpAgent = new File(this.tempDir, "prohmi.proj");
            // A second file, prohmi.proj, is written from the AdcSystem instance; both files
            // target the same upload directory on each device.
            ProjectFileWriter.write(AdcSystem.getInstance(), tmpAgent.getPath(), null);
            files.add(new TransferFile(tmpAgent, SystemConstants.HmiPaths.UPLOAD_DIR));
            try {
                // Every HMI step sends the hardware address of the interface owning the local host
                // address as its source id. If this lookup throws an IOException, the HMI steps
                // are added without one, as when no interface owns the address.
                NetworkInterface local = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
                byte[] macId = local == null ? null : local.getHardwareAddress();
                hmiInfos.forEach((hmi) -> {
                    panels.add(new HmiTransferPanel(transferInfo, files, macId, hmi));
                });
            } catch (IOException ex) {
                hmiInfos.forEach((hmi) -> panels.add(new HmiTransferPanel(transferInfo, files, null, hmi)));
            }
        }
        return panels;
    }

    /**
     * Pauses PLC monitoring only once; a second call before resume is ignored.
     */
    protected void suspendMonitoring() {
        if (!this.monitoringPaused) {
            PlcMonitor.pause();
            this.monitoringPaused = true;
        }
    }

    /**
     * Undoes suspendMonitoring and does nothing if monitoring was not paused, so finishTransfer
     * can call it on every path.
     */
    protected void resumeMonitoring() {
        if (this.monitoringPaused) {
            PlcMonitor.resume();
            this.monitoringPaused = false;
        }
    }

    /**
     * Base panel for one step: a header label, a progress bar with a status line below it, and the
     * Task it runs. setTask must come before start. The step reports completion through
     * onFinished, which starts the next one.
     */
    abstract class TransferStepPanel extends JPanel {
        private JLabel statusLabel;
        private ProgressIndicator progressBar;
        private JPanel barPanel;
        private ProjectTransfer.Task task;
        /**
         * True from start until the first onFinished; keeps one step from advancing the chain
         * twice.
         */
        private boolean started;

        private TransferStepPanel(String name) {
            this.statusLabel = new JLabel("In Progress");
            this.progressBar = new ProgressIndicator();
            this.barPanel = new JPanel(new BorderLayout(5, 5));
            setName(name);
            // Every bar is fixed at 400x20 so the steps line up; "%" is shown until the first
            // progress value arrives.
            this.progressBar.getBar().setPreferredSize(new Dimension(400, 20));
            this.progressBar.setValue("%");
            this.statusLabel.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD));
            this.barPanel.add(this.progressBar.getBar(), "Center");
            JPanel statusPanel = new JPanel();
            statusPanel.add(new JLabel("Status"));
            statusPanel.add(this.statusLabel);
            JPanel footer = new JPanel(new BorderLayout(5, 5));
            footer.add(this.barPanel, "Center");
            footer.add(statusPanel, "South");
            setLayout(new BorderLayout(10, 10));
            add(footer, "Center");
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }

        void setTask(ProjectTransfer.Task task) {
            this.task = task;
        }

        void addLabel(JLabel label) {
            this.barPanel.add(label, "West");
        }

        /**
         * Progress comes from transfer threads, so updates are queued to the event dispatch
         * thread; active drives setActive on the indicator.
         */
        void setProgress(boolean active, int progress) {
            SwingUtilities.invokeLater(() -> {
                this.progressBar.setActive(active);
                this.progressBar.setValue(Integer.valueOf(progress));
            });
        }

        /**
         * Unlike setProgress, this sets the text on the calling thread.
         */
        void setResult(boolean success) {
            this.statusLabel.setText(success ? "Successful" : "Failed");
        }

        /**
         * Attaches the task to its request before running it, then runs execute on a new thread so
         * the event dispatch thread stays free for progress updates.
         */
        void start() {
            this.started = true;
            this.task.getRequest().setCallback(this.task);
            new Thread(() -> {
                this.task.execute();
            }).start();
        }

        // Starts the next step, or cleans up and reports errors once every step has finished.
        synchronized void onFinished() {
            // Only the first call after start advances the chain. A second call, such as one from
            // a finishTransfer nested inside another, is ignored.
            if (this.started) {
                this.started = false;
                ProjectTransferDialog.this.currentStep++;
                if (ProjectTransferDialog.this.currentStep < ProjectTransferDialog.this.steps.size()) {
                    ProjectTransferDialog.this.steps.get(ProjectTransferDialog.this.currentStep).start();
                } else {
                    // After the last step, the temp directory is deleted first, then errors are
                    // shown, then the sync state is posted and the dialog disposed.
                    TempFiles.delete(ProjectTransferDialog.this.tempDir);
                    if (!ProjectTransferDialog.this.errors.isEmpty()) {
                        // Errors are laid out as a two-column grid, with the step name in column 0
                        // and its message in column 1; the WEST anchor left-aligns both columns.
                        JPanel panel = new JPanel(new GridBagLayout());
                        GridBagConstraints constraints = new GridBagConstraints();
                        constraints.anchor = GridBagConstraints.WEST;
                        constraints.insets.right = 5;
                        constraints.insets.bottom = 5;
                        // gridy keeps its default RELATIVE. With gridx set, each label goes below
                        // the last one added in that column, so every name lines up with its
                        // message on a new row.
                        ProjectTransferDialog.this.errors.keySet().stream().peek((name) -> {
                            constraints.gridx = 0;
                        }).peek((name) -> {
                            panel.add(new JLabel(name), constraints);
                        }).peek((name) -> {
                            constraints.gridx = 1;
                        }).forEach((name) -> {
                            panel.add(new JLabel(ProjectTransferDialog.this.errors.get(name)), constraints);
                        });
                        // The dialog is modal, so this thread waits here until the summary is closed,
                        // and the dialog is disposed only afterwards.
                        JOptionPane.showMessageDialog(this, panel, IconLoader.getString("apps/uilabels/AdcPlcTransfer", "TRANSFER_ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                    SwingUtilities.invokeLater(() -> {
                        // Posted on the event thread; it carries IN_SYNC if the CPU step
                        // succeeded, otherwise the current global state.
                        CommandDispatcher.dispatch(new ViewEvents.SyncStatusEvent(this, ProjectTransferDialog.this.syncStatus == null ? ViewEvents.SyncStatusEvent.getCurrentState() : ProjectTransferDialog.this.syncStatus));
                    });
                    ProjectTransferDialog.this.dispose();
                }
            }
        }

        /**
         * The step name plus ": " becomes the key; a CPU named PLC1 gives "PLC1: ". A second error
         * from the same step replaces the first.
         */
        void addError(String msg) {
            String name = getName();
            ProjectTransferDialog.this.errors.put(name + (name == null ? "" : ": "), msg);
        }

        /**
         * Looks the key up in the AdcPlcTransfer bundle.
         */
        void addLocalizedError(String key) {
            addError(IconLoader.getString("apps/uilabels/AdcPlcTransfer", key));
        }

        /**
         * Formats the key from the given bundle with args before recording it.
         */
        void addFormattedError(String module, String key, Object... args) {
            addError(IconLoader.getString(module, key, args));
        }
    }

    /**
     * CPU step. Compile is always shown, and the Verify and retentive-copy headers are shown only
     * when SRAM is enabled and the default transfer mode is selected.
     */
    class CpuTransferPanel extends CpuStepPanel {

        /**
         * CPU download task. It runs firmware and target checks, compiles inside an edit
         * transaction, optionally verifies and reads retentive values, then does the base
         * transfer. Failures end in finishTransfer, which commits or rolls back and hands over to
         * the next step.
         */
        class CpuTransferTask extends ProjectTransfer.Task {
            protected AdcProject project;
            protected AdcPlc plc;
            /**
             * Taken from isTransferModeDefault. On success, true resets the runtime edit memory
             * map and records mode 0; false records mode 1.
             */
            private boolean keepRetentive;
            /**
             * The retentive tags chosen in the verify dialog; null until it replies, then passed
             * to the retentive value reader.
             */
            private volatile Vector<AdcTag> retentiveTags;
            /**
             * Only used to scatter progress within fixed bands.
             */
            private volatile Random random = new Random();
            /**
             * Set before the retentive read and cleared by RetentiveValuesLoader's failure path,
             * so that transfer() can tell whether to continue.
             */
            private boolean awaitingRetentive = false;
            /**
             * The verify dialog opened in onErrorCount; CpuReplyHandler forwards replies to it.
             */
            private volatile VerifyDialog verifyDialog = null;

            protected CpuTransferTask(TransferRequest transfer) {
                super(transfer, true);
                this.retentiveTags = null;
                this.project = transfer.getProject();
                this.plc = this.project.getPlcConfig();
                this.keepRetentive = transfer.isTransferModeDefault();
            }

            @Override
            public void onTransferReply(Object target, TransferResult result) {
                int errCode = result.getStatus();
                // Status 13 carries byte counts: 512 of 1024 bytes gives 50, and 1024 of 1024
                // gives 100, which is held at 99. Because the division is in float, a zero total
                // does not throw: 0/0 casts to 0 and n/0 to Integer.MAX_VALUE, which is then
                // capped at 99.
                if (errCode == 13) {
                    // Progress stays below 100 until the transfer reports completion.
                    int percent = (int) ((float) result.getByteTransfered() / result.getByteTotal() * 100.0f);
                    if (percent >= 100) {
                        percent = 99;
                    }
                    CpuTransferPanel.this.setProgress(true, percent);
                } else if (errCode == 850) {
                    CpuTransferPanel.this.advanceStep();
                    CpuTransferPanel.this.setProgress(true, 0);
                } else if (errCode == 851) {
                    CpuTransferPanel.this.setProgress(true, 80 + this.random.nextInt(10));
                } else if (errCode == 852) {
                    CpuTransferPanel.this.setProgress(true, 40 + this.random.nextInt(10));
                } else if (errCode == 853) {
                    CpuTransferPanel.this.advanceStep();
                    CpuTransferPanel.this.setProgress(true, 0);
                } else if (errCode == 854) {
                    CpuTransferPanel.this.setProgress(true, 99);
                } else if (errCode != 0 && errCode != 815) {
                    if (wasRunning()) {
                        new ReplyRunner(null).run();
                    }
                    finishTransfer(false, new Runnable() {
                        @Override
                        public void run() {
                            // Statuses 1, 811, 803 and 810 also refresh the status on a background
                            // thread; 807 records no message.
                            if (errCode == 1 || errCode == 811) {
                                new Thread(new StatusRefreshTask()).start();
                                CpuTransferPanel.this.addLocalizedError("FAILED_WRITE_TRANSFER");
                            } else if (errCode == 906) {
                                CpuTransferPanel.this.addError("Failed to wait for PLC to be in stop mode.");
                            } else if (errCode == 803) {
                                new Thread(new StatusRefreshTask()).start();
                                CpuTransferPanel.this.addLocalizedError("FAILED_PLC_LOAD_PROJ");
                            } else if (errCode == 807) {
                            } else {
                                if (errCode == 810) {
                                    new Thread(new StatusRefreshTask()).start();
                                    CpuTransferPanel.this.addLocalizedError("FAILED_FTP_END");
                                } else if (errCode == 808) {
                                    Object userData = result.getUserData();
                                    if (userData instanceof String) {
                                        CpuTransferPanel.this.addError((String) userData);
                                    } else {
                                        CpuTransferPanel.this.addLocalizedError("FAILED_FILE_GEN");
                                    }
                                } else if (errCode == 809) {
                                    CpuTransferPanel.this.addLocalizedError("FAILED_FTP_START");
                                } else if (errCode == 903) {
                                    // For 903, the scan-library prompt is shown when a non-SCAN
                                    // library is configured and a version was read; otherwise a
                                    // loss-of-communication error is recorded. Both paths call
                                    // finishTransfer again from inside the outer one, and the
                                    // started flag keeps onFinished from advancing twice.
                                    if (CpuTransferTask.this.project.getPlcConfig().getCpuModule().getScanLib() != ScanModule.ScanLib.SCAN && CpuTransferTask.this.scanLibVersion != null) {
                                        CpuTransferTask.this.finishTransfer(false, null);
                                        new ProjectTransfer.ScanLibPrompt() {
                                        }.show(this, true);
                                    } else {
                                        CpuTransferTask.this.finishTransfer(false, () -> {
                                            CpuTransferPanel.this.addLocalizedError("FAILED_LOSS_OF_COMM");
                                        });
                                    }
                                } else if (errCode == 802) {
                                    CpuTransferPanel.this.addLocalizedError("FAILED_FILE_NOT_EXIST");
                                } else if (errCode == 805) {
                                    CpuTransferPanel.this.addLocalizedError("SESSION_ID_OOS");
                                } else if (errCode == 806) {
                                    CpuTransferPanel.this.addLocalizedError("CHUNK_ID_OOS");
                                } else if (errCode == 812) {
                                    CpuTransferPanel.this.addLocalizedError("SET_PLC_NAME_FAILED");
                                } else if (errCode == 817) {
                                    String msg = "The CPU cannot be identified.";
                                    Object userData = result.getUserData();
                                    if (userData != null) {
                                        msg = "The CPU '" + userData + "' is different from the configuration.";
                                    }
                                    CpuTransferPanel.this.addError(msg);
                                } else if (errCode == 10) {
                                    Object userData = result.getUserData();
                                    // Status 10 may carry an int[] of group, base and slot. With
                                    // at least three entries and a known module, the message names
                                    // it; {1, 0, 3} gives group 1 base 0 slot 3.
                                    int[] slot = userData instanceof int[] ? (int[]) userData : null;
                                    String msg = "The project cannot be transferred due to incompatible version.\nPlease upgrade the software.";
                                    if (slot != null && slot.length > 2) {
                                        AdcModule module = CpuTransferTask.this.plc.getModuleAt(slot[0], slot[1], slot[2]);
                                        if (module != null) {
                                            msg = "The firmware on module " + module.getPartNumber() + " at group " + slot[0] + " base " + slot[1] + " slot " + slot[2] + " is not supported.\nPlease upgrade the software.";
                                        }
                                    }
                                    CpuTransferPanel.this.addError(msg);
                                } else if (errCode == 907) {
                                    // The conflicting address comes from the result's user data.
                                    String msg = "The CPU Ethernet port IP address of " + result.getUserData() + " is used by another device.";
                                    CpuTransferPanel.this.addError(msg);
                                } else {
                                    CpuTransferPanel.this.addError("Project Transfer Error: " + errCode);
                                }
                            }
                        }
                    });
                } else {
                    // Statuses 0 and 815 both reach here: the download is recorded, accounts and
                    // all HMIs go to PlcMonitor, programs are marked transferred, and the sync
                    // state becomes IN_SYNC.
                    PlcMonitor.onDownloadCompleted();
                    if (this.keepRetentive) {
                        this.project.getRuntimeEditMemMap().resetAllUnits();
                        this.project.setLastTransferMode(0);
                    } else {
                        this.project.setLastTransferMode(1);
                    }
                    PlcMonitor.setUserAccounts(this.project.getUserAccountList());
                    PlcMonitor.setHmiInfos(ProjectTransferDialog.this.hmiInfos);
                    ProjectTransferDialog.this.syncStatus = ViewEvents.SyncStatusEvent.SyncState.IN_SYNC;
                    Iterator<AdcTask> it = this.project.getTasks().iterator();
                    while (it.hasNext()) {
                        ProgramStatus.setTransferred(it.next().getProgram(), true);
                    }
                    TransferStatus.resetAllTransferredStatus();
                    CommandDispatcher.dispatch(new ViewEvents.ValidationEvent(this, ViewEvents.ValidationEvent.ValidationEventKind.VALIDATED));
                    CommandDispatcher.dispatch(new ViewEvents.ViewChangeType(this.project, ViewEvents.ViewChangeType.Kind.DOWNLOADED));
                    // The reply target is the project link. It receives the scan library version
                    // and, when its CPU model is not equivalent to the configured CPU, the
                    // configured part number as both model and part number.
                    AdcProjectLink link = (AdcProjectLink) target;
                    if (this.scanLibVersion != null) {
                        link.setScanLibVersion(this.scanLibVersion.getIntValue());
                    }
                    AdcCpuModule cpuModule = this.project.getPlcConfig().getCpuModule();
                    if (!cpuModule.isEquivalent(AdcModuleDefine.getModelDef(link.getCpuModel()))) {
                        String partNumber = cpuModule.getPartNumber();
                        link.setCpuModel(partNumber);
                        link.setPartNumber(partNumber);
                    }
                    PlcMonitor.setProjectChanged(false);
                    // 815 keeps all of the bookkeeping above, but ends the step as failed with a
                    // loader loss-of-communication error and skips the address update and status
                    // refresh below.
                    if (errCode == 815) {
                        finishTransfer(false, () -> {
                            CpuTransferPanel.this.addLocalizedError("LOADER_LOSS_OF_COMM");
                        });
                        return;
                    }
                    // For a USB link, the address of each external port with IP mode 2 is copied
                    // into the link as both address and management address; if several ports
                    // match, the last one wins.
                    if (link != null && link.getUsbId() != 0) {
                        Iterator ports = this.plc.getCpuModule().getEthernetPorts().iterator();
                        while (true) {
                            if (!ports.hasNext()) {
                                break;
                            }
                            AdcEthernetPort port = (AdcEthernetPort) ports.next();
                            if (port.isExternal() && port.getIpMode() == 2) {
                                String ipAddress = port.getIpAddress();
                                link.setIpAddress(ipAddress);
                                link.setMgmtIpAddress(ipAddress);
                            }
                        }
                    }
                    new Thread(new StatusRefreshTask()).start();
                    // If the CPU was running before, completion goes through ReplyRunner;
                    // otherwise the step finishes here as a success.
                    if (wasRunning()) {
                        new ReplyRunner(this).run();
                    } else {
                        finishTransfer(true, null);
                    }
                }
            }

            @Override
            public void handleReply(Object target, CommStatus reply) {
                // Replies the base class does not handle end the step as failed. The original
                // reply is passed to replyListener from inside finishTransfer, before the next
                // step starts.
                if (!isHandled(reply.getCode())) {
                    finishTransfer(false, () -> {
                        this.replyListener.handleReply(target, reply);
                    });
                }
            }

            @Override
            public void execute() {
                // The checks run in order and stop at the first failure, each showing its own
                // message; the step then ends as failed without compiling.
                CpuTransferPanel.this.setProgress(true, 0);
                if (!checkTagsForFirmware() || !checkIoRateForFirmware() || !checkWebServerForFirmware() || !TransferPreconditions.checkTarget(this.request) || !TransferPreconditions.checkProject(this.request)) {
                    finishTransfer(false, null);
                    return;
                }
                // Compilation runs inside an edit transaction, which finishTransfer commits on
                // success and rolls back on failure; the edit is added only if performEdit
                // returned true.
                EditTransaction.begin("Compile Project");
                ProjectEdit edit = ProjectCompiler.compile(this.project.getTasks());
                if (edit.performEdit()) {
                    EditTransaction.add(edit);
                }
                AdcProjectLink link = this.request.getLink();
                // The link's SRAM size index is applied to the CPU module only for a real target,
                // and finishTransfer always resets it.
                if (!link.isSimulatorMode()) {
                    this.plc.getCpuModule().setSramSizeIndex(link.getSramSizeIndex());
                }
                super.execute();
            }

            @Override
            protected boolean onErrorCount(int errorCount) {
                // With verify on, this returns false without calling the base implementation. A
                // count of 0 pauses monitoring and opens the verify dialog, whose replies continue
                // through CpuReplyHandler; any other count rolls back the compile and the SRAM
                // change.
                if (CpuTransferPanel.this.isWithVerify()) {
                    if (errorCount == 0) {
                        ProjectTransferDialog.this.suspendMonitoring();
                        this.verifyDialog = new VerifyDialog(ProjectTransferDialog.this, this.project, new CpuReplyHandler());
                        this.verifyDialog.open(ProjectTransferDialog.this);
                    } else {
                        EditTransaction.rollback();
                        this.plc.getCpuModule().resetSramSizeIndex();
                    }
                    return false;
                }
                // Without verify, monitoring is paused only for a count of 0 before the base
                // implementation takes over.
                if (errorCount == 0) {
                    ProjectTransferDialog.this.suspendMonitoring();
                }
                return super.onErrorCount(errorCount);
            }

            @Override
            protected void transfer() {
                // Without verify, this is the plain base transfer.
                if (!CpuTransferPanel.this.isWithVerify()) {
                    super.transfer();
                    return;
                }
                // Read the current retentive values from the CPU before transferring.
                this.awaitingRetentive = true;
                new RetentiveValueReader().read(this.request.getLink(), this.retentiveTags, new RetentiveValuesLoader());
                // If the loader's failure path has cleared the flag by the time read returns, the
                // step is already finished and nothing more happens here. Otherwise the task is
                // released and the base transfer runs only when no errors were counted.
                if (this.awaitingRetentive) {
                    release();
                    if (getErrorCount() == 0) {
                        super.transfer();
                    }
                }
            }

            /**
             * Blocks the transfer when a tag needing newer firmware is in use. A tag counts if its
             * use count is above 0 or it belongs to the logger event bit, a logger tag, or a data
             * view or trend list tag. A newer-firmware tag with use count 0 that appears in none
             * of these is ignored. Matching tags are listed by name, comma-separated, in one error
             * dialog.
             */
            private boolean checkTagsForFirmware() {
                TreeSet<AdcTag> tags = FirmwareCompatibility.getNewerFirmwareTags(this.project);
                tags.addAll(SystemTagCompatibility.getNewerFirmwareTags(this.project));
                if (!tags.isEmpty()) {
                    // Membership is decided by the ByName comparator rather than equals; null and
                    // deleted tags are skipped.
                    TreeSet<AdcTag> listedTags = new TreeSet<>(new TagComparators.ByName());
                    AdcPlcLoggerData loggerData = this.project.getLoggerData();
                    AdcAbstractTag eventBitTag = loggerData.getEventBitTag();
                    if (eventBitTag != null && !eventBitTag.isDeleted()) {
                        listedTags.addAll(eventBitTag.getMemberTags(AdcTag.class));
                    }
                    for (AdcAbstractTag tag : loggerData.getTags()) {
                        if (tag != null && !tag.isDeleted()) {
                            listedTags.addAll(tag.getMemberTags(AdcTag.class));
                        }
                    }
                    for (TagListModel userTagList : Arrays.asList(DataViewTagList.getInstance(), TrendTagList.getInstance())) {
                        for (AdcAbstractTag tag : userTagList.getTags()) {
                            if (tag != null && !tag.isDeleted()) {
                                listedTags.addAll(tag.getMemberTags(AdcTag.class));
                            }
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    Iterator<AdcTag> it = tags.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        AdcTag tag = it.next();
                        if (tag.getUseCount() <= 0 && !listedTags.contains(tag)) {
                        } else {
                            if (sb.length() > 0) {
                                sb.append(", ");
                            }
                            sb.append(tag.getTagName());
                        }
                    }
                    if (sb.length() > 0) {
                        sb.insert(0, "The following tags are only available for newer firmware:\n");
                        sb.append("\n\nPlease upgrade the firmware or use Find/Replace to locate and fix the tags in the project.");
                        JOptionPane.showMessageDialog(ProjectTransferDialog.this, sb, "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
                return true;
            }

            private boolean checkIoRateForFirmware() {
                // Checked only when module firmware is older than IO_UPDATE_RATE_VERSION; a group
                // id above 0 names a base group with an unsupported rate.
                if (FirmwareVersion.getModuleVersion().compareTo(FirmwareVersion.IO_UPDATE_RATE_VERSION) < 0) {
                    int groupId = FirmwareCompatibility.getUnsupportedIoRateGroup(this.project);
                    if (groupId > 0) {
                        String error = "The I/O Update Rate specified at base group " + groupId + " is only available for newer firmware.";
                        JOptionPane.showMessageDialog(ProjectTransferDialog.this, (error + "\nPlease change it to Remote I/O before transferring the project."), "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    return true;
                }
                return true;
            }

            private boolean checkWebServerForFirmware() {
                // Checked only on CPU firmware older than WEB_SERVER_VERSION, and fails only when
                // the CPU has an Ethernet port with the web server option set.
                if (FirmwareVersion.getCpuVersion().compareTo(FirmwareVersion.WEB_SERVER_VERSION) < 0) {
                    AdcEthernetPort enet = this.plc.getCpuModule().getEnetPort();
                    if (enet != null && enet.getWebServerOption()) {
                        String message = "The Web Server function is only available for newer firmware.\nPlease upgrade the firmware or disable the function on the CPU module\nbefore transferring the project.";
                        JOptionPane.showMessageDialog(ProjectTransferDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    return true;
                }
                return true;
            }

            /**
             * Ends the CPU step. It updates the header, bar, cursor and status text, commits or
             * rolls back the edit transaction, and stores the project version on the link on
             * success. It then runs proc so its errors are recorded before the summary. Release,
             * resuming monitoring, clearing the configuration version and resetting SRAM all come
             * before onFinished, so the next step starts after this cleanup.
             */
            private void finishTransfer(boolean success, Runnable proc) {
                CpuTransferPanel.this.advanceStep();
                // The bar becomes inactive, at 100 on success and 0 on failure.
                CpuTransferPanel.this.setProgress(false, success ? 100 : 0);
                CpuTransferPanel.this.setCursor(Cursor.getDefaultCursor());
                CpuTransferPanel.this.setResult(success);
                if (success) {
                    EditTransaction.commit();
                    this.request.getLink().setProjectVersion(FirmwareVersion.PROJECT_VERSION.getIntValue());
                } else {
                    EditTransaction.rollback();
                }
                if (proc != null) {
                    proc.run();
                }
                release();
                ProjectTransferDialog.this.resumeMonitoring();
                this.project.clearConfigurationVersion();
                this.plc.getCpuModule().resetSramSizeIndex();
                CpuTransferPanel.this.onFinished();
            }

            /**
             * Receives replies from the verify dialog's session. Statuses 0, 13 and 802 go to the
             * dialog: an abort ends the step, 13 is only forwarded, and 0 or 802 continue the
             * download. Any other status ends the step as failed and hands the reply to the dialog
             * from within finishTransfer.
             */
            private class CpuReplyHandler implements TransferCallback {
                @Override
                public void onTransferReply(Object target, TransferResult result) {
                    int errCode = result.getStatus();
                    if (errCode == 0 || errCode == 13 || errCode == 802) {
                        CpuTransferTask.this.verifyDialog.onTransferReply(target, result);
                        if (CpuTransferTask.this.verifyDialog.isAborted()) {
                            CpuTransferTask.this.finishTransfer(false, null);
                            return;
                        } else if (errCode != 13) {
                            // Verify stays on only if the dialog chose at least one retentive tag.
                            // Synthetic status 850, and 853 when verify is off, are sent through
                            // the request's callback; in this task's onTransferReply each of them
                            // advances the header and resets the bar.
                            CpuTransferTask.this.retentiveTags = CpuTransferTask.this.verifyDialog.getRetentiveTags();
                            CpuTransferPanel.this.setWithVerify(CpuTransferTask.this.retentiveTags != null && !CpuTransferTask.this.retentiveTags.isEmpty());
                            TransferCallback cb = (TransferCallback) CpuTransferTask.this.request.getCallback();
                            cb.onTransferReply(CpuTransferTask.this.request.getLink(), new TransferResult(850));
                            if (!CpuTransferPanel.this.isWithVerify()) {
                                cb.onTransferReply(CpuTransferTask.this.request.getLink(), new TransferResult(853));
                            }
                            // The transfer continues only if the task has not ended in the
                            // meantime.
                            if (!CpuTransferTask.this.isEnded()) {
                                CpuTransferTask.this.transfer();
                                return;
                            }
                            return;
                        } else {
                            return;
                        }
                    }
                    CpuTransferTask.this.finishTransfer(false, new Runnable() {
                        @Override
                        public void run() {
                            CpuTransferTask.this.verifyDialog.onTransferReply(target, result);
                        }
                    });
                }
            }

            /**
             * Callback of the retentive read. On status 0 with a Vector payload, the SRAM units
             * are applied to the project and the transfer continues. With no units, or an
             * exception while applying them, the step ends as failed, shows a message and clears
             * awaitingRetentive so transfer() stops.
             */
            private class RetentiveValuesLoader implements TransferCallback {
                @Override
                public void onTransferReply(Object target, TransferResult result) {
                    Vector<AdcPlcSramData> sramUnits = new Vector<>();
                    if (result.getStatus() == 0) {
                        Object userData = result.getUserData();
                        if (userData != null && (userData instanceof Vector)) {
                            for (AdcPlcSramData memTable : (Vector<AdcPlcSramData>) userData) {
                                sramUnits.add(memTable);
                            }
                        }
                    }
                    if (!sramUnits.isEmpty()) {
                        try {
                            RetentiveValueWriter.apply(CpuTransferTask.this.project, sramUnits, true);
                            CpuTransferTask.this.onTransferReply(target, new TransferResult(853));
                            return;
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    CpuTransferTask.this.finishTransfer(false, new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(ProjectTransferDialog.this, "Cannot retrieve retentive values from CPU.", "Error", JOptionPane.ERROR_MESSAGE);
                            CpuTransferTask.this.awaitingRetentive = false;
                        }
                    });
                }
            }
        }

        /**
         * CpuReplyHandler can still turn verify off later, after the verify dialog answers.
         */
        CpuTransferPanel(TransferRequest transfer) {
            super(transfer.getLink(), true, transfer.isSramEnabled() && transfer.isTransferModeDefault());
            setTask(new CpuTransferTask(transfer));
        }
    }

    /**
     * Adds a row of stage headers joined by arrows above the bar; advanceStep highlights one
     * header at a time.
     */
    abstract class CpuStepPanel extends TransferStepPanel {
        private List<JLabel> stepLabels;
        private List<Boolean> labelIsHtml;
        /**
         * Index of the next header to highlight; starts at 0 and stops at the number of headers.
         */
        private int activeStep;
        /**
         * Starts from the constructor argument; CpuReplyHandler updates it once the verify dialog
         * answers.
         */
        private boolean withVerify;

        CpuStepPanel(AdcProjectLink link, boolean compile, boolean verify) {
            super(link.isSimulatorMode() ? "CPU Simulator" : link.getPlcName());
            this.stepLabels = new ArrayList();
            this.labelIsHtml = new ArrayList();
            this.withVerify = verify;
            // A 20-point font for the arrow glyphs; the headers use the bold label font.
            Font arrowFont = UIManager.getFont("Label.font").deriveFont(20.0f);
            Supplier<JLabel> arrow = () -> {
                JLabel l = new JLabel("→");
                l.setFont(arrowFont);
                return l;
            };
            Font headerFont = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
            Function<String, JLabel> header = (name) -> {
                JLabel l = new JLabel(name);
                l.setFont(headerFont);
                this.stepLabels.add(l);
                // Headers starting with <html> are tracked so advanceStep dims them by colour
                // instead of through setEnabled.
                this.labelIsHtml.add(Boolean.valueOf(name.startsWith("<html>")));
                return l;
            };
            Supplier<Component> hSpace = () -> {
                return Box.createHorizontalStrut(25);
            };
            JPanel labelPanel = new JPanel();
            // With compile and verify the headers are Verify, Copy Current Retentive Tag Values,
            // Compile, Transfer, Done. With compile only they are Compile, Transfer, Done;
            // otherwise Transfer, Done.
            if (compile) {
                if (verify) {
                    labelPanel.add(header.apply("Verify"));
                    labelPanel.add(hSpace.get());
                    labelPanel.add(arrow.get());
                    labelPanel.add(hSpace.get());
                    labelPanel.add(header.apply("<html>Copy<br>Current<br>Retentive<br>Tag Values</html>"));
                    labelPanel.add(hSpace.get());
                    labelPanel.add(arrow.get());
                    labelPanel.add(hSpace.get());
                }
                labelPanel.add(header.apply("Compile"));
                labelPanel.add(hSpace.get());
                labelPanel.add(arrow.get());
                labelPanel.add(hSpace.get());
            }
            labelPanel.add(header.apply("Transfer"));
            labelPanel.add(hSpace.get());
            labelPanel.add(arrow.get());
            labelPanel.add(hSpace.get());
            labelPanel.add(header.apply("Done"));
            add(labelPanel, "North");
            // Highlights the first header at once, so later calls move on from there.
            advanceStep();
        }

        void setWithVerify(boolean verify) {
            this.withVerify = verify;
        }

        boolean isWithVerify() {
            return this.withVerify;
        }

        // Highlights the label of the current step and moves on to the next one.
        void advanceStep() {
            // Calls past the last header do nothing, so Done stays highlighted. With three
            // headers, the constructor highlights Compile, the next calls highlight Transfer and
            // then Done, and a fourth call changes nothing.
            if (this.activeStep < this.stepLabels.size()) {
                IntStream.range(0, this.stepLabels.size()).forEach((i) -> {
                    JLabel l = this.stepLabels.get(i);
                    if (this.labelIsHtml.get(i).booleanValue()) {
                        // An active HTML header gets the panel's foreground colour; inactive ones
                        // get a darker shade of the background.
                        l.setForeground(i == this.activeStep ? getForeground() : getBackground().darker());
                    } else {
                        l.setEnabled(i == this.activeStep);
                    }
                });
                this.activeStep++;
            }
        }
    }

    /**
     * HMI step: each panel sends files to one HMI device and shows progress from byte counts.
     */
    class HmiTransferPanel extends TransferStepPanel {

        /**
         * The transfer job is fixed by the constructor and run by execute on the step thread.
         * Replies arrive through handleReply, while onTransferReply is left empty.
         */
        class HmiTransferTask extends ProjectTransfer.Task implements AdcAppHelper.ReplyListener {
            private Runnable transferJob;
            /**
             * Sum of file sizes plus the generated config; 0 disables percentage updates.
             */
            private long totalBytes;
            private long bytesSent;
            /**
             * Null when built by the single-file constructor, so no project ids are recorded in
             * that case.
             */
            private HmiInfo hmiInfo;

            private HmiTransferTask(TransferRequest transfer, List<TransferFile> files, byte[] macId, HmiInfo hmiInfo) {
                super(transfer, true);
                this.hmiInfo = hmiInfo;
                // Starts as the sum of the shared files' sizes; the config length is added once
                // the config is built.
                this.totalBytes = files.stream().mapToInt(f -> {
                    return f.getSize();
                }).sum();
                this.transferJob = () -> {
                    File certSrc = null;
                    // Copied on each run so that adding HmiConfig.json does not change the list
                    // shared with the other HMI steps.
                    List<TransferFile> stepFiles = new ArrayList<>(files);
                    String ipAddress = hmiInfo.getIpAddress();
                    byte[] destId = hmiInfo.getMacIdBytes();
                    try {
                        // A user certificate has to be fetched from the device before the configuration is built.
                        if (!transfer.getLink().isSimulatorMode() && transfer.getProject().getPlcConfig().getHmiModules().stream().anyMatch(mdl -> {
                            return mdl.getCertificateType() == HmiModule.CertificateType.user && mdl.getCertificate() != null;
                        })) {
                            certSrc = File.createTempFile("adc", "hdc");
                            // okay is a one-element array so the callback lambda can share it with
                            // await. The callback signals on any status other than 13, and this
                            // thread then waits in await.
                            boolean[] okay = {true};
                            new HmiTransfer(null, certSrc, createConnection(transfer, ipAddress), destId, macId, HmiTransfer.Mode.CERTIFICATE, (target, reply) -> {
                                int status = reply.getCode();
                                if (status == 0 || status != 13) {
                                    signal(okay);
                                }
                            }).start();
                            await(okay);
                            // A missing or empty certificate file becomes an IOException and takes
                            // the failure path below.
                            if (!certSrc.exists() || certSrc.length() == 0) {
                                throw new IOException("Failed to retrieve HMI device certificate");
                            }
                        }
                        // With no user certificate, the config is built with null.
                        byte[] certificate = certSrc == null ? null : Files.readAllBytes(certSrc.toPath());
                        byte[] config = new HmiConfigBuilder(getRequest().getProject()).build(certificate);
                        stepFiles.add(new TransferFile(new ByteArrayInputStream(config), "HmiConfig.json", SystemConstants.HmiPaths.UPLOAD_DIR, config.length));
                        // The generated config counts toward totalBytes, so the progress covers
                        // it.
                        this.totalBytes += config.length;
                        new HmiTransfer(stepFiles, createConnection(transfer, ipAddress), destId, macId, HmiTransfer.Mode.PROJECT, this).start();
                    } catch (IOException ex) {
                        // Any IOException ends this step as failed but still calls onFinished, so
                        // later steps run.
                        HmiTransferPanel.this.addError(ex.getMessage());
                        HmiTransferPanel.this.setProgress(false, 0);
                        HmiTransferPanel.this.setResult(false);
                        HmiTransferPanel.this.onFinished();
                        return;
                    } finally {
                        // Runs on both paths; certSrc is null when no certificate was needed.
                        TempFiles.delete(certSrc);
                    }
                };
            }

            /**
             * Sends one file to project.adhmi in the device's project directory. totalBytes stays
             * 0 here, so handleReply skips progress updates.
             */
            HmiTransferTask(TransferRequest transfer, File file, byte[] macId, HmiInfo hmiInfo) {
                super(transfer, true);
                this.transferJob = () -> {
                    new HmiTransfer(SystemConstants.HmiPaths.PROJECT_DIR.resolve("project.adhmi"), file, createConnection(transfer, hmiInfo.getIpAddress()), hmiInfo.getMacIdBytes(), macId, HmiTransfer.Mode.PROJECT, this).start();
                };
            }

            @Override
            public void execute() {
                HmiTransferPanel.this.setProgress(true, 0);
                this.transferJob.run();
            }

            /**
             * Simulator connections use the port InstallManager reports for PROVISION_BACKEND;
             * real devices use 8444.
             */
            private ConnectionSettings createConnection(TransferRequest transfer, String ipAddress) {
                int port;
                if (transfer.getLink().isSimulatorMode()) {
                    port = InstallManager.getInstance().getPort(AdcSystem.Service.PROVISION_BACKEND);
                } else {
                    port = 8444;
                }
                return new ConnectionSettings(1, ipAddress, port, 3, null, false);
            }

            @Override
            public void onTransferReply(Object target, TransferResult reply) {
            }

            @Override
            public void handleReply(Object target, CommStatus reply) {
                // Status 13 carries the size of a sent chunk as an Integer. With a total of 2000,
                // chunks of 1000 and 500 give 75 percent; reaching 2000 shows 99 until status 0
                // sets 100.
                int status = reply.getCode();
                if (status == 13) {
                    if (this.totalBytes > 0) {
                        this.bytesSent += ((Integer) reply.getResult()).intValue();
                        long percent = this.bytesSent * 100 / this.totalBytes;
                        HmiTransferPanel.this.setProgress(true, percent < 100 ? (int) percent : 99);
                    }
                } else if (status == 0) {
                    HmiTransferPanel.this.setProgress(false, 100);
                    HmiTransferPanel.this.setResult(true);
                    // On success, the project's origin and sync ids and this instance id are
                    // stored on the HmiInfo.
                    if (this.hmiInfo != null) {
                        AdcUserAccountList users = getRequest().getProject().getUserAccountList();
                        this.hmiInfo.setProjectIds(users.getProjectOriginId(), HMIDataManager.getInstance().getInstanceId(), users.getProjectSyncId());
                    }
                    HmiTransferPanel.this.onFinished();
                } else {
                    // Failure replies carry the message as a String; the bar keeps the last
                    // percentage reached.
                    HmiTransferPanel.this.addError((String) reply.getResult());
                    HmiTransferPanel.this.setProgress(false, this.totalBytes > 0 ? (int) (this.bytesSent * 100 / this.totalBytes) : 0);
                    HmiTransferPanel.this.setResult(false);
                    HmiTransferPanel.this.onFinished();
                }
            }
        }

        HmiTransferPanel(TransferRequest transfer, List<TransferFile> files, byte[] macId, HmiInfo hmiInfo) {
            super(hmiInfo.getName());
            setTask(new HmiTransferTask(transfer, files, macId, hmiInfo));
        }

        HmiTransferPanel(TransferRequest transfer, File file, byte[] macId, HmiInfo hmiInfo) {
            super(hmiInfo.getName());
            setTask(new HmiTransferTask(transfer, file, macId, hmiInfo));
        }
    }
}
