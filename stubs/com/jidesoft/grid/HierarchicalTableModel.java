/*
 * Stand-in for the JIDE HierarchicalTableModel (a commercial JIDE package that no registry
 * serves): a table model whose rows a HierarchicalTable can expand into a child value.
 */
package com.jidesoft.grid;

public interface HierarchicalTableModel {

    boolean hasChild(int row);

    boolean isHierarchical(int row);

    /**
     * The value shown under the expanded row.
     */
    Object getChildValueAt(int row);

    boolean isExpandable(int row);
}
