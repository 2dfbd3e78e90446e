/*
 * Table model for a JIDE hierarchical table that lists tag names in a single column. Each row can
 * be expanded into a TagTreeNode that holds the results of searching the current project for that
 * tag, optionally narrowed by the controller's task and instruction filter texts. addTag and
 * removeTag change the row list at once but defer the change event through invokeLater. Only the
 * most recently posted ChangeNotifier fires, so a burst of adds and removes produces one event.
 * setRows fires its event immediately. View rows are mapped to model rows with
 * TableModelWrapperUtils, because the table may be wrapped by sorting or filtering models.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcTask;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class TagCrossRefTableModel extends DefaultTableModel  implements Destructible, HierarchicalTableModel, StyleModel {
    private List<String> rows = new ArrayList<>();
    private TagSearchEngine<? extends Searchable<?>> searchEngine;
    private Runnable pendingNotifier;
    /**
     * Shared by every cell through the single static CellStyle below.
     */
    private static final Color backgroundColor = new Color(240,240,240);

    private static final CellStyle cellStyle = new CellStyle();
    
    static {
        cellStyle.setBackground(backgroundColor);
        // Puts a 5-pixel left and right padding outside whatever border the style already has.
        cellStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), cellStyle.getBorder()));
    }
    
    @Override
    public Class<?> getColumnClass(int col) {
        // The column index is the TableColumn ordinal, so an index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        return (TableColumn.values()[col].getValueClass());
    }

    @Override
    public int getColumnCount() {
        return TableColumn.values().length;
    }

    @Override
    public String getColumnName(int col) {
        return (TableColumn.values()[col].getHeading());
    }

    @Override
    public int getRowCount() {
        return ((rows != null) ? rows.size() : 0);
    }

    @Override
    public Object getValueAt(int row, int column) {
        
        // Converts the view row into an index into rows; a result outside the list yields null
        // rather than an exception.
        int actualRow=TableModelWrapperUtils.getActualRowAt(this, row);    
        
        Object value = null;
        
        if ((actualRow < 0) || (actualRow >= rows.size())) {
            return (value);
        }
        
        String tagName = rows.get(actualRow);
        
        // Only the Tagname column has a value; any other column would yield null.
        switch (TableColumn.values()[column]) {
          case Tagname:
              value = tagName;
              break;
          default:   
        }
        
        return (value);
    }
    
    @Override
    public boolean isCellEditable(int row, int col){
        return false;
    }
    
    @Override
    public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
        return (cellStyle);
    }

    @Override
    public boolean isCellStyleOn() {
        return (true);
    }
    
    public List<String> getRows() {
        return (rows);
    }
    
    /**
     * Copies into the existing list instead of replacing the reference, so a list obtained earlier
     * from getRows stays the live one.
     */
    public void setRows(List<String> newRows) {
       rows.clear();
       rows.addAll(newRows);  
       fireTableDataChanged();
    }
    
    /**
     * Get the tag at the specified row
     */
    protected String getTagAt(int row) {
      // Translate row to main model row index
      int actualRow=TableModelWrapperUtils.getActualRowAt(this, row);
        
      // There is no bounds check here, so a row that maps outside the list throws.
      return (getRows().get(actualRow));
    }
    
    /**
     * Duplicates are not added, and the existing index is returned; with rows [A, B], addTag("B")
     * returns 1 and leaves the list unchanged, while addTag("C") appends and returns 2.
     */
    public int addTag(String tagName) {
        int index = rows.indexOf(tagName);
        if (index < 0) {
            index = rows.size();
            rows.add(tagName);
        }
        
        // Notify listeners later on the AWT event queue
        SwingUtilities.invokeLater(pendingNotifier = new ChangeNotifier()); 
        
        return (index);
    }
    
    /**
     * A change is posted even when the tag was not present.
     */
    public void removeTag(String tagName) {
        int index = rows.indexOf(tagName);
        if (index >= 0) {
            rows.remove(index);
            
        }
        
        // Notify listeners later on the AWT event queue
        SwingUtilities.invokeLater(pendingNotifier = new ChangeNotifier());   
    }
    
    public void enableFilter() {
      // The engine captures the task and instruction filter texts as they are now; it must be
      // recreated to see later changes.
      searchEngine = createSearchEngine();
    }
    
    public void disableFilter() {
        searchEngine = null;
    }
    
    /**
     * Create a task/instruction search engine for the current task/instruction filters (if any)
     */
    private TagSearchEngine<? extends Searchable<?>> createSearchEngine() {
        final TagCrossRefController controller = TagCrossRefController.getInstance();
        final String taskName = controller.getTaskFilterText();
        // An instruction name that does not resolve gives a null class, and the predicate below
        // then accepts every instruction.
        final Class instClass = InstructionCatalog.Instruction.getInstructionClassByName(controller.getInstFilterText());
        
        TagSearchEngine tagSearch = new ProjectTagSearch(AppContext.getCurrentProject(), true) {
          @Override
          protected Predicate<AdcTask> createTaskFilter() {
              // A null or empty task name means no task predicate at all; otherwise task names
              // must match ignoring case.
              return ((taskName == null) || taskName.isEmpty() ? null : (t -> t.getTaskName().equalsIgnoreCase(taskName)));
          }
          
          @Override
          protected Predicate<AdcInstruction> createInstructionFilter()  {
             // The class must be identical, so subclasses of the chosen instruction class do not
             // match.
             return (i->((instClass == null) || (instClass == i.getClass()))); 
          }
        };
        
        tagSearch.setAutoRefresh(true);
        return (tagSearch);
    }
    
    @Override
    public Object getChildValueAt(int row) {
        List<?> results;
        
        // The row is checked against the row count before getTagAt translates it to a model row.
        if ((getRows().size() > 0) &&
                (getRows().size() > row) &&
                hasChild(row)) {
            Vector treeResults = new Vector();
            
            // With the filter disabled, every expansion builds a fresh engine from the
            // controller's current filter texts.
            TagSearchEngine<? extends Searchable<?>> engine = (searchEngine != null ? searchEngine : createSearchEngine());
            results = engine.search(getTagAt(row), SearchMode.DEFAULT);
            
            if ((results != null) && (!results.isEmpty())) {
                treeResults.addAll(results);
            }
            
            // A node is returned even when the search found nothing; its vector is then empty.
            return (new TagTreeNode(this, treeResults));
        }
        
        return (null);
    }

    @Override
    public boolean hasChild(int rowIndex) {
        // Every row reports a child, so every row shows an expand control.
        return (true);
    }
    
    @Override
    public boolean isExpandable(int row) {
        return (hasChild(row));
    }

    @Override
    public boolean isHierarchical(int row) {
        return (true);
    }

    @Override
    public void destruct() {
        // Rows are cleared without firing an event.
        rows.clear();
    }
    
    // Table column enumeration
    public enum TableColumn {
        Tagname(IconLoader.getString("apps/uilabels/TagCrossRef", "TAG_COL"), String.class);
        
        private final String ColumnHeading;
        private final Class<?>ColumnClass;
        
        TableColumn(String heading, Class<?>valueClass) {
            ColumnHeading = heading;
            ColumnClass = valueClass;
        }
        
        private Class<?> getValueClass() {
            return (ColumnClass);
        }
        
        private String getHeading() {
            return (ColumnHeading);
        }
    }
    
    public class TagChangeEvent extends TableModelEvent {
        
        /**
         * A TableModelEvent built from the source alone signals that all rows may have changed.
         */
        TagChangeEvent () {
           super(TagCrossRefTableModel.this);
           
        }
    }
    
    private class ChangeNotifier implements Runnable {
       @Override
       public void run() {
           // An identity check, so that stale notifiers left behind by later calls stay silent.
           if (this == pendingNotifier) {
             fireTableChanged(new TagChangeEvent());
             pendingNotifier=null;
           }
       }
    }
}
