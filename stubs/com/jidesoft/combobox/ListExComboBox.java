/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.ListExComboBox: a combo box
 * whose popup lists the items of its model; a click on an item chooses it.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ListExComboBox extends ExComboBox {

    private ComboBoxModel<Object> model;

    public ListExComboBox() {
        this(new DefaultComboBoxModel<Object>());
    }

    public ListExComboBox(Object[] items) {
        this(new DefaultComboBoxModel<Object>(items));
    }

    public ListExComboBox(ComboBoxModel<Object> model) {
        this(model, String.class);
    }

    public ListExComboBox(ComboBoxModel<Object> model, Class<?> type) {
        this.model = model;
        setType(type);
        initComponent();
    }

    public ComboBoxModel<Object> getModel() {
        return model;
    }

    public void setModel(ComboBoxModel<Object> model) {
        this.model = model;
    }

    /**
     * Lists the items when the model has none yet.
     */
    public void setItemsIfEmpty(Object[] items) {
        if (model.getSize() == 0 && items != null) {
            model = new DefaultComboBoxModel<Object>(items);
        }
    }

    /**
     * The list of the model's items, chosen with a click; the popup of the list.
     */
    public JList<Object> createList() {
        final JList<Object> list = new JList<Object>(model);
        list.setSelectedValue(getSelectedItem(), true);
        return list;
    }

    @Override
    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel();
        final JList<Object> list = createList();
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (list.getSelectedValue() != null) {
                    panel.setSelectedObject(list.getSelectedValue());
                }
            }
        });
        panel.setLayout(new BorderLayout());
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(Math.max(getWidth(), 160), 180));
        panel.add(scroll);
        return panel;
    }
}
