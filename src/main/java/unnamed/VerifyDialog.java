/*
 * Verifies the CPU before a transfer that keeps retentive values. open reads the values the CPU
 * holds for the project's tags and reports 13, then 0 with the values by name (903 when the CPU
 * does not answer) to the callback, which hands them back to onTransferReply. On 0 the dialog lists
 * the tags with their values in the CPU, to choose the retentive tags whose current values the
 * project takes before it goes to the CPU; Cancel aborts the transfer. A CPU without a project
 * (802) has no values to keep.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.renlalio.common.model.ftp.TransferCallback;
import com.renlalio.common.model.ftp.TransferResult;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

public class VerifyDialog extends BaseDialog {

    private final AdcProject project;
    private final TransferCallback callback;
    private final Map<AdcTag, JCheckBox> boxes = new LinkedHashMap<>();
    private final JPanel list = new JPanel(new GridLayout(0, 2, 10, 2));
    private volatile boolean aborted;
    private final Vector<AdcTag> retentiveTags = new Vector<>();

    public VerifyDialog(Window owner, AdcProject project, TransferCallback callback) {
        super(owner);
        this.project = project;
        this.callback = callback;
        setTitle("Verify");
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            boxes.forEach((tag, box) -> {
                if (box.isSelected()) {
                    retentiveTags.add(tag);
                }
            });
            dispose();
        });
        cancel.addActionListener(e -> {
            aborted = true;
            dispose();
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                aborted = true;
            }
        });
        registerOkButton(ok);
        registerCancelButton(cancel);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JLabel("Choose the retentive tags whose current values in the CPU the project keeps:"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Starts reading the CPU's values.
     */
    public void open(Window owner) {
        setLocationRelativeTo(owner);
        new Thread(() -> {
            callback.onTransferReply(project, new TransferResult(13));
            List<String> names = new ArrayList<>();
            project.getTagDatabase().getTags().forEach(tag -> names.add(tag.getTagName()));
            Map<String, String> values = PlcMonitor.readValues(names);
            TransferResult result = new TransferResult(values == null ? 903 : 0);
            result.setUserData(values);
            callback.onTransferReply(project, result);
        }, "Verify").start();
    }

    @SuppressWarnings("unchecked")
    public void onTransferReply(Object target, TransferResult result) {
        if (result.getStatus() == 0) {
            Map<String, String> values = (Map<String, String>) result.getUserData();
            run(() -> {
                for (AdcAbstractTag tag : project.getTagDatabase().getTags()) {
                    if (tag instanceof AdcTag && !tag.isDeleted()) {
                        JCheckBox box = new JCheckBox(tag.getTagName());
                        boxes.put((AdcTag) tag, box);
                        list.add(box);
                        list.add(new JLabel(values.getOrDefault(tag.getTagName(), "")));
                    }
                }
                pack();
                setVisible(true);
            });
        } else if (result.getStatus() != 13 && result.getStatus() != 802) {
            run(() -> MessageDialogs.showError(getOwner(), "The CPU does not answer.", "Verify"));
        }
    }

    public boolean isAborted() {
        return aborted;
    }

    public Vector<AdcTag> getRetentiveTags() {
        return retentiveTags;
    }

    /**
     * Runs the job on the event thread and waits for it.
     */
    private static void run(Runnable job) {
        if (SwingUtilities.isEventDispatchThread()) {
            job.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(job);
        } catch (InterruptedException | InvocationTargetException e) {
            ErrorLogger.log(e);
        }
    }
}
