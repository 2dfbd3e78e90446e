/*
 * Adapts a set of gadget properties to a JIDE property table, so that edits in the grid are
 * applied to whichever widgets the HTML editor has selected. WidgetPropertyModel keeps a hidden
 * root WidgetProperty whose children mirror the original property list, so any property can reach
 * any other by name through that root. An edit enters through setValueAt, which converts and
 * checks the value and then calls WidgetProperty.setValue. That method wraps the change in an
 * UndoableCommand whose do and undo actions both run applyPropertyValue, which writes the widgets
 * and rebuilds the affected property's children. A one-shot pending selection, held in static
 * fields shared by every instance, can send the next setValue to the widgets at a given row and
 * column instead.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.StyleModel;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WidgetPropertyModel extends PropertyTableModel<WidgetPropertyModel.WidgetProperty> implements StyleModel 
{
    /**
     * Shared by every table; getCellStyleAt hands these out for required and expert properties in
     * column 0.
     */
    private static final CellStyle requiredStyle = new CellStyle();
    private static final CellStyle expertStyle = new CellStyle();
    
    /**
     * Hidden parent of the top-level properties: its isRoot flag stops setParent from linking them
     * to it as a real Expandable parent, while findByName still searches through it.
     */
    private WidgetProperty rootProperty = new WidgetProperty();
    
    /**
     * Keeps the original properties whose names match any of the given gadget properties. Matching
     * is by name only, so two gadget properties sharing a name select the same row, and an empty
     * input list gives an empty result.
     */
    List<WidgetProperty> getPropertiesForWidgets(List<GadgetProperty> properties) 
    {
        List<String> propertyNames = properties.stream()
            .map(property -> property.getName())
            .collect(Collectors.toList());
        return getOriginalProperties(true).stream()
            .filter(backedWidgetProperty -> propertyNames.contains(backedWidgetProperty.getName()))
            .collect(Collectors.toList());
    }
    
    public int getEditorStyleAt(int row, int column) 
    {
        return 0;
    }
    
    @Override
    public void setOriginalProperties(List<WidgetProperty> properties) 
    {
        // The root is refilled before the superclass call, so name lookups through the root see
        // exactly the new list; the old children are dropped first so that none survive.
        rootProperty.removeAllChildren();
        rootProperty.addChildren(0, properties);
        super.setOriginalProperties(properties);
    }
    
    @Override
    public ConverterContext getConverterContextAt(int row, int column) 
    {
        // A row with no property gives a null context rather than failing.
        Property property = getPropertyAt(row);
        return property == null ? null : property.getConverterContext();
    }
    
    /**
     * These are static, so a pending selection set through any model instance is consumed by the
     * next WidgetProperty.setValue on any property.
     */
    private static int pendingRow = 0;
    private static int pendingColumn = 0;
    private static boolean hasPendingSelection = false;
    
    public void setPendingSelection(int row, int column) 
    {
        pendingRow = row;
        pendingColumn = column;
        hasPendingSelection = true;
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) 
    {
        WidgetProperty property = (WidgetProperty) getPropertyAt(row);
        Object oldValue = property.getValue();
        String name = property.getFullName();
        // The raw editor value is converted against the current value first, so the comparison
        // below sees it in stored form. Nothing is written when the converted value deep-equals
        // the old one or the gadget property rejects it; otherwise the property is fetched again
        // by its full name and written between beginBatch and endBatch.
        value = property.computeValue(value, oldValue);
        
        if(!Objects.deepEquals(oldValue, value) && property.canSetValue(value))
        {
            CommandQueue.beginBatch();
            ((WidgetProperty) getProperty(name)).setValue(value);
            CommandQueue.endBatch();
        }
    }
    
    @Override
    public CellStyle getCellStyleAt(int row, int column) 
    {
        // Only the name column is styled, and required wins over expert when both hold; null
        // leaves the default look.
        if(column == 0) 
        {
            Property property = getPropertyAt(row);
            
            if(property.isRequired()) 
            {
                return requiredStyle;
            } 
            else if(property.isExpert()) 
            {
                return expertStyle;
            }
        }
        
        return null;
    }
    
    @Override
    public boolean isCellStyleOn() 
    {
        return true;
    }
    
    /**
     * One row of the property grid, backed by a GadgetProperty that reads and writes the value
     * across the selected widgets. A property made with the private constructor is the hidden root
     * and has no backing gadget property.
     */
    public static class WidgetProperty extends Property 
    {
        private GadgetProperty widget;
        private WidgetProperty parentProperty;
        
        private boolean isRoot;

        /**
         * Flattens a value to the text that tag validation compares. A non-empty array is joined
         * with "; ", so {"A", "B"} gives "A; B"; null and an empty array both give an empty
         * string; any other value uses toString. Array elements must be non-null, since toString
         * is called on each one.
         */
        public static String valueToString(Object value) 
        {
            if(value instanceof Object[] && ((Object[]) value).length > 0) 
                return Stream.of((Object[]) value).map(o -> o.toString()).collect(Collectors.joining("; "));
            else if(value == null || !(value instanceof Object[]) || ((Object[]) value).length == 0) 
                return value == null || value instanceof Object[] ? "" : value.toString();
            else
                return value.toString();
        }
        
        private WidgetProperty() 
        {
            isRoot = true;
        }
        
        public WidgetProperty(String name, String description, String category, Class<?> type, EditorContext context, boolean isEditable) 
        {
            super(name, description, type, category);
            setEditorContext(context);
            setEditable(isEditable);
        }

        public WidgetProperty(GadgetProperty widgetProperty, List<BaseGadget> widgets) 
        {
            // Editability is fixed here from the widgets given at construction and is not
            // recomputed when the selection changes.
            this(widgetProperty.getName(), widgetProperty.getDescription(), widgetProperty.getCategory(), widgetProperty.getType(), null, widgetProperty.isEditable(widgets));
            this.widget = widgetProperty;
        }
        
        public boolean isWidgetEditable() 
        {
            return widget.isWidgetEditable();
        }

        /**
         * Searches this node, then its descendants depth-first, then repeats from the parent
         * upward. Because each parent searches its whole subtree again, a lookup from any node
         * reaches every property under the root, and when names repeat the first match in that
         * order wins. Returns null when nothing matches.
         */
        public WidgetProperty findByName(String name) 
        {
            if(getName().equals(name)) 
                return this;
            
            if(!isRoot && parentProperty != null) 
            {
                WidgetProperty prop;
                return (prop = findDescendant(name)) != null ? prop : parentProperty.findByName(name);
            } 
            else
                return findDescendant(name);
        }
        
        private WidgetProperty getRootProperty() 
        {
            // Climbs parent links until it reaches the flagged root or a node with no parent.
            return isRoot || parentProperty == null ? this : parentProperty.getRootProperty();
        }
        
        @SuppressWarnings({"unchecked","rawtypes"})
        private WidgetProperty findDescendant(String name) 
        {
            List list = getChildren();
            
            if(list != null) 
            {
                for(WidgetProperty property : (List<WidgetProperty>) list) 
                {
                    if(property.getName().equals(name))
                        return property;
                    WidgetProperty prop;
                    if((prop = property.findDescendant(name)) != null) 
                        return prop;
                }
            }
            
            return null;
        }

        @Override
        public void setParent(Expandable parent) 
        {
            // A null or WidgetProperty parent is remembered for lookups; any other Expandable
            // leaves the previous parentProperty in place.
            if(parent == null || parent instanceof WidgetProperty) 
                parentProperty = (WidgetProperty) parent;
           
            // When the parent is the hidden root, the superclass link is skipped so the property
            // stays top-level in the table. In every other case, attaching a property that has a
            // backing gadget property pushes its current value through applyPropertyValue, which
            // can rebuild the children of the matching property.
            if(!(parent instanceof WidgetProperty) || !((WidgetProperty) parent).isRoot) 
            {
                super.setParent(parent);
                
                if(parent != null && widget != null) 
                    applyPropertyValue(widget, parentProperty != null ? parentProperty : getRootProperty(), getName(), getValue(), getSelectedWidgets());
            }
        }
        
        public boolean belongsTo(GadgetProperty property) 
        {
            // Compares by identity, not by equals.
            return widget == property;
        }

        public Object getValue() 
        {
            List<BaseGadget> selectedWidgets = getSelectedWidgets();
            // With no widget selected the value is null; otherwise the gadget property works out a
            // single value over all selected widgets.
            return widget != null && !selectedWidgets.isEmpty() ? widget.getValue(selectedWidgets, this) : null;
        }

        public void setValue(Object value) 
        {
            Object oldValue = null;
            // A pending selection is used once and cleared here, so later calls fall back to the
            // editor's current selection.
            List<BaseGadget> selectedWidgets = hasPendingSelection ? getWidgetsAt(pendingRow, pendingColumn) : getSelectedWidgets();
            
            hasPendingSelection = false;
            oldValue = widget != null && !selectedWidgets.isEmpty() ? widget.getValue(selectedWidgets, this) : null;
            Object newValue = widget != null ? widget.convertValue(selectedWidgets, value, oldValue) : null;
            
            // A change is recorded only when the converted value differs; a null result counts as
            // a change only if the old value was non-null. Without a backing gadget property
            // nothing is recorded, but the children below are still refreshed.
            if(widget != null && (newValue == null ? oldValue != null : !Objects.deepEquals(oldValue, newValue))) 
            {
                WidgetProperty root = parentProperty != null ? parentProperty : getRootProperty();
                // The old value, root and name are copied into effectively final locals, so the do
                // and undo actions replay exactly this change on exactly these widgets even after
                // the selection moves.
                Object sharedOldValue = oldValue;
                String name = getName();
                // Each widget's own old value is kept too, as the shared one is null when they differ.
                List<Object> oldValues = selectedWidgets.stream().map(w -> widget.getValue(Arrays.asList(w), this)).collect(Collectors.toList());
                UndoableCommand command = new UndoableCommand(() -> 
                    applyPropertyValue(widget, root, name, newValue, selectedWidgets),
                    () -> {
                        for(int i = 0; i < oldValues.size(); i++)
                            applyPropertyValue(widget, root, name, oldValues.get(i), selectedWidgets.subList(i, i + 1));
                        applyPropertyValue(widget, root, name, sharedOldValue, selectedWidgets);
                    }, 
                    widget,
                    selectedWidgets);
                CommandQueue.execute(command);
            }
            
            // Each child re-reads its value. Children with a gadget property let it update them;
            // plain children recurse into setValue with their own value, which records a command
            // only if conversion changes that value.
            List<?> list = getChildren();
           
            if(list != null) 
            {
                list.stream()
                .map(o -> (WidgetProperty) o)
                .forEach(prop -> 
                { 
                    Object propValue = prop.getValue();
                    
                    if(prop.widget != null) 
                        prop.widget.updateChild(prop, propValue, selectedWidgets);
                    else 
                        prop.setValue(propValue);
                });
            }
        }
        
        @Override
        public ConverterContext getConverterContext() 
        {
            // Null when there is no backing gadget property or no selected widget.
            List<BaseGadget> selectedWidgets = getSelectedWidgets();
            return widget == null || selectedWidgets.isEmpty() ? null : widget.getConverterContext(selectedWidgets);
        }
        
        /**
         * Shared by setParent and by both actions of an UndoableCommand. It looks up the property
         * of this name under root at run time, writes the value only when it differs from what the
         * widgets report, and then refreshes and rebuilds that property's children from the new
         * value, but only if its own current selection lies within the widgets just written. An
         * empty widget list ends the call right after the lookup.
         */
        private static void applyPropertyValue(GadgetProperty widget, WidgetProperty root, String name, Object value, List<BaseGadget> widgets) 
        {
            System.out.println("Getting property with name [" + name + "] from root [" + root + "]");
            WidgetProperty backingProperty = root.findByName(name);
            
            if(widgets.isEmpty()) 
                return;
            
            if(!Objects.deepEquals(widget.getValue(widgets, backingProperty), value)) 
            {
                widget.setValue(widgets, backingProperty, value);
                
                if(backingProperty != null)
                    backingProperty.setExpanded(true);
            }
            
            if(backingProperty != null) 
            {
                List<BaseGadget> selected;
                
                if(!(selected = backingProperty.getSelectedWidgets()).isEmpty() && widgets.containsAll(selected)) 
                {
                    backingProperty.cellUpdated(1);
                    backingProperty.removeAllChildren();
                    
                    if(widget != null) 
                        widget.createChildren(backingProperty, value, widgets);
                }
            }
        }

        /**
         * Checks a tag-expression value for one widget and applies it as one grouped update. Every
         * path that begins the update also ends it: equal text cancels and returns true, a failed
         * dialog check or a false answer from failCallback cancels and returns false, and success
         * runs setValue and ends the update.
         */
        public boolean validateAndApply(Object value, BaseGadget widget, Consumer<Object> callback, Supplier<Boolean> failCallback) 
        {
            CommandQueue.beginBatch();
            GadgetPort port;
            
            // The port that the operands are checked against depends on which gadget property this
            // is. The tag visibility and touchability properties use the widget's own tag types;
            // status tags on button and indicator widgets, and the handshake and notification
            // tags, use a boolean input port; everything else uses the widget's port type.
            if(GadgetProperty.VISIBLE_BY_TAG.getName().equals(this.widget.getName())) 
                port = new GadgetPort(widget.getVisibleByTagType());
            else if(GadgetProperty.TOUCHABLE_BY_TAG.getName().equals(this.widget.getName())) 
                port = new GadgetPort(widget.getTouchableByTagType());
            else if((GadgetProperty.STATUS_READ_TAGS.getName().equals(this.widget.getName()) || 
                GadgetProperty.STATUS_INDICATOR_TAGS.getName().equals(this.widget.getName())) && 
                (widget instanceof ButtonGadget || widget instanceof IndicatorGadget || widget instanceof PushButtonGadget)) 
                port = new GadgetPort(PortType.BOOLEAN_IN);
            else if(GadgetProperty.HANDSHAKE_TAG.getName().equals(this.widget.getName()) || 
                GadgetProperty.NOTIFICATION_TAG.getName().equals(this.widget.getName())) 
                port = new GadgetPort(PortType.BOOLEAN_IN);
            else 
                port = new GadgetPort(widget.getPortType());
            port.setReadable(true);
            port.setWritable(false);
            port.setTypeFlags(14);
            String oldValueString = valueToString(getValue());
            String valueString = valueToString(value);
            
            // Empty parentheses become "(1)", so "Tag()" becomes "Tag(1)". The value is then
            // reparsed from the rewritten text, split back into elements when the original was an
            // array, and handed to callback. The value is non-null here, because null would have
            // produced an empty string.
            if(valueString.contains("()")) 
            {
                valueString = valueString.replaceAll("\\(\\)", "(1)");
                Class<?> oldClass = value.getClass();
                value = this.widget.parseValue(Arrays.asList(widget), oldClass.isArray() ? valueString.split("; ") : valueString, oldClass);
                callback.accept(value);
            }
            
            // The comparison runs after the rewrite: if the old text is "Tag(1)" and the new one
            // is "Tag()", the two match and no change is made. failCallback is still called on
            // this path, but its result is ignored.
            if(valueString.equals(oldValueString)) 
            {
                failCallback.get();
                CommandQueue.cancelUpdate();
                return true;
            }
            
            DataSource rootSource = AppContext.getDataSource();
            // Builds one DataItem per "; "-separated operand, each carrying this port, so "A; B"
            // yields two items that the dialog checks together.
            List<DataItem> items = Stream.of(valueString.split("; "))
                .flatMap(operandString -> Stream.of(new DataItem(null, "Input", rootSource, port))
                    .peek(item -> item.setValue(new AdcDataOperand(operandString))))
                .collect(Collectors.toList());
            OperandChooserDialog dialog = new OperandChooserDialog(ButtonMenuHelper.windowOf(widget), items, null);
            
            // failCallback runs only when verification succeeds, and a false answer from it vetoes
            // the change.
            if(!dialog.verify() || !failCallback.get()) 
            {
                CommandQueue.cancelUpdate();
                return false;
            } 
            else 
            {
                setValue(value);
                CommandQueue.endBatch();
                return true;
            }
        }

        boolean canSetValue(Object newValue) 
        {
            // Without a backing gadget property, any value is accepted.
            return widget == null || widget.isValidValue(getSelectedWidgets(), this, newValue);
        }

        private Object computeValue(Object value, Object oldValue) 
        {
            return widget == null ? value : widget.convertValue(getSelectedWidgets(), value, oldValue);
        }
        
        @Override
        public String toString() 
        {
            return getName();
        }
        
        private List<BaseGadget> getWidgetsAt(int row, int column) 
        {
            return HTMLEditorContent.getInstance().getSelectedWidgets(row, column);
        }

        private List<BaseGadget> getSelectedWidgets()
        {
            return HTMLEditorContent.getInstance().getSelectedGadgets();
        }
    }
}
