/*
 * Popup editor for a widget's list of states, where each row pairs a state ID with a message, text
 * and background colours and a text size. The table edits that list through MultiStateTableModel,
 * so Add, Delete and CSV import change the list the dialog holds, and the state count field reads
 * its size after each of them. Closing commits any open cell edit and publishes the list as the
 * selected object, which getSelectedObject also returns. Two renderers draw the colour cells as
 * swatches and paint each message in its row's colours.
 */
package unnamed;

import com.renlalio.common.model.hmi.MultiStateData;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JideScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellRenderer;

public class MultiStateDialog extends PopupPanel 
{
    private MultiStateTable table = null;
    private BaseGadget widget = null;
    /**
     * The same list object the model is given, so its size tracks rows added or deleted through
     * the table.
     */
    private LinkedList<MultiStateData> states = null;
    private JTextField stateCountField;
    /**
     * Set from the last file chosen in the import dialog; importFromFile reads this field rather
     * than taking a parameter.
     */
    private File importFile = null;
    
    public MultiStateDialog(BaseGadget widget) 
    {
        this.widget = widget;
        setNeedButtons(false);
        setTitle("MultiState Values");
        
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "MultiState Values", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // An open editor is stopped first, so the value being typed is written into the
                // list before the list is published.
                if(table.isEditing()) 
                    table.getCellEditor().stopCellEditing();
                setSelectedObject(getStateList());
            }
        });
        
        JButton importButton = new JButton("Import...");
        importButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Open File");
                fc.setApproveButtonText("Open");
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // Only files ending in csv or txt are listed, and the chosen file is imported only
                // if it exists and is not a directory.
                fc.setFileFilter(new FileNameExtensionFilter("Comma Delimited File(s)", "csv", "txt"));
                
                if(fc.showOpenDialog(ButtonMenuHelper.getMainFrame()) == JFileChooser.APPROVE_OPTION) 
                {
                    importFile = fc.getSelectedFile();
                    
                    if(importFile.exists() && !importFile.isDirectory()) 
                        importFromFile();
                }
            }
        });
        // The titled panel fills the width at the top, and the Import and Close buttons share a
        // row beneath it.
        GroupLayout groupLayout = new GroupLayout(this);
        groupLayout.setHorizontalGroup(
            groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addGap(1)
                    .addComponent(panel, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(importButton)
                    .addGap(487)
                    .addComponent(closeButton)
                    .addContainerGap())
        );
        groupLayout.setVerticalGroup(
            groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addComponent(panel, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                    .addGap(34)
                    .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(importButton)
                        .addComponent(closeButton))
                    .addContainerGap())
        );
        JideScrollPane scrollPane = new JideScrollPane();
        
        JLabel lblStateCount = new JLabel("State Count");
        
        stateCountField = new JTextField();
        stateCountField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Display only: its text is rewritten from states.size() at construction and after each
        // add, delete and import.
        stateCountField.setEnabled(false);
        stateCountField.setColumns(10);
        
        JButton btnRemove = new JButton("Delete");
        btnRemove.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Rows are removed from the last selected index down so that earlier indices stay
                // valid: with rows 1 and 3 selected, row 3 goes first and then row 1. The table's
                // selected indices are passed to the model unchanged.
                int[] row = table.getSelectedRows();
                
                for(int i = row.length; i > 0; i--) 
                    table.removeRow(row[i - 1]);
                table.refreshModel();
                stateCountField.setText("" + states.size());
            }
        });
        
        JButton btnAdd = new JButton("Add");
        btnAdd.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Appends a blank state to the end of the list; the refresh and count update
                // follow because addRow fires no event itself.
                table.addRow();
                table.refreshModel();
                stateCountField.setText("" + states.size());
            }
        });
        GroupLayout gl_panel = new GroupLayout(panel);
        gl_panel.setHorizontalGroup(
            gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(gl_panel.createSequentialGroup()
                    .addComponent(lblStateCount)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(stateCountField, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 391, Short.MAX_VALUE)
                    .addComponent(btnAdd, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(btnRemove))
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE)
        );
        gl_panel.setVerticalGroup(
            gl_panel.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(gl_panel.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
                    .addGroup(gl_panel.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(stateCountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblStateCount)
                        .addComponent(btnRemove)
                        .addComponent(btnAdd)))
        );
        
        // The model and this field share the list returned here, so edits made in the table show
        // up in the list that getStateList returns.
        states = widget.getGadgetData().getMultiStateValues();
        stateCountField.setText("" + states.size());
        table = new MultiStateTable();
        MultiStateTableModel model = new MultiStateTableModel(states);
        table.setModel(model);
        table.setGridColor(new Color(200, 200, 200));
        table.setBackground(Color.white);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Caps the width of the ID column (0) and of the text colour, background colour and text
        // size columns (2 to 4), so the message column takes the remaining width.
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        table.getColumnModel().getColumn(2).setMaxWidth(60);
        table.getColumnModel().getColumn(3).setMaxWidth(60);
        table.getColumnModel().getColumn(4).setMaxWidth(60);
        // Editing starts only on a double click, so a single click just selects rows for Delete.
        table.setClickCountToStart(2);
        
        // One bordered renderer instance serves both colour columns, so both share the borders it
        // caches.
        ColorCellRenderer renderer = new ColorCellRenderer(true);
        table.getColumnModel().getColumn(MultiStateTableModel.Column.BG_COLOR.ordinal()).setCellRenderer(renderer);
        table.getColumnModel().getColumn(MultiStateTableModel.Column.TEXT_COLOR.ordinal()).setCellRenderer(renderer);
        MessageCellRenderer messageRenderer = new MessageCellRenderer();
        table.getColumnModel().getColumn(MultiStateTableModel.Column.MESSAGE.ordinal()).setCellRenderer(messageRenderer);
        scrollPane.setViewportView(table);
        panel.setLayout(gl_panel);
        setLayout(groupLayout);
    }
    
    /**
     * Reads the file line by line, splitting each line on commas and taking the first field as the
     * state ID. Only the first line for each ID in the file is used; later duplicates, lines whose
     * first field is not an integer, and lines holding only an ID are skipped. IDs are not checked
     * against rows already in the table. Any other failure, such as an unreadable file, is logged
     * and ends the import, keeping the rows already added.
     */
    private void importFromFile() 
    {
        try 
        {
            Vector<Integer> stateIds = new Vector<Integer>();
            @SuppressWarnings("resource")
            Scanner sc = new Scanner(importFile);
            String rowData = "";
            
            while(sc.hasNext()) 
            {
                rowData = sc.nextLine();
                String[] fields = rowData.split(",");
                
                try 
                {
                    Integer stateId = Integer.valueOf(fields[0]);
                    
                    if(!stateIds.contains(stateId)) 
                    {
                        stateIds.add(stateId);
                        
                        if(fields.length > 1) 
                            table.addRowFromFields(fields);
                    }
                } 
                catch(NumberFormatException nfe) {}
            }
            sc.close();
        } 
        catch(Exception ex) 
        {
            ErrorLogger.log(ex);
        }
        stateCountField.setText("" + states.size());
    }
    
    @Override
    public Object getSelectedObject() 
    {
        // Returns the model's current list, not a snapshot.
        return getStateList();
    }

    private LinkedList<MultiStateData> getStateList() 
    {
        return table.getStates();
    }

    /**
     * HierarchicalTable that passes row edits on to the MultiStateTableModel beneath any wrapping
     * models.
     */
    @SuppressWarnings("serial")
    class MultiStateTable extends HierarchicalTable 
    {
        @Override
        protected Component configureEditorComponent(int row, int column, Component component) 
        {
            // Only the background colour column customises its combo box editor. Typing is
            // disabled, list entries drop their icons and are painted opaque, and the closed combo
            // is filled with the cell's current colour as both background and foreground, so it
            // shows as a swatch. Other columns, text colour included, keep the default setup.
            if(column == MultiStateTableModel.Column.BG_COLOR.ordinal()) 
            {
                JComboBox combo = ((JComboBox) component);
                combo.setEditable(false);
                final ListCellRenderer renderer = combo.getRenderer();
                combo.setRenderer((list, value, index, isSelected, cellHasFocus) -> 
                {
                        JLabel label = (JLabel) renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        label.setIcon(null);
                        label.setOpaque(true);
                        return label;
                });
                Color color = (Color) getValueAt(row, column);
                combo.setBackground(color);
                combo.setForeground(color);
                return component;
            } 
            else 
            {
                return super.configureEditorComponent(row, column, component);
            }
        }
        
        public void addRow() 
        {
            getStateModel().addRow();
        }
        
        public void addRowFromFields(String[] fields) 
        {
            getStateModel().addRowFromFields(fields);            
        }
        
        public void removeRow(int row) 
        {
            getStateModel().removeRow(row);
        }
        
        public void refreshModel() 
        {
            getStateModel().fireTableDataChanged();
        }
        
        public LinkedList<MultiStateData> getStates() 
        {
            return getStateModel().getStates();
        }
        
        public MultiStateTableModel getStateModel() 
        {
            // Unwraps any wrapping table models so these calls reach MultiStateTableModel; the
            // cast fails if a different model is installed.
            return (MultiStateTableModel) TableModelWrapperUtils.getActualTableModel(getModel());
        }
    }
    
    /**
     * Paints a colour value as a filled label with an RGB tooltip. With bordered set, a matte
     * frame two pixels high and five wide, in the selection or background colour, marks selection
     * without hiding the swatch.
     */
    @SuppressWarnings("serial")
    class ColorCellRenderer extends JLabel implements TableCellRenderer 
    {
        Border normalBorder = null;
        Border selectedBorder = null;
        boolean bordered = true;
        public ColorCellRenderer(boolean b) 
        {
            bordered = b;
            setOpaque(true); 
        }
        public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            if(bordered) 
            {
                if (isSelected) 
                {
                    // Each border is built once and cached, so its colour comes from the table it
                    // was first built for.
                    if (selectedBorder == null) 
                        selectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getSelectionBackground());
                    
                    setBorder(selectedBorder);
                } 
                else 
                {
                    if (normalBorder == null) 
                        normalBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getBackground());
                    
                    setBorder(normalBorder);
                }
            }
            
            // A null colour falls back to the table's own background, or to the selection colour
            // when the cell is selected.
            if (color != null) 
            {
                Color cCol = (Color) color;
                setBackground((Color) color);
                setToolTipText("RGB Value: " + cCol.getRed() + ", " + cCol.getGreen() + ", " + cCol.getBlue());
            } 
            else 
            {
                setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                setToolTipText(null);
            }
            
            return this;
        }
    }
    
    /**
     * Paints the message text in its row's own text and background colours, read from the dialog's
     * table at the same row, so each row previews how that state will look.
     */
    @SuppressWarnings("serial")
    class MessageCellRenderer extends JTextField implements TableCellRenderer 
    {
        Border normalBorder = null;
        Border selectedBorder = null;
        
        public MessageCellRenderer() 
        {
            setOpaque(true); 
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            if (isSelected) 
            {
                // One-pixel frames, built once and cached in the same way as in ColorCellRenderer.
                if (selectedBorder == null) 
                    selectedBorder = BorderFactory.createMatteBorder(1,1,1,1, table.getSelectionBackground());
                
                setBorder(selectedBorder);
            } 
            else 
            {
                if (normalBorder == null) 
                    normalBorder = BorderFactory.createMatteBorder(1,1,1,1, table.getBackground());
                
                setBorder(normalBorder);
            }
            
            Color shade = (Color) MultiStateDialog.this.table.getValueAt(row, MultiStateTableModel.Column.TEXT_COLOR.ordinal());
            Color background = (Color) MultiStateDialog.this.table.getValueAt(row, MultiStateTableModel.Column.BG_COLOR.ordinal());
            
            // When no background colour is available, the table's default colours are used
            // instead, following the selection state.
            if(background != null) 
            {
                setForeground(shade);
                setBackground(background);
            } 
            else 
            {
                setForeground(table.getForeground());
                setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            }
            // The cast matches the String class declared for the MESSAGE column.
            setText((String)value);
            
            return this;
        }
    }
}
