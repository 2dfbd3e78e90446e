/*
 * A row of a ladder table that belongs to a rung: its rung number, its sub-rung number (0 for the
 * main row of the rung) and the instruction in a column.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.instruction.AdcInstruction;

public interface RungRow {

    int getRungNumber();

    int getSubRungNumber();

    AdcInstruction getInstruction(int column);
}
