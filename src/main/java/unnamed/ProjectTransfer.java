/*
 * Downloads a project to the CPU. A Task asks the CPU its run mode, model and scan library
 * version, counts the project's compile errors, and when there are none (onErrorCount) transfers:
 * it stops a running CPU, writes the project, sends it to the CPU and has the CPU load it. Each
 * stage and the outcome go as a TransferResult to the task's own onTransferReply, with the link as
 * the target: 853 the transfer begins, 852 the project file is written, 13 bytes sent, then 0 once
 * the CPU has loaded the project, or the status that stopped it: 808 compile errors or a file not
 * written (with its message), 903 the CPU does not answer, 906 it did not stop, and the statuses
 * of FileTransfer and of the CPU. Restoring RUN on a CPU that was running is left to the caller
 * (wasRunning), through ReplyRunner.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.TransferCallback;
import com.renlalio.common.model.ftp.TransferFile;
import com.renlalio.common.model.ftp.TransferRequest;
import com.renlalio.common.model.ftp.TransferResult;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.core.comm.CommClient;
import com.renlalio.core.comm.FileTransfer;
import com.renlalio.core.xml.XmlFileAccess;
import com.renlalio.helper.AdcAppHelper;

public class ProjectTransfer {

    /** The directory the CPU keeps its project in, and the project's name there. */
    public static final String PROJECT_DIR = "/project";
    public static final String PROJECT_FILE = "project.adc";

    private ProjectTransfer() {
    }

    /*
     * Tells the user that the CPU was lost while it loaded a project that needs another scan
     * library than the one of its firmware.
     */
    public abstract static class ScanLibPrompt {

        public void show(Object parent, boolean error) {
            JOptionPane.showMessageDialog(parent instanceof Component ? (Component) parent : ButtonMenuHelper.getMainFrame(),
                    "Communication with the CPU was lost while it loaded the project.\nThe scan library of its firmware may not support the "
                    + "scan library the project is configured with.\nPlease upgrade the CPU firmware.", "Scan Library",
                    error ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE);
        }
    }

    public abstract static class Task implements TransferCallback, AdcAppHelper.ReplyListener {

        protected final TransferRequest request;
        /**
         * Gets the replies that end the task unhandled.
         */
        protected AdcAppHelper.ReplyListener replyListener = (target, reply) -> ErrorLogger.log(ErrorLogger.ERROR,
                "The CPU did not take the request (status " + reply.getCode() + ")");
        /**
         * The version of the scan library of the CPU's firmware, once the CPU told it.
         */
        protected AdcVersionId scanLibVersion;
        private final boolean stopCpu;
        private volatile boolean running;
        private volatile boolean ended;
        private int errorCount;
        private File tempDir;
        private TransferResult result;

        /**
         * With stopCpu, a CPU in RUN is stopped for the transfer.
         */
        protected Task(TransferRequest request, boolean stopCpu) {
            this.request = request;
            this.stopCpu = stopCpu;
        }

        public TransferRequest getRequest() {
            return request;
        }

        public void execute() {
            Vector<?> mode = PlcMonitor.runQuery(1, new long[]{0, 0});
            if (mode == null) {
                end(new TransferResult(903));
                return;
            }
            running = ((Integer) mode.get(0)) != 0;
            Vector<?> cpu = FirmwareVersion.queryModule(0);
            if (cpu != null) {
                for (AdcModuleDefine.P3ModelDef def : AdcModuleDefine.P3ModelDef.values()) {
                    if (def.getId() == (Integer) cpu.get(0)) {
                        request.getLink().setCpuModel(def.getPartNumber());
                    }
                }
                scanLibVersion = AdcVersionId.valueOf((String) cpu.get(1));
            }
            errorCount = ProjectCompiler.countErrors(request.getProject().getTasks());
            if (onErrorCount(errorCount)) {
                transfer();
            } else if (errorCount != 0) {
                TransferResult failed = new TransferResult(808);
                failed.setUserData("The project has " + errorCount + " operands that name no tag.");
                end(failed);
            }
        }

        /**
         * Whether the transfer goes on after a compile with the number of errors.
         */
        protected boolean onErrorCount(int errorCount) {
            return errorCount == 0;
        }

        protected void transfer() {
            AdcProject project = request.getProject();
            if (stopCpu && running && PlcMonitor.runQuery(2, new long[]{0}) == null) {
                end(new TransferResult(906));
                return;
            }
            onTransferReply(request.getLink(), new TransferResult(853));
            release();
            tempDir = TempFiles.createTempDir();
            File file = new File(tempDir, PROJECT_FILE);
            if (!XmlFileAccess.getDefault().saveFile(project, file.getPath())) {
                end(new TransferResult(808));
                return;
            }
            onTransferReply(request.getLink(), new TransferResult(852));
            TransferResult[] sent = new TransferResult[1];
            TransferRequest files = new TransferRequest(request.getLink(), (target, reply) -> {
                if (reply.getStatus() == 13) {
                    onTransferReply(target, reply);
                } else {
                    sent[0] = reply;
                }
            });
            new FileTransfer(files, List.of(new TransferFile(file, PROJECT_DIR, true)), new CommClient(PlcMonitor.getConnectionSettings())).run();
            if (sent[0].getStatus() != 0) {
                end(sent[0]);
                return;
            }
            CommClient client = new CommClient(PlcMonitor.getConnectionSettings());
            CommResponse response = client.send(new ProjectLoadRequest(PROJECT_DIR + "/" + PROJECT_FILE, project.getPlcConfig().getCpuModule().getPartNumber()));
            client.close();
            TransferResult loaded = new TransferResult(response instanceof ProjectLoadResponse ? ((ProjectLoadResponse) response).getStatus() : 903);
            if (response instanceof ProjectLoadResponse) {
                loaded.setUserData(((ProjectLoadResponse) response).getUserData());
            }
            end(loaded);
        }

        /**
         * Hands the outcome to onTransferReply; the task has ended.
         */
        private void end(TransferResult outcome) {
            result = outcome;
            ended = true;
            onTransferReply(request.getLink(), outcome);
        }

        /**
         * RUN was restored after the transfer: the outcome is handed on again, now for a CPU that
         * is not to be restored.
         */
        void onRunRestored() {
            running = false;
            onTransferReply(request.getLink(), result);
        }

        /**
         * Deletes the files the transfer wrote.
         */
        public void release() {
            TempFiles.delete(tempDir);
            tempDir = null;
        }

        public int getErrorCount() {
            return errorCount;
        }

        /**
         * Whether the task has ended, so nothing is to go on with it.
         */
        public boolean isEnded() {
            return ended;
        }

        /**
         * Whether the CPU was in RUN before the transfer stopped it.
         */
        public boolean wasRunning() {
            return stopCpu && running;
        }

        /**
         * Whether the reply status is one the task goes on from: 0 done, 13 in progress.
         */
        public boolean isHandled(int status) {
            return status == 0 || status == 13;
        }

        /**
         * Ends an await on the flag.
         */
        public void signal(boolean[] flag) {
            synchronized (flag) {
                flag[0] = false;
                flag.notifyAll();
            }
        }

        /**
         * Waits until signal is called with the flag.
         */
        public void await(boolean[] flag) {
            synchronized (flag) {
                while (flag[0]) {
                    try {
                        flag.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }
}
