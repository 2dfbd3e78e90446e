/*
 * The rows of a ladder program grouped into rung blocks: a block is the main row of a rung and the
 * sub-rung rows below it.
 */
package com.renlalio.common.model.rll;

import java.util.List;

public interface RllProgram {

    /**
     * The first row of each rung block, ascending.
     */
    List<Integer> getMainRungIndexes();

    /**
     * The rows of every rung block, block by block.
     */
    List<List<Integer>> getRungBlockIndexesList();

    /**
     * The rows of the rung block holding the row; empty when the row is outside the program.
     */
    List<Integer> getRungBlockIndices(int row);
}
