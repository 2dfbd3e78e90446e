/*
 * Talks to an HMI unit on a thread of its own, addressed by the unit's and the sender's ids. In
 * project mode it sends the files, each in one request to its target path; after each the
 * listener gets status 13 with the file's size, and at the end 0. In certificate mode it fetches
 * the unit's certificate into the local file, then the listener gets 0. A unit that refuses gives
 * its status and message, one that does not answer 903 and a message, and a local file that cannot
 * be read or written 802 and the error.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import com.renlalio.common.model.ftp.TransferFile;
import com.renlalio.core.comm.CommClient;
import com.renlalio.core.comm.ConnectionSettings;
import com.renlalio.helper.AdcAppHelper;

public class HmiTransfer {

    public enum Mode {
        PROJECT, CERTIFICATE
    }

    private final List<TransferFile> files;
    private final File local;
    private final ConnectionSettings settings;
    private final byte[] destId;
    private final byte[] srcId;
    private final Mode mode;
    private final AdcAppHelper.ReplyListener listener;

    public HmiTransfer(List<TransferFile> files, ConnectionSettings settings, byte[] destId, byte[] srcId, Mode mode, AdcAppHelper.ReplyListener listener) {
        this.files = files;
        this.local = null;
        this.settings = settings;
        this.destId = destId;
        this.srcId = srcId;
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Sends the local file to the remote path, or in certificate mode fetches the certificate into
     * it (the remote path is then not used).
     */
    public HmiTransfer(Path remote, File local, ConnectionSettings settings, byte[] destId, byte[] srcId, Mode mode, AdcAppHelper.ReplyListener listener) {
        this.files = remote == null ? List.of() : List.of(new TransferFile(remote, local));
        this.local = local;
        this.settings = settings;
        this.destId = destId;
        this.srcId = srcId;
        this.mode = mode;
        this.listener = listener;
    }

    public void start() {
        new Thread(this::run, "HMI transfer " + settings.getHost()).start();
    }

    private void run() {
        CommClient client = new CommClient(settings);
        try {
            if (mode == Mode.CERTIFICATE) {
                HmiTransferResponse response = send(client, null, null);
                if (response != null) {
                    Files.write(local.toPath(), response.getData());
                    reply(0, null);
                }
                return;
            }
            for (TransferFile file : files) {
                byte[] data = file.hasStream() ? file.getStream().readAllBytes() : Files.readAllBytes(Paths.get(file.getFileName()));
                if (send(client, file.getTargetPath(), data) == null) {
                    return;
                }
                reply(13, data.length);
            }
            reply(0, null);
        } catch (IOException e) {
            ErrorLogger.log(e);
            reply(802, e.getMessage());
        } finally {
            client.close();
        }
    }

    /**
     * The unit's answer when it took the request; otherwise the listener is told why not, and
     * null is returned.
     */
    private HmiTransferResponse send(CommClient client, String path, byte[] data) {
        CommResponse response = client.send(new HmiTransferRequest(mode, destId, srcId, path, data));
        client.close();
        if (!(response instanceof HmiTransferResponse)) {
            reply(903, "The HMI at " + settings.getHost() + " does not answer.");
            return null;
        }
        HmiTransferResponse answer = (HmiTransferResponse) response;
        if (answer.getStatus() != 0) {
            reply(answer.getStatus(), answer.getMessage());
            return null;
        }
        return answer;
    }

    private void reply(int code, Object result) {
        CommStatus status = new CommStatus(code);
        status.setResult(result);
        listener.handleReply(this, status);
    }
}
