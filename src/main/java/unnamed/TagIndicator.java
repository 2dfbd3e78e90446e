/*
 * Shows and edits the tag a device or message setting is bound to: the tag name is typed into
 * the field, or chosen with the "..." button from the tags its port takes. The value is the
 * operand naming the tag. A caller that adds an action listener is told of the button instead, and
 * getChooseButton gives the listener that turns the press into valueChanged(chooseButton, value).
 * The tag name set with setTagName is the member name the indicator takes in a structure.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.renlalio.common.model.instruction.AdcDataOperand;

public class TagIndicator extends JPanel implements ConfigItem {

    private final JTextField field = new JTextField(12);
    private final JButton button = new JButton("...");
    private final ChooseButton chooseButton = new ChooseButton();
    private final List<ActionListener> actionListeners = new ArrayList<>();
    private DataSource dataSource;
    private GadgetPort port;
    private String tagName;
    private AdcDataOperand value;
    private AdcDataOperand defaultValue;
    private ValueListener listener;
    private boolean loading;

    public TagIndicator() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        add(field);
        add(button);
        button.addActionListener(e -> {
            if (actionListeners.isEmpty()) {
                OperandChooserDialog dialog = new OperandChooserDialog(ButtonMenuHelper.windowOf(this), Arrays.asList(this), null);
                dialog.setValueListener(listener);
                dialog.showDialog();
            } else {
                actionListeners.forEach(l -> l.actionPerformed(new ActionEvent(this, e.getID(), e.getActionCommand())));
            }
        });
        field.getDocument().addDocumentListener(ValueTracker.onEdit(this::typed));
    }

    public TagIndicator(DataSource dataSource, GadgetPort port) {
        this();
        bind(dataSource, port);
    }

    /** Where the tag is looked up, and the data types it may have. */
    public void bind(DataSource dataSource, GadgetPort port) {
        this.dataSource = dataSource;
        this.port = port;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /** The listener that turns a press of "..." into valueChanged(chooseButton, value). */
    public ChooseButton getChooseButton() {
        return chooseButton;
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public GadgetPort getPort() {
        return port;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object operand) {
        setDefaultValue(operand);
        defaultValue = value;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    /** Shows the operand; a tag name is taken as the operand naming it. */
    @Override
    public void setDefaultValue(Object operand) {
        loading = true;
        value = operand instanceof String ? new AdcDataOperand((String) operand) : (AdcDataOperand) operand;
        field.setText(value == null ? "" : value.toString());
        loading = false;
    }

    @Override
    public boolean isModified() {
        return !Objects.equals(value, defaultValue);
    }

    @Override
    public void setValueListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void addActionListener(ActionListener actionListener) {
        actionListeners.add(actionListener);
    }

    @Override
    public void reset() {
        setDefaultValue(defaultValue);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    private void typed() {
        if (loading) {
            return;
        }
        AdcDataOperand old = value;
        String text = field.getText().trim();
        value = text.isEmpty() ? null : new AdcDataOperand(text);
        if (listener != null && !Objects.equals(old, value)) {
            listener.valueChanged(this, old);
        }
    }

    /**
     * Stands for the "..." button: pressing it tells the indicator's value listener, with this
     * as the editor; its value is the indicator's.
     */
    public class ChooseButton implements ActionListener, ValueEditor {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (listener != null) {
                listener.valueChanged(this, value);
            }
        }

        @Override
        public Object getValue() {
            return TagIndicator.this.getValue();
        }

        @Override
        public void setValue(Object operand) {
            TagIndicator.this.setValue(operand);
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }

        @Override
        public void setDefaultValue(Object operand) {
            TagIndicator.this.setDefaultValue(operand);
        }

        @Override
        public boolean isModified() {
            return TagIndicator.this.isModified();
        }

        @Override
        public void setValueListener(ValueListener valueListener) {
            TagIndicator.this.setValueListener(valueListener);
        }

        @Override
        public void addActionListener(ActionListener actionListener) {
            TagIndicator.this.addActionListener(actionListener);
        }

        @Override
        public void reset() {
            TagIndicator.this.reset();
        }
    }
}
