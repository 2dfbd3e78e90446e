/*
 * The memory units that edits made while the CPU runs have taken since the last full transfer;
 * a full transfer lays the memory out anew and frees them all.
 */
package com.renlalio.common.model.project;

import java.util.Set;
import java.util.TreeSet;

public class RuntimeEditMemMap {

    private final Set<Integer> units = new TreeSet<>();

    public Set<Integer> getUnits() {
        return units;
    }

    public void resetAllUnits() {
        units.clear();
    }
}
