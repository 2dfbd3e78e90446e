/*
 * Shows the program's help topics. Each topic is kept in the bundle apps/uilabels/AdcHelp: the
 * topic key gives its description and "<key>_TEXT" its HTML text, shown in the help window. An
 * instruction's topic is its catalog short cut.
 */
package com.renlalio.helper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

import unnamed.ButtonMenuHelper;
import unnamed.CommStatus;
import unnamed.IconLoader;

public class AdcAppHelper {

    private static final String BUNDLE = "apps/uilabels/AdcHelp";
    private static JDialog helpWindow;
    private static JEditorPane helpText;

    private AdcAppHelper() {
    }

    public static String getTopicDescription(String topic) {
        return IconLoader.getString(BUNDLE, topic);
    }

    public static void showTopic(String topic) {
        if (helpWindow == null) {
            helpWindow = new JDialog(ButtonMenuHelper.getMainFrame(), false);
            helpText = new JEditorPane("text/html", "");
            helpText.setEditable(false);
            helpWindow.getContentPane().add(new JScrollPane(helpText), BorderLayout.CENTER);
            helpWindow.setSize(new Dimension(520, 420));
            helpWindow.setLocationRelativeTo(ButtonMenuHelper.getMainFrame());
        }
        helpWindow.setTitle("Help - " + getTopicDescription(topic));
        helpText.setText(IconLoader.getString(BUNDLE, topic + "_TEXT"));
        helpText.setCaretPosition(0);
        helpWindow.setVisible(true);
        helpWindow.toFront();
    }

    /**
     * Makes the button, and F1 in the root pane's window, show the instruction's help topic.
     */
    public static void bindHelpButton(JRootPane root, final JButton button, AdcInstruction inst) {
        InstructionCatalog.Instruction entry = InstructionCatalog.Instruction.getInstruction(inst.getClass());
        final String topic = entry == null ? inst.getClass().getSimpleName() : entry.getShortCut();
        button.addActionListener(e -> showTopic(topic));
        root.registerKeyboardAction(e -> button.doClick(), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /*
     * Receives the outcome of an exchange with a device for a target.
     */
    public interface ReplyListener {

        void handleReply(Object target, CommStatus reply);
    }
}
