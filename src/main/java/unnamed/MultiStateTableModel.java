/*
 * Table model over a LinkedList of MultiStateData, with one row per state and columns defined by
 * the Column enum, whose ordinal is the column index. Colours are stored in the data as packed RGB
 * integers and converted to and from Color at this boundary. The add, remove and import calls
 * change the same list that getStates returns.
 */
package unnamed;

import com.renlalio.common.model.hmi.MultiStateData;

import java.awt.Color;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;
import javax.swing.text.html.StyleSheet;

@SuppressWarnings("serial")
public class MultiStateTableModel extends AbstractTableModel 
{
    private LinkedList<MultiStateData> states = null;
    
    public MultiStateTableModel(LinkedList<MultiStateData> states) 
    {
        this.states = states;
    }
    
    @Override
    public Class<?> getColumnClass(int column) 
    {
        // Column order follows the enum's declaration order, so reordering the constants moves
        // columns and shifts the indices the dialog relies on.
        return Column.values()[column].getColumnClass();
    }
    
    @Override
    public int getColumnCount() 
    {
        return Column.values().length;
    }
    
    @Override
    public int getRowCount() 
    {
        // A null list shows as an empty table.
        return states == null ? 0 : states.size();
    }
    
    @Override
    public String getColumnName(int column) 
    {
        return Column.values()[column].getColumnHeading();
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        Object retval = null;
        MultiStateData state = states.get(rowIndex);
        
        switch(Column.values()[columnIndex]) 
        {
            case ID:
                retval = state.getId();
                break;
            case MESSAGE:
                retval = state.getMessage();
                break;
            case TEXT_COLOR:
                // The stored integer is turned into text and decoded. For example, white stored as
                // -1 is decoded from "-1" to RGB 255, 255, 255, with the alpha bits dropped.
                retval = Color.decode("" + state.getTextColor());
                break;
            case BG_COLOR:
                retval = Color.decode("" + state.getBgColor());
                break;
            case TEXT_SIZE:
                retval = state.getTextSize();
                break;
            default:
                break;
        }
        
        return retval;
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
    {
        MultiStateData state = states.get(rowIndex);
        
        switch(Column.values()[columnIndex]) 
        {
            case ID:
                // The casts assume each editor returns its column's declared class.
                state.setId((Integer) aValue);
                break;
            case MESSAGE:
                state.setMessage((String) aValue);
                break;
            case TEXT_COLOR:
                // getRGB packs alpha together with the colour. The whole table is refreshed, not
                // just this cell, so that message cells pick up the new colours.
                state.setTextColor(((Color) aValue).getRGB());
                fireTableDataChanged();
                break;
            case BG_COLOR:
                state.setBgColor(((Color) aValue).getRGB());
                fireTableDataChanged();
                break;
            case TEXT_SIZE:
                state.setTextSize((Integer) aValue);
                break;
            default:
                break;
        }
    }
    
    /**
     * Fires no event, so the caller must refresh the table, as the dialog does with refreshModel.
     */
    public void removeRow(int row) 
    {
        states.remove(row);
    }
    
    public void addRow() 
    {
        if(states == null) 
            states = new LinkedList<>();
        states.add(new MultiStateData());
    }
    
    /**
     * Expects ID, message, text colour, background colour and text size, in that order. Colours
     * are CSS colour strings parsed by StyleSheet, with black text and a white background when a
     * field is blank. The finally block adds the state and refreshes even when parsing stops
     * early, so the line "5,Hello" still adds a row with ID 5 and message Hello, and the other
     * fields keep whatever MultiStateData starts with.
     */
    public void addRowFromFields(String[] fields) 
    {
        if(states == null) 
            states = new LinkedList<>();
        StyleSheet styleSheet = new StyleSheet();
        
        MultiStateData newState = new MultiStateData();
        try 
        {
            newState.setId(Integer.valueOf(fields[0]));
            newState.setMessage(fields[1]);
            Color textColor = Color.BLACK;
            
            if(fields[2] != null && !fields[2].isEmpty()) 
                textColor = styleSheet.stringToColor(fields[2]);
            newState.setTextColor(textColor.getRGB());
            Color bgColor = Color.WHITE;
            
            if(fields[3] != null && !fields[3].isEmpty()) 
                bgColor = styleSheet.stringToColor(fields[3]);
            newState.setBgColor(bgColor.getRGB());
            // A null size field defaults to 12.
            newState.setTextSize(Integer.valueOf(fields[4] == null ? "12" : fields[4]));
        } 
        catch(Exception e) 
        {
            return;
        } 
        finally 
        {
            states.add(newState);
            fireTableDataChanged();
        }
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) 
    {
        // Every cell can be edited, the ID column included.
        return true;
    }
    
    public LinkedList<MultiStateData> getStates() 
    {
        return states;
    }
    
    public enum Column 
    {
        ID("ID", Integer.class),
        MESSAGE("Message", String.class),
        TEXT_COLOR("Text Color", Color.class),
        BG_COLOR("BG Color", Color.class),
        TEXT_SIZE("Text Size", Integer.class);
        
        private final String ColumnHeading;
        private final Class<?> ColumnClass;
        
        private Column(String columnHeading, Class<?> columnClass) 
        {
            this.ColumnHeading = columnHeading;
            this.ColumnClass = columnClass;
        }
        
        private Class<?> getColumnClass() 
        {
            return this.ColumnClass;
        }
        
        private String getColumnHeading() 
        {
            return this.ColumnHeading;
        }
    }
}
