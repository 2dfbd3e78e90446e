/*
 * Stand-in for the JIDE commercial class of this name (not served by any registry), written on
 * Swing with only the members this program calls: the popup panel of a multi-select combo box,
 * a list of the combo's items of which several may be chosen, with OK and Cancel buttons. The
 * list is built on first use, so a subclass may fill its own fields before createList runs.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import com.jidesoft.converter.ConverterContext;

public class MultiSelectListChooserPanel extends JPanel {

    protected ListModel _listModel;
    protected final ComboBoxModel comboBoxModel;
    protected final Class<?> type;
    protected final ConverterContext converterContext;
    private final Action okAction;
    private final Action cancelAction;
    private JList list;
    private boolean doubleClickEnabled = true;

    public MultiSelectListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext context, Action okAction,
            Action cancelAction) {
        super(new BorderLayout());
        this.comboBoxModel = model;
        this.type = type;
        this.converterContext = context;
        this.okAction = okAction;
        this.cancelAction = cancelAction;
    }

    /** Builds the list and the buttons once. */
    protected JList getList() {
        if (list == null) {
            list = createList(comboBoxModel);
            setupList(list);
            add(new JScrollPane(list), BorderLayout.CENTER);
            Component buttons = createButtonPanel(FlowLayout.RIGHT);
            if (buttons != null) {
                add(buttons, BorderLayout.SOUTH);
            }
        }
        return list;
    }

    protected JList createList(ComboBoxModel model) {
        _listModel = createListModel(convertComboBoxModelToVector(model));
        return new JList(_listModel);
    }

    protected ListModel createListModel(Vector<?> items) {
        DefaultListModel<Object> model = new DefaultListModel<>();
        items.forEach(model::addElement);
        return model;
    }

    protected Vector<Object> convertComboBoxModelToVector(ComboBoxModel model) {
        Vector<Object> items = new Vector<>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.getElementAt(i));
        }
        return items;
    }

    /** Lets several items be chosen; a double click confirms when that is enabled. */
    protected void setupList(JList list) {
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (doubleClickEnabled && e.getClickCount() == 2 && okAction != null) {
                    okAction.actionPerformed(null);
                }
            }
        });
    }

    public Component createButtonPanel(int align) {
        JPanel panel = new JPanel(new FlowLayout(align));
        panel.add(new JButton(okAction));
        panel.add(new JButton(cancelAction));
        return panel;
    }

    public void setDoubleClickEnabled(boolean enabled) {
        doubleClickEnabled = enabled;
    }

    public Object[] getSelectedObjects() {
        return getList().getSelectedValuesList().toArray();
    }

    public void setSelectedObjects(Object[] objects) {
        JList l = getList();
        l.clearSelection();
        for (Object o : objects == null ? new Object[0] : objects) {
            for (int i = 0; i < _listModel.getSize(); i++) {
                if (_listModel.getElementAt(i).equals(o)) {
                    l.addSelectionInterval(i, i);
                }
            }
        }
    }
}
