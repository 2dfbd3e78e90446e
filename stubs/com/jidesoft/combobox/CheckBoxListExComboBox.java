/*
 * Stand-in for the JIDE commercial class of this name (not served by any registry), written on
 * Swing and jide-oss with only the members this program calls: a combo box whose popup is a
 * CheckBoxListChooserPanel and whose value is the array of the items ticked there, of the array
 * type it is made with. The converter turns the array into the text shown and typed text back into
 * an array. Closing the popup takes the ticked items, unless it was cancelled.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

public class CheckBoxListExComboBox extends JComboBox<Object> {

    private final Class<?> type;
    private ObjectConverter converter;
    private MultiSelectListChooserPanel chooser;
    private boolean cancelled;

    private final Action okAction = new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent e) {
            hidePopup();
        }
    };

    private final Action cancelAction = new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent e) {
            cancelled = true;
            hidePopup();
        }
    };

    public CheckBoxListExComboBox(Vector<?> items, Class<?> type) {
        super(new DefaultComboBoxModel<Object>(items.toArray()));
        this.type = type;
        setEditor(new ArrayEditor());
        ListCellRenderer<? super Object> renderer = getRenderer();
        setRenderer((list, value, index, selected, focus) ->
                renderer.getListCellRendererComponent(list, value instanceof Object[] ? text(value) : value, index, selected, focus));
        setSelectedItem(typed(new Object[0]));
    }

    /** The items as an array of the combo's array type, such as String[]. */
    private Object[] typed(Object[] items) {
        Class<?> component = type != null && type.isArray() ? type.getComponentType() : Object.class;
        Object[] array = (Object[]) java.lang.reflect.Array.newInstance(component, items.length);
        System.arraycopy(items, 0, array, 0, items.length);
        return array;
    }

    @Override
    public void updateUI() {
        setUI(new BasicComboBoxUI() {
            @Override
            protected ComboPopup createPopup() {
                return new ChooserPopup(comboBox);
            }
        });
    }

    public Action getDialogOKAction() {
        return okAction;
    }

    public Action getDialogCancelAction() {
        return cancelAction;
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model, Class type, ConverterContext context) {
        return new CheckBoxListChooserPanel(model, type, context, okAction, cancelAction);
    }

    /** Called on the chooser's list once it is built. */
    public void setupList(JList list) {
    }

    /** Takes an array of items as the value, whether or not the model holds it. */
    @Override
    public void setSelectedItem(Object item) {
        getModel().setSelectedItem(item);
        getEditor().setItem(item);
    }

    private String text(Object value) {
        return converter != null ? converter.toString(value, null) : Arrays.toString((Object[]) value);
    }

    /** Holds the chosen array and shows it as text; typed text is read through the converter. */
    private class ArrayEditor implements ComboBoxEditor {
        private final JTextField field = new JTextField();
        private Object item;

        @Override
        public Component getEditorComponent() {
            return field;
        }

        @Override
        public void setItem(Object anObject) {
            item = anObject;
            field.setText(anObject instanceof Object[] ? text(anObject) : "");
        }

        @Override
        public Object getItem() {
            if (isEditable() && converter != null && !field.getText().equals(item instanceof Object[] ? text(item) : "")) {
                item = converter.fromString(field.getText(), null);
            }
            return item;
        }

        @Override
        public void selectAll() {
            field.selectAll();
        }

        @Override
        public void addActionListener(java.awt.event.ActionListener l) {
            field.addActionListener(l);
        }

        @Override
        public void removeActionListener(java.awt.event.ActionListener l) {
            field.removeActionListener(l);
        }
    }

    /** Shows the chooser panel in place of the item list. */
    private class ChooserPopup extends BasicComboPopup {
        ChooserPopup(JComboBox<Object> combo) {
            super(combo);
        }

        @Override
        public void show() {
            chooser = createListChooserPanel(getModel(), type, null);
            chooser.setSelectedObjects((Object[]) getEditor().getItem());
            cancelled = false;
            removeAll();
            setLayout(new BorderLayout());
            add(chooser, BorderLayout.CENTER);
            pack();
            show(CheckBoxListExComboBox.this, 0, CheckBoxListExComboBox.this.getHeight());
        }

        @Override
        public void hide() {
            if (isVisible() && chooser != null && !cancelled) {
                setSelectedItem(typed(chooser.getSelectedObjects()));
            }
            super.hide();
        }
    }
}
