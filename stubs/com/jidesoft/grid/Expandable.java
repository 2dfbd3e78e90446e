/*
 * Stand-in for the commercial JIDE grid interface com.jidesoft.grid.Expandable: a row that holds
 * child rows, shown below it while it is expanded.
 */
package com.jidesoft.grid;

import java.util.List;

public interface Expandable {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<?> getChildren();

    Expandable getParent();

    void setParent(Expandable parent);
}
