/*
 * Puts a CPU that was in RUN before a transfer back into RUN, then hands the outcome on, on the
 * Swing event thread: a transfer task whose download it follows then ends as done; when RUN could
 * not be restored, the listener gets the failed reply. Without a listener it only restores RUN.
 */
package unnamed;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import com.renlalio.core.comm.ByteQueryTask;
import com.renlalio.core.comm.CommClient;
import com.renlalio.core.comm.CommTask;
import com.renlalio.helper.AdcAppHelper;

public class ReplyRunner implements Runnable, AdcAppHelper.ReplyListener {

    private final AdcAppHelper.ReplyListener listener;

    public ReplyRunner(AdcAppHelper.ReplyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        new ByteQueryTask().run(new CommTask.Request(new Vector<>(Arrays.asList(2, new long[]{1})),
                (target, reply) -> SwingUtilities.invokeLater(new ReplyRunnable(this, target, reply))), new CommClient(PlcMonitor.getConnectionSettings()));
    }

    @Override
    public void handleReply(Object target, CommStatus reply) {
        if (listener instanceof ProjectTransfer.Task && reply.getCode() == 0) {
            ((ProjectTransfer.Task) listener).onRunRestored();
        } else if (listener != null) {
            listener.handleReply(target, reply);
        }
    }
}
