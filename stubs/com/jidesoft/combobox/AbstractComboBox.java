/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.AbstractComboBox: a field
 * showing a value (as editable text or as a label) with a button that opens a PopupPanel, in a
 * window below the field (DROPDOWN) or in a dialog (DIALOG). A choice published by the popup becomes
 * the value and is announced to the action listeners; setSelectedItem sets the value quietly.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public abstract class AbstractComboBox extends JPanel {

    public static final int DROPDOWN = 0;
    public static final int DIALOG = 1;

    private final int popupType;
    private Class<?> type = String.class;
    private ConverterContext converterContext;
    private boolean editable = true;
    private boolean buttonOnly;
    private Object selectedItem;
    private EditorComponent editor;
    private AbstractButton button;
    private PopupPanel popup;
    private JDialog popupWindow;
    private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    private final PropertyChangeListener popupListener = e -> {
        if (PopupPanel.SELECTED_OBJECT_PROPERTY.equals(e.getPropertyName())) {
            chooseItem(popup.getSelectedObject());
        } else if (PopupPanel.CANCEL_PROPERTY.equals(e.getPropertyName())) {
            hidePopup();
        }
    };

    protected AbstractComboBox() {
        this(DROPDOWN);
    }

    protected AbstractComboBox(int popupType) {
        super(new BorderLayout());
        this.popupType = popupType;
    }

    /**
     * Builds the field and the button; subclasses call it once their own state is set.
     */
    public void initComponent() {
        removeAll();
        editor = createEditorComponent();
        button = createButtonComponent();
        button.addActionListener(e -> {
            if (isPopupVisible()) {
                hidePopup();
            } else {
                showPopup();
            }
        });
        if (!buttonOnly) {
            add(editor, BorderLayout.CENTER);
        }
        add(button, BorderLayout.EAST);
        editor.setItem(selectedItem);
        revalidate();
    }

    public abstract EditorComponent createEditorComponent();

    public abstract PopupPanel createPopupComponent();

    public AbstractButton createButtonComponent() {
        return new JButton("\u25BE");
    }

    public EditorComponent getEditor() {
        return editor;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        boolean changed = this.editable != editable;
        this.editable = editable;
        if (changed && editor != null) {
            initComponent();
        }
    }

    public void setButtonOnly(boolean buttonOnly) {
        this.buttonOnly = buttonOnly;
        if (editor != null) {
            initComponent();
        }
    }

    /**
     * The value: the typed text of an editable field, read into the value class, or the chosen item.
     */
    public Object getSelectedItem() {
        if (editor != null && editable && buttonOnly == false) {
            Object item = editor.getItem();
            if (item != null || selectedItem == null) {
                return item;
            }
        }
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        selectedItem = item;
        if (editor != null) {
            editor.setItem(item);
        }
    }

    /**
     * Takes a choice from the popup, closes it and tells the action listeners.
     */
    protected void chooseItem(Object item) {
        setSelectedItem(item);
        hidePopup();
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener l : new ArrayList<ActionListener>(actionListeners)) {
            l.actionPerformed(ev);
        }
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
        actionListeners.remove(l);
    }

    public PopupPanel getPopupPanel() {
        return popup;
    }

    public boolean isPopupVisible() {
        return popupWindow != null && popupWindow.isVisible();
    }

    public void setPopupVisible(boolean visible) {
        if (visible) {
            showPopup();
        } else {
            hidePopup();
        }
    }

    public void showPopup() {
        hidePopup();
        popup = createPopupComponent();
        if (popup == null) {
            return;
        }
        popup.setSelectedObject(selectedItem);
        popup.addPropertyChangeListener(popupListener);
        Window owner = SwingUtilities.getWindowAncestor(this);
        popupWindow = new JDialog(owner);
        popupWindow.setUndecorated(popupType == DROPDOWN);
        popupWindow.setTitle(popup.getTitle());
        popupWindow.getContentPane().add(popup);
        popupWindow.getRootPane().registerKeyboardAction(e -> hidePopup(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        popupWindow.pack();
        if (isShowing()) {
            Point p = getLocationOnScreen();
            Rectangle screen = getGraphicsConfiguration().getBounds();
            popupWindow.setLocation(Math.max(screen.x, Math.min(p.x, screen.x + screen.width - popupWindow.getWidth())),
                    Math.max(screen.y, Math.min(p.y + getHeight(), screen.y + screen.height - popupWindow.getHeight())));
        } else {
            popupWindow.setLocationRelativeTo(owner);
        }
        popupWindow.setVisible(true);
    }

    public void hidePopup() {
        if (popup != null) {
            popup.removePropertyChangeListener(popupListener);
        }
        if (popupWindow != null) {
            popupWindow.getContentPane().removeAll();
            popupWindow.dispose();
            popupWindow = null;
        }
    }

    /**
     * The part of the combo box that shows the value.
     */
    public abstract static class EditorComponent extends JPanel {

        protected final AbstractComboBox comboBox;
        protected final Class<?> type;

        protected EditorComponent(AbstractComboBox comboBox, Class<?> type) {
            super(new BorderLayout());
            this.comboBox = comboBox;
            this.type = type;
        }

        public abstract Object getItem();

        public abstract void setItem(Object item);

        protected String toText(Object item) {
            if (item == null) {
                return "";
            }
            if (item instanceof Object[]) {
                return String.join("; ", java.util.Arrays.stream((Object[]) item).map(String::valueOf).toArray(String[]::new));
            }
            String text = ObjectConverterManager.toString(item, item.getClass(), comboBox.getConverterContext());
            return text == null ? item.toString() : text;
        }
    }

    /**
     * Shows the value as text that may be typed over; Enter chooses the typed value.
     */
    public static class DefaultTextFieldEditorComponent extends EditorComponent {

        private final JTextField field = new JTextField();

        public DefaultTextFieldEditorComponent(final AbstractComboBox comboBox, Class<?> type) {
            super(comboBox, type);
            field.setBorder(null);
            field.addActionListener(e -> comboBox.chooseItem(getItem()));
            add(field);
        }

        public JTextField getTextField() {
            return field;
        }

        @Override
        public Object getItem() {
            String text = field.getText();
            if (type == null || type == String.class || type == Object.class) {
                return text;
            }
            if (type == String[].class) {
                return text.isEmpty() ? new String[0] : text.split(";\\s*");
            }
            return ObjectConverterManager.fromString(text, type, comboBox.getConverterContext());
        }

        @Override
        public void setItem(Object item) {
            field.setText(toText(item));
        }
    }

    /**
     * Shows the value as a label that cannot be typed over.
     */
    public static class DefaultRendererComponent extends EditorComponent {

        private final JLabel label = new JLabel();
        private Object item;

        public DefaultRendererComponent(AbstractComboBox comboBox, Class<?> type) {
            super(comboBox, type);
            add(label);
        }

        @Override
        public Object getItem() {
            return item;
        }

        @Override
        public void setItem(Object item) {
            this.item = item;
            label.setText(toText(item));
        }

        public Component getRenderer() {
            return label;
        }
    }
}
