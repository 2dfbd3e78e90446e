/*
 * Modal list of a project's items of one kind with Add, Edit and Close: Add edits a new item and
 * Edit the selected one, as the subclass does it. editInDialog shows a device's config panel in a
 * dialog with OK and Cancel: OK checks the panel and saves it, with a new device added to the
 * project, as one undoable step; Cancel leaves the project as it was. The list then shows the
 * items again, the edited one selected.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public abstract class ListEditDialog<T> extends BaseDialog {

    protected final List<T> items;
    private final DefaultListModel<T> listModel = new DefaultListModel<>();
    private final JList<T> list = new JList<>(listModel);

    protected ListEditDialog(Window parent, String title, List<T> items) {
        super(parent);
        this.items = items;
        setTitle(title);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        items.forEach(listModel::addElement);

        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> edit(newItem(), true));
        JButton editButton = new JButton("Edit");
        editButton.setEnabled(false);
        editButton.addActionListener(e -> edit(list.getSelectedValue(), false));
        list.addListSelectionListener(e -> editButton.setEnabled(list.getSelectedIndex() >= 0));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dispose());
        registerCancelButton(closeButton);

        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(320, 200));
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons(addButton, editButton, closeButton), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    protected abstract T newItem();

    protected abstract void edit(T item, boolean isNew);

    /** Shows the items again, the item selected. */
    protected void refresh(T selected) {
        listModel.clear();
        items.forEach(listModel::addElement);
        list.setSelectedValue(selected, true);
    }

    /**
     * Shows the panel in the modal dialog until OK or Cancel; load fills it before the dialog is
     * packed. OK closes it when verify passes, after save queued the changes.
     */
    protected void editInDialog(BaseDialog dialog, JComponent panel, T item, boolean isNew,
            Runnable load, BooleanSupplier verify, Runnable save) {
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (!verify.getAsBoolean()) {
                return;
            }
            CommandQueue.beginBatch();
            if (isNew) {
                CommandQueue.perform(() -> items.add(item), () -> items.remove(item));
            }
            save.run();
            CommandQueue.endBatch();
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        dialog.registerOkButton(ok);
        dialog.registerCancelButton(cancel);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons(ok, cancel), BorderLayout.SOUTH);
        load.run();
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        refresh(item);
    }

    private static JPanel buttons(JButton... buttons) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : buttons) {
            panel.add(button);
        }
        return panel;
    }
}
