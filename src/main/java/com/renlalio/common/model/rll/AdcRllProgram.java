/*
 * The ladder program of a task: its rows in order, grouped into rung blocks (a main row and the
 * sub-rung rows below it). The program keeps an empty rung at its end for new logic. An
 * instruction that spans several rows fills the rows below its own with AdcInst_NULL placeholders
 * that give their distance to it. Changes are told to the change listeners.
 */
package com.renlalio.common.model.rll;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;

@XmlType(name = "AdcRllProgram")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcRllProgram implements RllProgram {

    @XmlElement(name = "Rung")
    private List<Rung> rungs = new ArrayList<>();
    @XmlTransient
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public AdcRllProgram() {
    }

    /**
     * All rows of the program.
     */
    public List<Rung> getRungs() {
        return rungs;
    }

    /**
     * The row, or null when it is outside the program.
     */
    public Rung getRung(int row) {
        return row >= 0 && row < rungs.size() ? rungs.get(row) : null;
    }

    /**
     * The rows up to the last rung block that holds an instruction or a comment.
     */
    public List<Rung> getEffectiveRungs() {
        int end = 0;
        for (int r = 0; r < rungs.size(); r++) {
            if (!rungs.get(r).getElements().isEmpty() || rungs.get(r).getComment() != null && !rungs.get(r).getComment().isEmpty()) {
                List<Integer> block = getRungBlockIndices(r);
                end = block.get(block.size() - 1) + 1;
            }
        }
        return new ArrayList<>(rungs.subList(0, end));
    }

    @Override
    public List<Integer> getMainRungIndexes() {
        List<Integer> starts = new ArrayList<>();
        for (int r = 0; r < rungs.size(); r++) {
            if (r == 0 || rungs.get(r).getSubRungNumber() == 0) {
                starts.add(r);
            }
        }
        return starts;
    }

    @Override
    public List<List<Integer>> getRungBlockIndexesList() {
        List<List<Integer>> blocks = new ArrayList<>();
        for (int start : getMainRungIndexes()) {
            blocks.add(getRungBlockIndices(start));
        }
        return blocks;
    }

    @Override
    public List<Integer> getRungBlockIndices(int row) {
        List<Integer> block = new ArrayList<>();
        if (row >= 0 && row < rungs.size()) {
            int r = row;
            while (r > 0 && rungs.get(r).getSubRungNumber() != 0) {
                r--;
            }
            do {
                block.add(r++);
            } while (r < rungs.size() && rungs.get(r).getSubRungNumber() != 0);
        }
        return block;
    }

    /**
     * Puts the instruction in the cell at the row and the odd column. Sub-rung rows are added to the
     * rung block where the instruction reaches below it; where one of its cells is taken, the cells
     * of the block from that column on move right by one column pair to make room.
     */
    public void insertInstruction(int row, int column, AdcInstruction inst) {
        int[] placements = inst.getRungPlacements();
        int height = placements[placements.length - 1];
        List<Integer> block = getRungBlockIndices(row);
        for (int r = block.get(block.size() - 1); r < row + height - 1; r++) {
            rungs.add(r + 1, new Rung(rungs.get(row).getRungNumber(), 1));
        }
        renumber();
        boolean taken = false;
        for (int r = row; r < row + height; r++) {
            taken |= rungs.get(r).getInstruction(column) != null;
        }
        if (taken) {
            for (int r : getRungBlockIndices(row)) {
                rungs.get(r).shiftColumns(column, 2);
            }
        }
        rungs.get(row).setInstruction(column, inst);
        for (int i = 1; i < height; i++) {
            rungs.get(row + i).setInstruction(column, new AdcInst_NULL(i));
        }
        addEndRung();
        fireChanged();
    }

    /**
     * Adds an empty rung at the end unless the last rung block is empty already.
     */
    public void addEndRung() {
        List<Integer> last = getRungBlockIndices(rungs.size() - 1);
        boolean empty = !last.isEmpty();
        for (int r : last) {
            empty &= rungs.get(r).getElements().isEmpty();
        }
        if (!empty) {
            rungs.add(new Rung());
        }
        renumber();
    }

    /**
     * Numbers the rungs from 0 in order and their sub-rungs from 1 within each block.
     */
    private void renumber() {
        int rung = -1;
        int sub = 0;
        for (int r = 0; r < rungs.size(); r++) {
            Rung row = rungs.get(r);
            sub = r > 0 && row.getSubRungNumber() != 0 ? sub + 1 : 0;
            rung += sub == 0 ? 1 : 0;
            row.setRungNumber(rung);
            row.setSubRungNumber(sub);
        }
    }

    /**
     * The rows and their cells as they are now, for restore.
     */
    public Object snapshot() {
        List<Object[]> saved = new ArrayList<>();
        for (Rung r : rungs) {
            saved.add(new Object[]{r, r.copyElements()});
        }
        return saved;
    }

    @SuppressWarnings("unchecked")
    public void restore(Object snapshot) {
        rungs.clear();
        for (Object[] saved : (List<Object[]>) snapshot) {
            Rung r = (Rung) saved[0];
            r.restoreElements((List<RungElement>) saved[1]);
            rungs.add(r);
        }
        renumber();
        fireChanged();
    }

    public void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the change listeners; edits of an instruction's own values call it too.
     */
    public void fireChanged() {
        for (Runnable l : listeners) {
            l.run();
        }
    }
}
