/*
 * Builds the editor for one EtherNet/IP message held in an EthernetIPMessageData, and its
 * MessageDataType (CONFIG, TARG_TO_ORIG or ORIG_TO_TARG) decides which controls are shown. The
 * constructor calls buildLayout to create every field and populate to load them from the message
 * data. Listeners are attached only after that, so loading doesn't trigger change handling. The
 * payload comes from one of two places. An array tag has its element count and byte length kept in
 * step by updateElementSpinners and updateDatatypeLabels. A parameter table has its data-type
 * edits recompute offsets and message size through tableChanged and computeMessageBytes. verify
 * checks limits before saving, hasChanges reports edits, and collectValues puts each changed field
 * under a property name in a map keyed by the message data.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate;
import com.renlalio.common.model.plc.EthernetIPMessageData;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EthernetIpMessagePanel extends JPanel
        implements ConfigSource, ValueListener, ButtonMenuHelper.TableHolder, Function, TableModelListener {

    /**
     * Data types offered by the Data Type column editor, in enum declaration order because EnumSet
     * iterates that way; createParamTable pairs each description with its value by list index.
     */
    private final static List<EthernetIPDeviceTemplate.DataType> dataTypes = new ArrayList<>(
            EnumSet.of(EthernetIPDeviceTemplate.DataType.S16, EthernetIPDeviceTemplate.DataType.S32,
                       EthernetIPDeviceTemplate.DataType.US8, EthernetIPDeviceTemplate.DataType.US16,
                       EthernetIPDeviceTemplate.DataType.US32, EthernetIPDeviceTemplate.DataType.BCD16,
                       EthernetIPDeviceTemplate.DataType.BCD32, EthernetIPDeviceTemplate.DataType.F32));

    /**
     * Message being edited; nearly every method reads it, and collectValues uses it as the key of
     * its change map.
     */
    private EthernetIPMessageData messageData = null;
    /**
     * Chooses which controls populate shows and which size limits getMinMessageSize and
     * getMaxMessageSize request.
     */
    private EthernetIPMessageData.MessageDataType messageDataType = EthernetIPMessageData.MessageDataType.UNKNOWN;
    private DataSource dataSource = null;
    private ConnectionOwner owner = null;

    /**
     * Popup menu for the parameter table and its scroll viewport. Adding and deleting rows is
     * offered only for generic messages. A hex/decimal toggle is offered on eligible value cells.
     */
    private MouseAdapter tableMouseListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent event) {
            mouseReleased(event);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // Acts only on a popup trigger over an enabled component. An open cell edit is
            // committed first, so row operations and the format toggle see its value.
            if (event.isPopupTrigger() && event.getComponent().isEnabled()) {
                if (paramTable.isEditing())
                    paramTable.getCellEditor().stopCellEditing();
                Point point = event.getPoint();
                int row = paramTable.rowAtPoint(point);
                int[] selected = paramTable.getSelectedRows();
                // Right-clicking a row outside the current selection selects that row alone. A
                // click inside the selection keeps a multi-row selection for deletion.
                if (row >= 0 && IntStream.of(selected).noneMatch(i -> i == row))
                    paramTable.setRowSelectionInterval(row, row);
                JPopupMenu menu = new JPopupMenu();
                // Wraps a lambda listener as a named AbstractAction so it can be put in a menu and
                // enabled or disabled.
                BiFunction<String, ActionListener, AbstractAction> actionFactory =
                        (label, listener) ->
                                new AbstractAction(label) {
                                    @Override
                                    public void actionPerformed(ActionEvent actionEvent) {
                                        listener.actionPerformed(actionEvent);
                                    }
                                };
                if (messageData.isGeneric()) {
                    // Asks for a count from 1 to 99 and inserts that many rows before the first
                    // selected row or after the last. It then gives the new rows fresh ParamSize
                    // objects and renumbers every row that moved down.
                    Consumer<Boolean> addRows =
                            before -> {
                                NumberSpinner spinner =
                                        new NumberSpinner(Integer.valueOf(1),
                                                          Integer.valueOf(99));
                                ((JSpinner.DefaultEditor)spinner.getEditor()).
                                        getTextField().setColumns(6);
                                spinner.setValue(Integer.valueOf(1));
                                JPanel panel = new JPanel();
                                panel.add(new JLabel("Number of Parameters"));
                                panel.add(spinner);
                                if (JOptionPane.showConfirmDialog(
                                        ButtonMenuHelper.parentComponent(), panel,
                                        "Add Parameters", JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
                                    // Selection and row count are read before addRows, so start is
                                    // computed against the table as it was before the insert.
                                    int[] selectedRows = paramTable.getSelectedRows();
                                    int count = paramTable.getRowCount();
                                    int number = ((Integer)spinner.getValue()).intValue();
                                    paramTable.addRows(number, before);
                                    // Example: with rows 2 to 4 selected, adding 3 rows After
                                    // starts at 5 and Before starts at 2. With no selection,
                                    // Before starts at 0 and After at the old row count.
                                    int start =
                                            selectedRows.length == 0 ? (before ? 0 : count) :
                                            (before ? selectedRows[0] :
                                                      selectedRows[selectedRows.length - 1] + 1);
                                    int insertEnd = start + number;
                                    // Each inserted row gets a ParamSize built from its own index
                                    // and its Data Type cell.
                                    IntStream.
                                            range(start, insertEnd).
                                            forEach(i ->
                                                    paramTable.setValueAt(messageData.new ParamSize(i,
                                                                                                    (EthernetIPDeviceTemplate.DataType)
                                                                                                            paramTable.getValueAt(i,
                                                                                                                                  1)),
                                                                          i, 2));
                                    // Rows from insertEnd to the new end are the old rows pushed
                                    // down, and update(i) gives each its new index. Example: with
                                    // count 6 and 2 rows inserted at 2, rows 4 to 7 are updated.
                                    IntStream.
                                            range(insertEnd, count + number).
                                            forEach(i ->
                                                    ((EthernetIPMessageData.ParamSize)paramTable.getValueAt(i, 2)).update(i));
                                }
                            };
                    JMenu addMenu = new JMenu("Add Parameters");
                    addMenu.add(actionFactory.apply("Before", (ActionEvent ae) -> { addRows.accept(true); }));
                    addMenu.add(actionFactory.apply("After", (ActionEvent ae) -> { addRows.accept(false); }));
                    menu.add(addMenu);
                    AbstractAction delAction = actionFactory.apply("Delete Parameters", (ActionEvent ae) -> {
                        paramTable.removeSelectedRows();
                    });
                    // Delete stays in the menu but is disabled when nothing is selected.
                    delAction.setEnabled(paramTable.getSelectedRows().length > 0);
                    menu.add(delAction);
                }
                EthernetIPDeviceTemplate.DataType dataType;
                // The format toggle needs a real row in the Value column with an integral data
                // type, a non-null value and a format the message data allows to change.
                if (row >= 0 && paramTable.columnAtPoint(point) == VAL_COL &&
                    (dataType = (EthernetIPDeviceTemplate.DataType)paramTable.getValueAt(row, DATATYPE_COL)) != null &&
                    dataType.isIntegral() && paramTable.getValueAt(row, VAL_COL) != null &&
                    messageData.isFormatMutable(row)) {
                    EthernetIPMessageData.ParamSize paramSize =
                            (EthernetIPMessageData.ParamSize)paramTable.getValueAt(row, BITS_COL);
                    boolean inHex = paramSize.isInHex();
                    // The label names the format the toggle will switch to. inHex is captured
                    // here, so the action flips exactly the state the menu showed.
                    menu.add(actionFactory.apply("View as " + (inHex ? "Decimal" : "Hex"), (ActionEvent ae) -> {
                        // Fires updates for both the bits and value cells because both are
                        // rendered through the ParamSize format.
                        runAndFireUpdate(() -> { paramSize.update(!inHex); }, row, BITS_COL, VAL_COL);
                    }));
                }
                // Nothing is shown when no item applies, for example a non-generic message clicked
                // outside an eligible value cell.
                if (menu.getComponentCount() > 0)
                    menu.show(event.getComponent(), event.getX(), event.getY());
            }
        }
    };

    /**
     * True while the operand chooser opened by valueChanged is showing; verify returns false
     * during that time.
     */
    private boolean updatingOperand;
    private CheckBoxField enableCheckBox;
    private CheckBoxField includeStatusHeaderBox;
    private CheckBoxField includeRunIdleBox;
    private JLabel connectionPointHint;
    private JLabel rpiLabel;
    private JLabel runIdleStatusLabel;
    private NumberSpinner sizeSpinner;
    private JLabel sizeLabel;
    private JLabel deliveryLabel;
    private DeliveryComboField deliveryCombo;
    private ValueEditor connectionPointField;
    private NumberTextField rpiField;
    private JLabel rpiRangeLabel;
    private RadioSelector selectionGroup;
    private JPanel cardPanel;
    private ParamTable paramTable;
    private JLabel rangeLabel;
    private JLabel rangeValueLabel;
    private JButton showEdsButton;
    private JLabel arrayLengthLabel;
    private TagIndicator arrayField;
    private TagIndicator runIdleStatusField;
    private JLabel datatypeLabel;
    private NumberSpinner elementCountSpinner;
    private JLabel elementsLabel;

    /**
     * Order matters: buildLayout creates the fields that populate fills, and every listener below
     * is added afterwards so loaded values don't reach valueChanged or tableChanged.
     */
    public EthernetIpMessagePanel(ConnectionOwner conOwner, EthernetIPMessageData data,
                                  EthernetIPMessageData.MessageDataType mdType) {
        owner = conOwner;
        messageData = data;
        messageDataType = mdType;
        dataSource = AppContext.getDataSource();
        buildLayout();
        populate();
        // The run/idle status indicator is registered with the owner's tag model before it
        // receives the stored status bit.
        owner.getTagModel().registerIndicators(Arrays.asList(runIdleStatusField));
        runIdleStatusField.setValue(messageData.getRunIdleStatusBit());

        showEdsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) { showEdsParameters(); }
        });
        arrayField.setValueListener(this);
        arrayField.addActionListener(arrayField.getChooseButton());
        elementCountSpinner.setListener(this);
        sizeSpinner.setListener(this);
        selectionGroup.setValueListener(this);
        // Unchecking Enable disables the panel's descendants through setChildrenEnabled, apart
        // from the controls that method skips.
        enableCheckBox.addItemListener(ie -> { setChildrenEnabled(this, enableCheckBox.isSelected()); });
        paramTable.getModel().addTableModelListener(this);
        paramTable.addMouseListener(tableMouseListener);
        paramTable.addMouseMotionListener(tableMouseListener);
        // A listener on the viewport lets the popup open in empty space below the last row. There
        // rowAtPoint gives -1, so only the generic add menu can appear.
        paramTable.getParent().addMouseListener(tableMouseListener);
    }

    /**
     * Shows the message data's rows in a non-editable table inside a resizable dialog with a copy
     * popup. The model's column count is cut by one, which drops the Value column.
     */
    private void showEdsParameters() {
        Window window = ButtonMenuHelper.windowOf(this);
        List<List<Object>> tableData = messageData.getTableData();
        // A message without EDS rows only gets an information message.
        if (tableData.isEmpty()) {
            JOptionPane.showMessageDialog(window, "No data types are defined in EDS.");
            return;
        }
        final ParamTable table = createParamTable(false);
        table.addMouseListener(new TableCopyMouseListener(this, table));
        table.setRows(tableData);
        // Offsets are filled before the Value column is removed; computeMessageBytes reads only
        // the Data Type and Offset columns.
        computeMessageBytes(table);
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        model.setColumnCount(table.getColumnCount() - 1);
        JScrollPane scrollPane = new JScrollPane(table);
        JOptionPane pane = new JOptionPane(scrollPane, JOptionPane.PLAIN_MESSAGE);
        // With only four columns left, sizeTableColumns skips the VAL_COL width rule.
        sizeTableColumns(() -> table, 10);
        JDialog dialog = pane.createDialog(window, "EDS Parameters");
        dialog.setResizable(true);
        dialog.setVisible(true);
    }

    private boolean isConfigMessage() {
        return messageDataType == EthernetIPMessageData.MessageDataType.CONFIG;
    }

    /**
     * Transfer kinds always use the array tag. Other kinds use it only when radio value 0 (Array
     * Tag) is chosen. In every case the array field must be enabled, which applyApplicationType
     * can turn off.
     */
    private boolean isArrayTagEnabled() {
        return (messageDataType == EthernetIPMessageData.MessageDataType.TARG_TO_ORIG ||
                messageDataType == EthernetIPMessageData.MessageDataType.ORIG_TO_TARG ||
                selectionGroup.getValue().equals(Integer.valueOf(0))) && arrayField.isEnabled();
    }

    private boolean isTransferMessage() {
        return messageDataType == EthernetIPMessageData.MessageDataType.TARG_TO_ORIG ||
               messageDataType == EthernetIPMessageData.MessageDataType.ORIG_TO_TARG;
    }

    private boolean isTargetToOriginal() {
        return messageDataType == EthernetIPMessageData.MessageDataType.TARG_TO_ORIG;
    }

    private boolean isOriginalToTarget() {
        return messageDataType == EthernetIPMessageData.MessageDataType.ORIG_TO_TARG;
    }

    private boolean isTargetToOriginalOnly() {
        return messageDataType == EthernetIPMessageData.MessageDataType.TARG_TO_ORIG;
    }

    /**
     * Builds the hint from the current value in uppercase hex followed by the range bounds, if
     * any. Example: value 100 with bounds 1 and 200 gives " 0x64  ( 1 - 200 )"; with no value only
     * the range part is shown.
     */
    private void updateConnectionPointHint() {
        EthernetIPDeviceTemplate.Range range = messageData.getConnectionPointRange();
        String hint = range == null ? "" : " ( " + range.getMinOrElse() + " - " + range.getMaxOrElse() + " )";
        Number number = (Number)connectionPointField.getValue();
        if (number != null)
            hint = " 0x" + Integer.toHexString(number.intValue()).toUpperCase() + " " + hint;
        connectionPointHint.setText(hint);
    }

    /**
     * Caps the Name column at 180 and Data Type at 130 pixels, and widens Value to at least 80.
     * fitColumns then lays the columns out inside the table's parent.
     */
    private void sizeTableColumns(ButtonMenuHelper.TableHolder holder, int colMin) {
        int[] widths = holder.getColumnWidths();
        widths[PARAM_COL] = Math.min(widths[PARAM_COL], 180);
        widths[DATATYPE_COL] = Math.min(widths[DATATYPE_COL], 130);
        if (widths.length > VAL_COL)
            widths[VAL_COL] = Math.max(widths[VAL_COL], 80);
        holder.setColumnWidths(widths);
        JTable table = holder.getTable();
        holder.fitColumns((JComponent)table.getParent(), colMin, 80, 110);
    }

    /**
     * Loads every control from messageData and sets visibility from the message kind. It runs
     * before any listener is attached, so setting values here fires no handlers.
     */
    public void populate() {
        GadgetPort port = new GadgetPort(PortType.NUMBER_1D, false, false);
        arrayField.bind(dataSource, port);
        arrayField.setName("ArrayData");

        port = new GadgetPort(PortType.BOOLEAN_OUT, false, false);
        runIdleStatusField.bind(dataSource, port);
        runIdleStatusField.setName("Run/Idle Status");
        boolean targetToOriginal = isTargetToOriginal();
        // Only TARG_TO_ORIG messages get a generated run/idle tag name, built from the message id.
        if (targetToOriginal)
            runIdleStatusField.setTagName("Msg" + owner.getMessageInfo().getMessageId() + "RunIdleStatus");

        // Labels and stored casting option values are paired by position.
        deliveryCombo.setItems(Arrays.asList("Multicast", "Unicast"),
                               Arrays.asList(AdcEthernetIPMessage.CASTING_MULTICAST, AdcEthernetIPMessage.CASTING_UNICAST));
        deliveryCombo.setValue(Integer.valueOf(messageData.getCastingOption()));

        connectionPointField.setValue(messageData.getConnectionPoint());
        updateConnectionPointHint();

        rpiField.setValue(Integer.valueOf(messageData.getRPITime()));
        // RPI bounds are enforced and shown only when the message data reports a variable RPI;
        // otherwise the field gets no bounds and the range label is hidden.
        boolean hasRange = messageData.isRpiTimeVariable();
        rpiField.setRange(hasRange ? Integer.valueOf(messageData.getMinRPITime()) : null,
                          hasRange ? Integer.valueOf(messageData.getMaxRPITime()) : null);

        rpiRangeLabel.setText("(" + messageData.getMinRPITime() + " - " + messageData.getMaxRPITime() + ")");
        rpiRangeLabel.setVisible(hasRange);

        boolean isConfig = isConfigMessage();
        // Radio value 0 is Array Tag and 1 is Parameter Table, matching the order given to
        // RadioSelector in buildLayout. The radios are visible only for CONFIG messages.
        selectionGroup.setValue(Integer.valueOf(messageData.getArraySelected() ? 0 : 1));
        Collections.list(selectionGroup.getElements()).forEach(rb -> rb.setVisible(isConfig));
        showSelectedPanel();

        includeStatusHeaderBox.setValue(Boolean.valueOf(messageData.getIncludeStatusHeader()));
        enableCheckBox.setValue(Boolean.valueOf(messageData.getEnable()));
        includeRunIdleBox.setValue(Boolean.valueOf(messageData.getIncludeRunIdleHeader()));
        setChildrenEnabled(this, enableCheckBox.isSelected());
        deliveryCombo.setVisible(targetToOriginal);
        deliveryLabel.setVisible(targetToOriginal);
        includeStatusHeaderBox.setVisible(isOriginalToTarget());
        boolean isTargetToOrigOnly = isTargetToOriginalOnly();
        includeRunIdleBox.setVisible(isTargetToOrigOnly);
        runIdleStatusLabel.setVisible(isTargetToOrigOnly);
        runIdleStatusField.setVisible(isTargetToOrigOnly);

        boolean transferMessage = isTransferMessage();
        rpiLabel.setVisible(transferMessage);
        rpiField.setVisible(transferMessage);
        enableCheckBox.setVisible(isConfig);

        List<List<Object>> tableData;
        // Rows are loaded with this panel removed as model listener, so tableChanged neither
        // pushes sizes nor clamps values during the load. Each row's ParamSize is replaced by its
        // clone(), so later update calls act on that object and not on the one in tableData.
        if (isConfig && !(tableData = messageData.getTableData()).isEmpty()) {
            paramTable.getModel().removeTableModelListener(this);
            paramTable.setRows(tableData);
            IntStream.
                    range(0, tableData.size()).
                    forEach(i -> {
                        List<Object> row = tableData.get(i);
                        paramTable.setValueAt(((EthernetIPMessageData.ParamSize)row.get(2)).clone(), i, 2);
                    });
            // Fills the offset column for the loaded rows; the result is not used here because the
            // size spinner is set from the stored size below.
            computeMessageBytes(paramTable);
            paramTable.getModel().addTableModelListener(this);
        }
        sizeTableColumns(this, 0);

        // The stored size becomes the spinner's committed baseline for isModified. Non-generic
        // messages are also bounded by the min and max message size.
        sizeSpinner.setCommittedValue(Integer.valueOf(messageData.getSize()));
        if (!messageData.isGeneric()) {
            sizeSpinner.setMin(getMinMessageSize());
            sizeSpinner.setMax(getMaxMessageSize());
        }
        int minSize = getMinMessageSize();
        int maxSize = getMaxMessageSize();
        String msgSizeRange = EthernetIPDeviceTemplate.Range.getRangeStr(minSize, maxSize, false);
        // Generic messages explain how the size changes. Others show the allowed range when the
        // size is variable, or say that it is fixed.
        sizeLabel.setText(messageData.isGeneric() ?
                          "(Use right click menu or change data types in the table to update message size)" :
                          messageData.isSizeVariable() ? msgSizeRange : "(Message size is fixed by EDS)");
        rangeValueLabel.setText(msgSizeRange);

        AdcDataOperand dataArray = messageData.getDataArray();
        arrayField.setValue(dataArray);
        // Passing the stored element count keeps it as is, even outside the limits computed from
        // the tag.
        updateElementSpinners(dataArray, Integer.valueOf(messageData.getNumberElements()));
        updateDatatypeLabels();
        updateEnabledState();
    }

    /**
     * A radio change only switches the card. A choose-button change opens the operand chooser
     * modally and then checks the choice. Every other editor just refreshes the datatype labels.
     */
    @Override
    public void valueChanged(ValueEditor editor, Object oldValue) {
        if (editor == selectionGroup) {
            showSelectedPanel();
            return;
        }
        if (editor == arrayField.getChooseButton()) {
            updatingOperand = true;
            OperandChooserDialog dialog =
                    new OperandChooserDialog(ButtonMenuHelper.windowOf(this),
                                             Arrays.asList(arrayField), null);
            dialog.setValueListener(this);
            dialog.showDialog();
            AdcDataOperand select = (AdcDataOperand)arrayField.getValue();
            // Null-safe inequality: the checks run only when the chosen operand differs from the
            // previous one.
            if ((select != null ? !select.equals(oldValue) : oldValue != null)) {
                AdcTag tag = select != null ? (AdcTag)select.getTag() : null;
                // A tag with data type 0, or one rejected by validateTags, is undone. The listener
                // is detached while the old operand is restored, so this method isn't re-entered.
                if (tag != null && (tag.getDataType() == 0 ||
                                    !validateTags(Arrays.asList(tag)))) {
                    arrayField.setValueListener((ValueListener)null);
                    arrayField.setDefaultValue(oldValue);
                    arrayField.setValueListener(this);
                } else {
                    updateElementSpinners(select, null);
                }
            }
            updatingOperand = false;
        }
        updateDatatypeLabels();
    }

    /**
     * Sets element-count bounds from the array tag. Element size is the tag's element byte size,
     * or 1 for generic messages. The minimum rounds the minimum message size up to whole elements.
     * The maximum is the array length, capped for non-generic messages by the maximum message
     * size. Example: element size 4, min 10, max 32, array of 20: min is (10+3)/4 = 3 and max is
     * min(20, 8) = 8.
     */
    private void updateElementSpinners(AdcDataOperand arrayOperand, Integer desired) {
        AdcTag arrayTag = arrayOperand != null ? (AdcTag)arrayOperand.getTag() : null;
        // A tag with data type 0 counts as no tag, giving bounds of 0 to 0.
        arrayTag = arrayTag != null && arrayTag.getDataType() != 0 ? arrayTag : null;
        boolean isGeneric = messageData.isGeneric();
        int elementSize = arrayTag == null || isGeneric ? 1 : arrayTag.getElementSize(true);
        int arrayElms = arrayTag == null ? 0 : arrayTag.getElementCount();
        int minSpEl = arrayTag == null ? 0 : (getMinMessageSize() + elementSize - 1) / elementSize;
        int maxSpEl = arrayTag == null ? 0 :
                      isGeneric ? arrayElms : Math.min(arrayElms, getMaxMessageSize() / elementSize);
        // For a newly chosen tag, the starting count is the init size (or the minimum, for generic
        // messages) rounded up to whole elements and capped by the array length. Example: init
        // size 10 with element size 4 gives 3.
        if (desired == null) {
            elementCountSpinner.setMin(minSpEl);
            elementCountSpinner.setMax(maxSpEl);
            int spElNr = Math.min(arrayElms, ((isGeneric ? minSpEl : messageData.getInitSize()) +
                                              elementSize - 1) / elementSize);
            elementCountSpinner.applyValue(Integer.valueOf(spElNr));
        } else {
            elementCountSpinner.setMin(Math.min(minSpEl, desired.intValue()));
            elementCountSpinner.setMax(Math.max(maxSpEl, desired.intValue()));
            elementCountSpinner.setCommittedValue(desired);
        }
    }

    private void showSelectedPanel() {
        ((CardLayout)cardPanel.getLayout()).show(
                cardPanel,
                selectionGroup.getValue().equals(Integer.valueOf(0)) ? "ArrayTag" : "TagTable");
    }

    /**
     * Generic messages accept any tag. Otherwise a tag is rejected when no whole number of its
     * elements lands in min..max, or when the whole tag is smaller than min. Example: element size
     * 4, min 5, max 7 gives 5/4 == 7/4 == 1 with nonzero remainders, so no multiple of 4 fits.
     */
    public Boolean validateTags(List<AdcTag> args) {
        if (!messageData.isGeneric()) {
            AdcTag tag = args.get(0);
            int tagSize = tag.getDataSize(true);
            int elmSize = tag.getElementSize(true);
            int minSize = getMinMessageSize();
            int maxSize = getMaxMessageSize();
            if (minSize / elmSize == maxSize / elmSize &&
                minSize % elmSize > 0 && maxSize % elmSize > 0) {
                showValidationMessage(true, "ARRAY_TAG_WRONG_TYPE");
                return false;
            }
            // The error message names the minimum element count. Example: min 10 with element size
            // 4 gives (10+3)/4 = 3.
            if (tagSize < minSize) {
                showValidationMessage(true, "ARRAY_TAG_TOO_SMALL",
                        Integer.valueOf((minSize + elmSize - 1) / elmSize));
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void tableChanged(TableModelEvent tme) {
        // Column -1 is the all-columns value, as sent for inserted or deleted rows. That case and
        // a Data Type edit both recompute offsets and apply the new byte total to the size
        // spinner.
        int col = tme.getColumn();
        if (col == -1 || col == DATATYPE_COL)
            sizeSpinner.applyValue(computeMessageBytes(paramTable));
        if (col == DATATYPE_COL) {
            // a new data type updates the bit size and keeps the value within the type's range and kind
            int row = tme.getFirstRow();
            EthernetIPDeviceTemplate.DataType dataType = (EthernetIPDeviceTemplate.DataType)paramTable.getValueAt(row, DATATYPE_COL);
            // Events fired here for BITS_COL and VAL_COL come back into this method but match
            // neither branch.
            runAndFireUpdate(() -> ((EthernetIPMessageData.ParamSize)paramTable.getValueAt(row, BITS_COL)).update(dataType),
                             row, BITS_COL, VAL_COL);
            // Out-of-range numbers are clamped to the type's min or max. An in-range value of the
            // wrong kind is converted: a Float or Double under an integral type is truncated to
            // Integer, and an integer under a non-integral type becomes a Float. Example: 2.7
            // under S16 becomes 2.
            Object value = paramTable.getValueAt(row, VAL_COL);
            if (value instanceof Number) {
                double dValue = ((Number)value).doubleValue();
                Number min = dataType.getMinValue();
                Number max = dataType.getMaxValue();
                Number newValue = dValue < min.doubleValue() ? min : dValue > max.doubleValue() ? max : null;
                boolean isFloat = value instanceof Float || value instanceof Double;
                // The XOR is true exactly when the value being floating-point matches the type
                // being integral, which is the mismatch case.
                if (newValue == null && isFloat ^ !dataType.isIntegral())
                    newValue = (Number)(isFloat ? (Object)Integer.valueOf(((Number)value).intValue()) : (Object)Float.valueOf(((Number)value).floatValue()));
                if (newValue != null)
                    paramTable.setValueAt(newValue, row, VAL_COL);
            }
        }
    }

    /**
     * Recursively sets the enabled state of the panel's descendants. Enable, the size spinner and
     * the EDS button are skipped. The delivery combo also needs isDeliverySelectable. The include
     * box only drives the run/idle label and field, which follow both the flag and the box.
     */
    private void setChildrenEnabled(Container container, boolean enabled) {
        for (Component component : container.getComponents())
            if (component == deliveryCombo)
                deliveryCombo.setEnabled(enabled && messageData.isDeliverySelectable());
            else if (component == includeRunIdleBox) {
                runIdleStatusLabel.setEnabled(enabled && includeRunIdleBox.isSelected());
                runIdleStatusField.setEnabled(enabled && includeRunIdleBox.isSelected());  }
            else if (component == enableCheckBox || component == sizeSpinner ||
                     component == showEdsButton) {
                // ignore
            } else {
                component.setEnabled(enabled);
                if (component instanceof Container)
                    setChildrenEnabled((Container)component, enabled);
            }
    }

    /**
     * Editability of the Enable and header boxes and the radios depends only on the message being
     * generic. The size spinner is enabled only for a specified message with a variable size. The
     * range labels and EDS button are shown only for specified messages.
     */
    void updateEnabledState() {
        boolean isGeneric = messageData.isGeneric(), isSpecified = !isGeneric;
        boolean isEnabled = enableCheckBox.isSelected(), isEnabledConfig = isGeneric && isEnabled;
        enableCheckBox.setEnabled(isGeneric);
        includeStatusHeaderBox.setEnabled(isGeneric);
        includeRunIdleBox.setEnabled(isGeneric);
        runIdleStatusLabel.setEnabled(isEnabledConfig && includeRunIdleBox.isSelected());
        // The run/idle status field additionally stays off while the tag model uses a structure.
        runIdleStatusField.setEnabled(isEnabledConfig && includeRunIdleBox.isSelected() &&
                                      !owner.getTagModel().isUsingStructure());
        EthernetIPDeviceTemplate.Range range = messageData.getConnectionPointRange();
        ((Component)connectionPointField).setEnabled(isEnabled && (range == null || range.isEnabled()));
        Collections.list(selectionGroup.getElements()).forEach(rb -> rb.setEnabled(isEnabledConfig));
        sizeSpinner.setEnabled(isSpecified && messageData.isSizeVariable());
        paramTable.setEnabled(isEnabled);
        paramTable.getTableHeader().setEnabled(isEnabled);
        rangeLabel.setVisible(isSpecified);
        rangeValueLabel.setVisible(isSpecified);
        showEdsButton.setVisible(isSpecified);
    }

    /**
     * For any application type other than EXCLUSIVE_OWNER, resets the header box, clears the array
     * operand and raises the RPI to at least 250 (100 becomes 250, 500 stays), then locks these
     * controls. The disabled array field also makes isArrayTagEnabled false, so verify skips the
     * array checks.
     */
    void applyApplicationType(AdcEthernetIPMessage.ApplicationType appType, int rpi) {
        boolean isExclOwner = appType == AdcEthernetIPMessage.ApplicationType.EXCLUSIVE_OWNER;
        if (!isExclOwner) {
            includeStatusHeaderBox.setDefaultValue(false);
            arrayField.setDefaultValue((Object)null);
            rpiField.setDefaultValue(Math.max(rpi, 250));
        }
        includeStatusHeaderBox.setEnabled(isExclOwner);
        rpiField.setEnabled(isExclOwner);
        arrayField.setEnabled(isExclOwner);
        elementCountSpinner.setEnabled(isExclOwner);
    }

    int getRpiTimeValue() {
        Number rpiTime = (Number)rpiField.getValue();
        // An empty RPI field reads as 0.
        return rpiTime == null ? 0 : rpiTime.intValue();
    }

    void setConnectionValue(ValueListener listener) {
        rpiField.setValueListener(listener);
    }

    /**
     * Commits any open cell edit, then checks non-CONFIG messages and enabled CONFIG messages.
     * Returns false at the first error; the element-count warning does not block. Transfer
     * messages are also checked for RPI whether or not Enable is set.
     */
    @Override
    public boolean verify() {
        int connectionPointValue;
        stopTableEditing();
        // A connection point that can't be read as a number counts as 0, which passes the 0 to
        // 65535 check.
        try { connectionPointValue = ((Number)connectionPointField.getValue()).intValue();}
        catch (Exception exc) { connectionPointValue = 0; }
        String msgDesc = EthernetIPMessageData.getMessageTypeDescription(messageDataType);
        if (!isConfigMessage() || enableCheckBox.isSelected()) {
            if (connectionPointValue < 0 || connectionPointValue > 65535) {
                showValidationMessage(true, "CONNPT_RANGE_ERROR",
                        msgDesc, Integer.valueOf(0), Integer.valueOf(65535));
                return false;
            }
            if (isArrayTagEnabled()) {
                // Refuses while the operand chooser opened from valueChanged is still showing.
                if (updatingOperand)
                    return false;
                AdcDataOperand dataArray = (AdcDataOperand)arrayField.getValue();
                if (dataArray == null) {
                    showValidationMessage(true, "ARRAY_TAG_REQUIRED",
                            owner.getMessageInfo().getName(), msgDesc);
                    return false;
                }
                int arrayElms = ((AdcTag)dataArray.getTag()).getElementCount();
                int spinElms = ((Integer)elementCountSpinner.getValue()).intValue();
                // The array byte length is read back from the label that updateDatatypeLabels
                // keeps. Example: 3 elements of 4 bytes give 12, which must lie within min..max.
                int msgSize = Integer.parseInt(arrayLengthLabel.getText());
                int minSize = getMinMessageSize();
                int maxSize = getMaxMessageSize();
                if (msgSize < minSize || msgSize > maxSize) {
                    showValidationMessage(true, "MAX_DATA_LEN_EXCEEEDED",
                            msgDesc, Integer.valueOf(msgSize), Integer.valueOf(minSize), Integer.valueOf(maxSize));
                    return false;
                }
                // More elements than the array holds only raises a warning, and verification goes
                // on.
                if (spinElms > arrayElms)
                    showValidationMessage(false, "MAX_ELEMS_EXCEEEDED",
                            msgDesc, Integer.valueOf(spinElms));
            }
        }
        if (isTransferMessage()) {
            // RPI must lie between 10 and 1000000; the upper check comes first. An empty RPI
            // reads as 0 and fails the lower check.
            Number typedRpi = (Number)rpiField.getTextValue();
            int rpiTime = typedRpi == null ? 0 : typedRpi.intValue();
            if (rpiTime > 1000000) {
                showValidationMessage(true, "MAX_RPITIME_EXCEEDED", msgDesc, Integer.valueOf(1000000));
                return false;
            }
            if (rpiTime < 10) {
                showValidationMessage(true, "MIN_RPITIME_EXCEEDED", msgDesc, Integer.valueOf(10));
                return false;
            }
            // A changed RPI other than 250 is accepted only if the owner allows an override; the
            // owner's answer becomes the result.
            if (rpiField.isValueModified() && rpiTime != 250) {
                return owner.allowsOverride();
            }
        }

        return true;
    }

    /**
     * Messages and their ERROR or WARNING titles come from the same label bundle, and msgParams
     * fill the message's placeholders.
     */
    private void showValidationMessage(boolean isError, String prop, Object... msgParams) {
        Window window = ButtonMenuHelper.windowOf(this);
        String bundle = "apps/uilabels/AdcEthernetIPConfig", message = 
         IconLoader.getString(bundle, prop, msgParams);
        if (isError)
            MessageDialogs.showError
                (window, message, IconLoader.getString(bundle, "ERROR"));
        else
            MessageDialogs.showWarning
                (window, message, IconLoader.getString(bundle, "WARNING"));
    }

    private int getMinMessageSize() {
        return messageData.getMostMinSize(messageDataType);
    }

    /**
     * Unlike the minimum, the maximum also depends on the owner's limit context.
     */
    private int getMaxMessageSize() {
        return messageData.getLeastMaxSize(messageDataType, owner.getLimitContext());
    }

    /**
     * Commits an open cell edit first, so a value still being typed counts as a change.
     */
    public boolean hasChanges() {
        stopTableEditing();

        return includeStatusHeaderBox.isChanged() || connectionPointField.isChanged() ||
               sizeSpinner.isModified() || deliveryCombo.isChanged() ||
               paramTable.isChanged() || arrayField.isChanged() || rpiField.isValueModified() ||
               enableCheckBox.isChanged() || selectionGroup.isChanged() ||
               elementCountSpinner.isModified() || includeRunIdleBox.isChanged() || runIdleStatusField.isChanged();
    }

    @Override
    public boolean allowsEmptyValue() {
        return true;
    }

    /**
     * Puts only changed fields under their property names. The message's entry is added to
     * changeMap only when something changed, so an unchanged panel leaves the map as it was.
     * ArraySelected is true when radio value 0 is chosen.
     */
    public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> changeMap) {
        stopTableEditing();
        HashMap<String, Object> changeValues = new HashMap<String, Object>();
        if (includeStatusHeaderBox.isChanged())
            changeValues.put("IncludeStatusHeader", includeStatusHeaderBox.getValue());
        if (enableCheckBox.isChanged())
            changeValues.put("Enable", enableCheckBox.getValue());
        if (includeRunIdleBox.isChanged())
            changeValues.put("IncludeRunIdleHeader", includeRunIdleBox.getValue());
        if (connectionPointField.isChanged())
            changeValues.put("ConnectionPoint", connectionPointField.getValue());
        if (rpiField.isValueModified())
            changeValues.put("RPITime", rpiField.getValue());
        if (deliveryCombo.isChanged())
            changeValues.put("CastingOption", deliveryCombo.getValue());
        if (selectionGroup.isChanged())
            changeValues.put("ArraySelected", Boolean.valueOf(((Integer)selectionGroup.getValue()).equals(0)));
        if (runIdleStatusField.isChanged())
            changeValues.put("RunIdleStatusBit", runIdleStatusField.getValue());
        if (elementCountSpinner.isModified())
            changeValues.put("NumberElements", elementCountSpinner.getValue());
        if (arrayField.isChanged())
            changeValues.put("DataArray", arrayField.getValue());
        if (sizeSpinner.isModified())
            changeValues.put("Size", sizeSpinner.getValue());
        if (paramTable.isChanged())
            changeValues.put("TableData", paramTable.getValue());
        if (!changeValues.isEmpty())
            changeMap.put(messageData, changeValues);

        return changeMap;
    }

    @Override
    public List<ConfigItem> getConfigItems() {
        return Arrays.asList(arrayField, runIdleStatusField);
    }

    /**
     * Shows the tag's data type, its element count, and a byte length equal to the element count
     * spinner times the element size. Example: 5 elements of 2 bytes shows 10. With no usable tag
     * (none, or data type 0) the size counts as 0.
     */
    private void updateDatatypeLabels() {
        AdcDataOperand select = (AdcDataOperand)arrayField.getValue();
        AdcTag tag = select != null ? (AdcTag)select.getTag() : null;
        tag = tag != null && tag.getDataType() != 0 ? tag : null;
        int elementSize = tag == null ? 0 : tag.getElementSize(true);
        datatypeLabel.setText(tag != null ? tag.getDisplayDataType() : "-----");
        arrayLengthLabel.setText(String.valueOf(((Integer)elementCountSpinner.getValue()).intValue() * elementSize));
        elementsLabel.setText("(" + (tag != null ? tag.getElementCount() : 0) + " elements)");
    }

    @Override
    public JTable getTable() {
        return paramTable;
    }

    private void stopTableEditing() {
        if (paramTable.isEditing())
            paramTable.getCellEditor().stopCellEditing();
    }

    // fills the offset column and returns the total message size in bytes
    private int computeMessageBytes(ParamTable table) {
        // Folds over the rows: each row's offset cell, which holds a ValueEditor, gets the running
        // bit total before that row adds its own bits. The sum is rounded up to bytes. Example:
        // bits 16, 8 and 1 give offsets 0, 16 and 24, and (25+7)/8 = 4 bytes.
        return (IntStream.range(0, table.getRowCount()).reduce(0, (prevOff, row) -> {
            ((ValueEditor)table.getModel().getValueAt(row, OFF_COL)).setValue(messageData.getOffsetString(prevOff));
            return prevOff + messageData.getNumBits(row, (EthernetIPDeviceTemplate.DataType)table.getValueAt(row, DATATYPE_COL));
        }) + 7) / 8;
    }

    /**
     * Runs the change, then fires a cell-updated event on paramTable for each listed column of the
     * row so renderers redraw. These events also reach tableChanged.
     */
    private void runAndFireUpdate(Runnable runnable, int row, int... cols) {
        runnable.run();
        DefaultTableModel model = (DefaultTableModel)paramTable.getModel();
        IntStream.of(cols).forEach(col -> { model.fireTableCellUpdated(row, col); });
    }

    /**
     * Builds a five-column table whose columns after the offset column use the Number class. Cells
     * can be edited only when editable is true, and then only the Data Type column of generic
     * messages and Value cells whose ParamSize marks the value editable.
     */
    private ParamTable createParamTable(boolean editable) {
        ParamTable table =
                new ParamTable();
        table.setModel(new DefaultTableModel(new Object[0][], new Object[] { "Name", "Data Type",
                                                                messageData.isGeneric() ? "Bits" : "Bits[Start] (Range)",
                                                                "Offset Bit (Byte)", "Value" }) {
            @Override
            public Class<?> getColumnClass(int col) {
                return col > OFF_COL ? Number.class : super.getColumnClass(col);
            }
        });
        List<String> dataTypeDescs = dataTypes.stream().map(EthernetIPDeviceTemplate.DataType::toString).collect(Collectors.toList());
        NumericTextField sizeEditor = new NumericTextField(false, null, null);
        sizeEditor.removeFocusListener(sizeEditor);
        ParamCellEditor valueEditor = new ParamCellEditor();
        DefaultTableCellRenderer renderer =
                (DefaultTableCellRenderer)table.getDefaultRenderer(Object.class);
        TableCellRenderer nameRenderer = (t, v, s, f, r, c) -> { // name column shows the parameter name of the message data
            return renderer.getTableCellRendererComponent(t, messageData.getParameterName(r), s, f, r, c);
        };
        TableCellRenderer sizeRenderer = (t, v, s, f, r, c) -> { // blank for parameters whose value is not editable
            return renderer.getTableCellRendererComponent(t, v == null || !((EthernetIPMessageData.ParamSize)t.getValueAt(r, BITS_COL)).isValueEditable() ? "" : v.toString(), s, f, r, c);
        };
        DefaultTableCellRenderer valueRenderer = new DefaultTableCellRenderer() { // numeric values with a mutable format are right-aligned
            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean s, boolean f, int r, int c) {
                JLabel label = (JLabel)super.getTableCellRendererComponent(
                    t, messageData.getDisplayValue(r, value, ((EthernetIPMessageData.ParamSize)t.getValueAt(r, BITS_COL))::getString), s, f, r, c);
                label.setHorizontalAlignment(value instanceof String || !messageData.isFormatMutable(r) ? SwingConstants.LEFT : SwingConstants.RIGHT);
                return label;
            }
        };
        // Editors and renderers are indexed by column. Data Type is edited with a combo over
        // dataTypes and drawn by sizeRenderer, which blanks rows whose value isn't editable. Value
        // uses ParamCellEditor and valueRenderer. Name always shows the message data's parameter
        // name.
        table.setColumnCellHandlers(new TableCellEditor[] {null, new ParamTable.DataTypeEditor(new DeliveryComboField(dataTypeDescs, dataTypes)),
                                              null, null, valueEditor },
                                    new TableCellRenderer[] {nameRenderer, sizeRenderer, null, null, valueRenderer });
        table.setEditablePredicate((row, col) -> editable && (col == 1 && messageData.isGeneric() ||
                    col == 4 && ((EthernetIPMessageData.ParamSize)table.getValueAt(row, 2)).isValueEditable()));
        table.getTableHeader().setReorderingAllowed(false);

        return table;
    }

    /**
     * Picks the editor for one value from its range. A range with packed bits gets a packed-bits
     * combo, and one with enum values gets an enum combo. STR and CSTR get a NameField. Anything
     * else gets a numeric field bounded by the type's limits (for a generic message or no range)
     * or by the range.
     */
    private ValueEditor createValueField(EthernetIPDeviceTemplate.Range range, boolean hex,
                                         EthernetIPDeviceTemplate.DataType dataType, boolean listen) {
        ValueEditor valueEditor;
        int pkdBitsCount = range == null ? 0 : range.getPackedBitCount();
        if (pkdBitsCount > 0)
            valueEditor = new PackedBitsComboBox(range);
        else {
            Map valueLabels =
                    range != null ? range.getEnumValues() : null;
            if (range == null || valueLabels.isEmpty()) {
                if (dataType == EthernetIPDeviceTemplate.DataType.STR || dataType == EthernetIPDeviceTemplate.DataType.CSTR)
                    valueEditor = new NameField(range.getMin().intValue(), range.getMax().intValue());
                else {
                    boolean isGeneric = messageData.isGeneric();
                    NumericTextField textField = new NumericTextField(
                        false, (isGeneric || range == null) ? dataType.getMinValue() : range.getMinOrElse(),
                               (isGeneric || range == null) ? dataType.getMaxValue() : range.getMaxOrElse());
                    textField.setIntegral(dataType.isIntegral());
                    // Only US32 is marked unsigned.
                    textField.setUnsigned(dataType == EthernetIPDeviceTemplate.DataType.US32);
                    // The hex formatter is set only when hex is requested; otherwise the field
                    // keeps no formatter.
                    textField.setFormatter(hex ? NumberFormatter::format : null);
                    textField.removeFocusListener(textField);
                    // listen is true only for the connection point field, so each edit there
                    // refreshes the hex hint; table value editors pass false.
                    if (listen)
                        textField.setValueListener((ValueEditor e, Object o) -> { updateConnectionPointHint(); });
                    // F32 gets a float format and every other type an integer format.
                    Runnable r = dataType == EthernetIPDeviceTemplate.DataType.F32 ? textField::setFloatFormat : textField::setIntFormat;
                    r.run();
                    valueEditor = textField;
                }
            } else {
                valueEditor = new EnumComboField(range.getMinOrElse(), range.getMaxOrElse(), valueLabels.values(), valueLabels.keySet(), range.isEditable());
                if (listen)
                    ((EnumComboField)valueEditor).setValueListener((ValueEditor e, Object o) -> { updateConnectionPointHint(); });
            }
        }
        return valueEditor;
    }

    /**
     * Lays out the panel in GridBagLayout rows 0 to 8: the Enable and header boxes, delivery and
     * run/idle status, RPI, connection point and the radios. A card panel then holds the array-tag
     * card and the parameter-table card.
     */
    private void buildLayout() {
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(EthernetIPMessageData.getMessageTypeDescription(messageDataType)),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        setLayout(new GridBagLayout());
        add(Box.createVerticalStrut(5),
            new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        enableCheckBox = new CheckBoxField(EthernetIPMessageData.getEnableDescription(messageDataType));
        enableCheckBox.setValue(Boolean.valueOf(true));
        enableCheckBox.setName("Enable");
        add(enableCheckBox,
            new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        includeStatusHeaderBox = new CheckBoxField("Include Run/Idle Header (When checked the message size will be increased by 4 bytes)");
        includeStatusHeaderBox.setName("IncludeHeader");
        add(includeStatusHeaderBox,
            new GridBagConstraints(0, 2, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        includeRunIdleBox = new CheckBoxField("Include Run/Idle Header (When checked the message size will be increased by 4 bytes)");
        includeRunIdleBox.setName("IncludeRunIdleHeader");
        includeRunIdleBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                updateEnabledState();
            }
        });
        add(includeRunIdleBox,
            new GridBagConstraints(0, 3, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        deliveryLabel = new JLabel("Delivery Option");
        add(deliveryLabel,
            new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        deliveryCombo = new DeliveryComboField();
        add(deliveryCombo,
            new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        runIdleStatusLabel = new JLabel("Run/Idle Status");
        add(runIdleStatusLabel,
            new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        runIdleStatusField = new TagIndicator();
        add(runIdleStatusField,
            new GridBagConstraints(3, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        rpiLabel = new JLabel("RPI Time (msec)");
        add(rpiLabel,
                new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        rpiField = new NumberTextField(false, false, true, null, Integer.valueOf(1000000));
        add((Component)rpiField,
                new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

        rpiRangeLabel = new JLabel();
        add(rpiRangeLabel,
                new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        add(new JLabel("Assembly Instance/Connection Point"),
                new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        connectionPointField = createValueField(messageData.getConnectionPointRange(), false, EthernetIPDeviceTemplate.DataType.S32, true);
        // For generic messages the connection point editor is cast to NumericTextField and limited
        // to 0 to 65535, the same bounds verify checks.
        if (messageData.isGeneric())
            ((NumericTextField)connectionPointField).setRange(Integer.valueOf(0), Integer.valueOf(65535));
        add((Component)connectionPointField,
                new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        connectionPointHint = new JLabel();
        add(connectionPointHint,
                new GridBagConstraints(2, 6, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        CardLayout cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        JRadioButton orButton1 = new JRadioButton("Array Tag");
        JRadioButton orButton2 = new JRadioButton("Parameter Table");
        JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        radioPanel.add(orButton1);
        radioPanel.add(orButton2);
        add(radioPanel,
            new GridBagConstraints(0, 7, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Values 0 and 1 are the card selector read by showSelectedPanel, isArrayTagEnabled and
        // collectValues.
        selectionGroup = new RadioSelector(Arrays.asList(orButton1, orButton2),
                                           Arrays.asList(Integer.valueOf(0), Integer.valueOf(1)));

        JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sizePanel.add(new JLabel("Message Size (bytes)"));
        sizeSpinner = new NumberSpinner();
        ((JSpinner.DefaultEditor)sizeSpinner.getEditor()).getTextField().setColumns(6);
        sizePanel.add(sizeSpinner);
        sizeLabel = new JLabel();
        sizePanel.add(sizeLabel);
        paramTable = createParamTable(true);
        JPanel rangePanel2 = new JPanel(new BorderLayout());
        rangePanel2.add(sizePanel, BorderLayout.NORTH);
        rangePanel2.add(new JScrollPane(paramTable), BorderLayout.CENTER);

        JPanel rangePanel = new JPanel(new GridBagLayout());
        rangeLabel = new JLabel("Specified Message Size Range");
        rangePanel.add(rangeLabel,
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 2, 5), 0, 0));

        rangeValueLabel = new JLabel();
        rangePanel.add(rangeValueLabel,
                new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 5), 0, 0));
        showEdsButton = new JButton("Show EDS Parameters");
        rangePanel.add(showEdsButton,
                new GridBagConstraints(2, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 5), 0, 0));

        rangePanel.add(new JLabel("Message Size from Array (bytes)"),
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 7, 5), 0, 0));

        arrayLengthLabel = new JLabel();
        rangePanel.add(arrayLengthLabel,
                new GridBagConstraints(1, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 7, 5), 0, 0));
        rangePanel.add(new JLabel("Datatype"),
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 7, 5), 0, 0));

        datatypeLabel = new JLabel();
        rangePanel.add(datatypeLabel,
                new GridBagConstraints(1, 2, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 7, 5), 0, 0));
        rangePanel.add(new JLabel("Data Array"),
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 7, 5), 0, 0));

        arrayField = new TagIndicator();
        rangePanel.add(arrayField,
                new GridBagConstraints(1, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 5), 0, 0));
        elementsLabel = new JLabel();
        rangePanel.add(elementsLabel,
                new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 5), 0, 0));
        rangePanel.add(new JLabel("Number of Elements"),
                new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 7, 5), 0, 0));

        // The element spinner starts at 0 to 0 until updateElementSpinners sets bounds from the
        // chosen tag.
        elementCountSpinner = new NumberSpinner();
        elementCountSpinner.setMin(0);
        elementCountSpinner.setMax(0);
        ((JSpinner.DefaultEditor)elementCountSpinner.getEditor()).getTextField().setColumns(6);
        rangePanel.add(elementCountSpinner,
                new GridBagConstraints(1, 4, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 5), 0, 0));

        rangePanel.add(Box.createGlue(), new GridBagConstraints(0, 5, 5, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 5, 5), 0, 0));

        // Card names must match the strings used in showSelectedPanel.
        cardPanel.add(rangePanel, "ArrayTag");
        cardPanel.add(rangePanel2, "TagTable");
        add(cardPanel, new GridBagConstraints(0, 8, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Function entry point that runs validateTags on a list of tags.
     */
    @Override
    public Object apply(Object object) {
     return validateTags((List<AdcTag>)object);
 }

    /**
     * Creates a fresh value editor for each edit from the row's value range, data type and hex
     * state. Pressing Enter commits the edit and starts editing the same column one row down.
     */
    private class ParamCellEditor extends AbstractCellEditor implements TableCellEditor {
        private EthernetIPMessageData.ParamSize paramSize;
        private ValueEditor editor;
        private Boolean enterPending;

        @Override
        public Object getCellEditorValue() {
            // If the user switched a numeric field between hex and decimal while editing, the
            // row's ParamSize is updated to match before the value is committed, so the cell
            // redraws in the chosen format.
            if (editor != null) {
                int editRow;
                boolean isInHex;
                if (editor instanceof NumericTextField && (editRow = paramTable.getEditingRow()) >= 0 &&
                    paramSize != null && (paramSize.isInHex() != (isInHex = ((NumericTextField)editor).isInHex())))
                    runAndFireUpdate(() -> { paramSize.update(isInHex); }, editRow, BITS_COL);
                editor.commitValue();
                return editor.getValue();
            } else
                return null;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int col) {
            if (row < table.getRowCount()) {
                paramSize = (EthernetIPMessageData.ParamSize)table.getValueAt(row, BITS_COL);
                List<EthernetIPDeviceTemplate.Range> valueRanges = messageData.getValueRanges();
                // Rows beyond the message data's value ranges get no range, so a numeric field
                // bounded only by the data type.
                editor = createValueField(row < valueRanges.size() ? valueRanges.get(row) : null, paramSize != null &&
                                          paramSize.isInHex(), (EthernetIPDeviceTemplate.DataType)table.getValueAt(row, DATATYPE_COL),
                                          false);
                editor.setValue(value);
            }
            KeyAdapter keyListener =
                    new KeyAdapter() {
                       @Override
                       public void keyPressed(KeyEvent ke) {
                           if ((enterPending = ke.getKeyCode() == KeyEvent.VK_ENTER).booleanValue()) {
                               int newRow = table.getEditingRow() + 1;
                               int col = table.getEditingColumn();
                               table.getCellEditor().stopCellEditing();
                               table.changeSelection(newRow, col, false, false);
                               table.editCellAt(newRow, col);
                           }
                       }
                       @Override
                       public void keyReleased(KeyEvent ke) { enterPending = null; }
                    };
            // The key listener goes on a text field, or on both a combo and its editor component,
            // so Enter is caught either way.
            if (editor instanceof JTextField)
                ((JTextField)editor).addKeyListener(keyListener);
            else if (editor instanceof JComboBox) {
                JComboBox comboBox = (JComboBox)editor;
                comboBox.addKeyListener(keyListener);
                ((JTextField)comboBox.getEditor().getEditorComponent()).addKeyListener(keyListener);
            }

            return (Component)editor;
        }

        /**
         * Editor and ParamSize are dropped after each edit, because getTableCellEditorComponent
         * builds new ones every time.
         */
        @Override
        public boolean stopCellEditing() {
            clearEditorState();
            boolean rv = super.stopCellEditing();
            paramSize = null;
            editor = null;
            return rv;
        }

        @Override
        public void cancelCellEditing() {
            clearEditorState();
            super.cancelCellEditing();
            paramSize = null;
            editor = null;
        }

        /**
         * Removes every action listener from a combo editor before editing ends and clears the
         * Enter flag.
         */
        private void clearEditorState() {
            if (editor instanceof JComboBox) {
                JComboBox combo = (JComboBox)editor;
                Stream.of(combo.getListeners(ActionListener.class)).
                       forEach(listener -> { combo.removeActionListener((ActionListener)listener); });
            }
            enterPending = null;
        }
    }

    /**
     * Multi-select checkbox combo that edits an integer bit field, where each list item is a label
     * tied to a bit number. Bits outside minBit..maxBit, and those given fixed values by the
     * range, are locked to preset states.
     */
    static class PackedBitsComboBox extends CheckBoxListExComboBox implements ValueEditor {
        private int defaultValue;
        private List<Number> bitValues;
        private Map<Integer, Boolean> fixedBits = new HashMap<Integer, Boolean>();
        private EthernetIPDeviceTemplate.Range range;

        private PackedBitsComboBox(EthernetIPDeviceTemplate.Range range) {
            super(new Vector<>(range.getBoundedEnumValues().values()), String[].class);
            bitValues = new ArrayList<Number>(range.getBoundedEnumValues().keySet());
            this.range = range;
            int pkBitsCount = range.getPackedBitCount();
            // Bits below minBit and above maxBit, up to the packed bit count, are locked at 0.
            // Example: minBit 2, maxBit 5 and count 8 lock bits 0, 1, 6 and 7. The range's fixed
            // values then set their own 0 or 1 state, replacing any lock on the same bit.
            IntStream.concat(IntStream.range(0, range.getMinBit()),
                             IntStream.range(range.getMaxBit() + 1, pkBitsCount)).
                    forEach(i -> { fixedBits.put(Integer.valueOf(i), false); });
            range.getFixedValues().forEach((k, v) -> { fixedBits.put(k.intValue(), v.intValue() != 0); });
            setConverter(new ObjectConverter() {
                public Object fromString(String string, ConverterContext converterContext) {
                    return range.getSelectedBitLabels(string);
                }
                public boolean supportFromString(String string, ConverterContext converterContext) {
                    return true;
                }
                public boolean supportToString(Object object, ConverterContext converterContext) {
                    return true;
                }
                @Override
                public String toString(Object object, ConverterContext converterContext) {
                    return range.getDisplayValue(object, null);
                }
            });
            // Wraps the default renderer so locked bits are drawn with the disabled background.
            ListCellRenderer dfltRenderer = getRenderer();
            setRenderer((list, value, index, isSelected, cellHasFocus) -> {
                Component component =
                        dfltRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (!isBitEditable(index))
                    component.setBackground(ColorPalette.disabledBackground);
                return component;
            });
        }

        /**
         * Empty override, so selecting by index does nothing and the selection changes only
         * through setSelectedItem with label arrays.
         */
        public void setSelectedIndex(int index) { }

        protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model, Class type, ConverterContext context) {
            CheckBoxListChooserPanel panel = new BitChooserPanel(this, model, type, context, getDialogOKAction(), getDialogCancelAction());
            panel.setDoubleClickEnabled(false);
            return panel;
        }

        /**
         * ORs 1 << bit for each checked label; labels for bits 0 and 3 give 9. If a locked bit
         * differs from its required state, a message names the first such bit and the default
         * value is returned instead. An empty editor also yields the default.
         */
        @Override
        public Object getValue() {
            Object item = getEditor().getItem();
            if (item == null)
                return defaultValue;
            int intItem = range.getBitIndexes((String[])item).reduce(0, (int1, int2) -> int1 | (1 << int2));
            Integer illegalBit = fixedBits.keySet().stream().filter(index -> ((intItem & (1 << index)) != 0) != fixedBits.get(index)).findFirst().orElse(null);
            if (illegalBit != null) {
                JOptionPane.showMessageDialog(ButtonMenuHelper.parentComponent(), "Bit " + illegalBit + " value cannot be changed");
                return defaultValue;
            }

            return intItem;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }

        /**
         * Stores the baseline for isChanged, then checks the labels whose bits are set.
         * Non-numbers count as 0, which checks nothing.
         */
        @Override
        public void setValue(Object object) {
            defaultValue = object instanceof Number ? ((Number)object).intValue() : 0;
            setDefaultValue(object);
        }

        @Override
        public void setDefaultValue(Object object) {
            int value = object instanceof Number ? ((Number)object).intValue() : 0;
            DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
            // Example: value 5 checks the labels mapped to bits 0 and 2.
            setSelectedItem(IntStream.range(0, bitValues.size()).
                            filter(i -> (value & (1 << bitValues.get(i).intValue())) != 0).
                            mapToObj(i -> model.getElementAt(i)).toArray(String[]::new));
        }

        @Override
        public boolean isModified() {
            // Calls getValue, so a locked-bit violation shows its message during change checks
            // too.
            return !getValue().equals(defaultValue);
        }

        /**
         * Left empty: the value is read on demand from the editor item, so there is nothing to
         * notify or commit.
         */
        @Override
        public void setValueListener(ValueListener listener) { }
        @Override
        public void commitValue() { }
        public void reset() { setDefaultValue(defaultValue); }

        /**
         * Takes a list index, maps it to its bit number and reports whether that bit may change.
         * Indexes outside the list are never editable.
         */
        final boolean isBitEditable(int bitIndex) {
            return bitIndex >= 0 && bitIndex < bitValues.size() &&
                   !fixedBits.keySet().contains(bitValues.get(bitIndex));
        }
    }

    /**
     * Model column indexes shared by the table, renderers, popup menu and width sizing; they
     * follow the header order in createParamTable.
     */
    static final int PARAM_COL = 0;
    static final int DATATYPE_COL = 1;
    static final int BITS_COL = 2;
    static final int OFF_COL = 3;
    static final int VAL_COL = 4;
}
