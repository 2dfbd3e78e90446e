/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CheckBoxListComboBoxCellEditor:
 * picks several of the items the cell's converter context lists, by check boxes in a popup closed
 * with OK; the value is the String array of the checked items.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;

public class CheckBoxListComboBoxCellEditor extends AbstractComboBoxCellEditor {

    public CheckBoxListComboBoxCellEditor() {
        setType(String[].class);
    }

    @Override
    public AbstractComboBox createAbstractComboBox() {
        ExComboBox combo = new ExComboBox() {
            @Override
            public PopupPanel createPopupComponent() {
                return createCheckBoxList(this);
            }
        };
        combo.setType(String[].class);
        combo.initComponent();
        return combo;
    }

    PopupPanel createCheckBoxList(AbstractComboBox combo) {
        final PopupPanel panel = new PopupPanel();
        Object options = combo.getConverterContext() == null ? null : combo.getConverterContext().getUserObject();
        List<Object> items = new ArrayList<Object>(options instanceof Object[] ? Arrays.asList((Object[]) options)
                : options instanceof List ? (List<?>) options : new ArrayList<Object>());
        Object value = combo.getSelectedItem();
        List<Object> chosen = value instanceof Object[] ? Arrays.asList((Object[]) value) : new ArrayList<Object>();
        for (Object v : chosen) {
            if (!items.contains(v)) {
                items.add(v);
            }
        }
        final JPanel boxes = new JPanel();
        boxes.setLayout(new BoxLayout(boxes, BoxLayout.Y_AXIS));
        final List<JCheckBox> checks = new ArrayList<JCheckBox>();
        for (Object item : items) {
            JCheckBox box = new JCheckBox(String.valueOf(item), chosen.contains(item));
            checks.add(box);
            boxes.add(box);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            List<String> names = new ArrayList<String>();
            for (JCheckBox box : checks) {
                if (box.isSelected()) {
                    names.add(box.getText());
                }
            }
            panel.setSelectedObject(names.toArray(new String[0]));
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        panel.setLayout(new BorderLayout());
        JScrollPane scroll = new JScrollPane(boxes);
        scroll.setPreferredSize(new Dimension(220, 200));
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }
}
