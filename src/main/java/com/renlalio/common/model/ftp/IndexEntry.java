/*
 * Immutable pair of an offset and an entry count; the no-argument form uses offset -1 with zero
 * entries.
 */
package com.renlalio.common.model.ftp;

public class IndexEntry {

    private int offset;
    private int numEntries;

    public IndexEntry() {
        offset = -1;
        numEntries = 0;
    }

    public IndexEntry(int offset, int numEntries) {
        this.offset = offset;
        this.numEntries = numEntries;
    }

    public int getOffset() {
        return offset;
    }

    public int getNumEntries() {
        return numEntries;
    }

    @Override
    public String toString() {
        // Output begins with a ", " separator, e.g. ", offset=-1, numEntries=0".
        StringBuffer buffer = new StringBuffer();
        buffer.append(", offset=");
        buffer.append(getOffset());
        buffer.append(", numEntries=");
        buffer.append(getNumEntries());
        return buffer.toString();
    }
}
