/*
 * Tests the ladder program model and its project file round trip. A multi-row instruction such as
 * PID fills a main rung plus sub-rungs that hold AdcInst_NULL placeholders, and inserting onto a
 * placeholder shifts the whole block. The tests also cover snapshot and restore, and ProjectFiles
 * saving and reopening rungs, tag links, favourites and category colours, including an older XML
 * layout. State is shared globally through AppContext's current project and InstructionCatalog, as
 * the read-back through getCurrentProject shows.
 */
package com.renlalio.common.model.rll;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renlalio.apps.pac.launcher.ProjectFiles;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

import unnamed.AppContext;

class LadderProgramTest {

    @TempDir
    Path dir;

    /**
     * Sets only the structure operand to the given tag name. The other operands stay unset, which
     * the save test relies on when it expects a null SET_POINT.
     */
    static AdcInst_PID pid(String loop) {
        AdcInst_PID pid = new AdcInst_PID();
        pid.setDataOperand(AdcInst_PID.STRUCTURE, new AdcDataOperand(loop));
        return pid;
    }

    @Test
    void multiRowInstructionsAddSubRungsAndPlaceholdersAndMakeRoomInTheirBlock() {
        // A new program starts empty, and addEndRung adds the single closing rung.
        AdcRllProgram program = new AdcRllProgram();
        program.addEndRung();
        // A function block at column 1 of rung 0 leaves two rungs, with the end rung still last.
        program.insertInstruction(0, 1, new AdcFunctionBlock());
        assertEquals(2, program.getRungs().size(), "an empty rung stays at the end");
        // A PID at column 3 takes three rows: rung 0 plus sub-rungs 1 and 2, which hold
        // placeholders. That makes the block of rung 1 the indices 0, 1 and 2, and the main rungs
        // 0 and 3, where 3 is the end rung.
        program.insertInstruction(0, 3, pid("Loop1"));
        assertEquals(Arrays.asList(0, 1, 2), program.getRungBlockIndices(1));
        assertEquals(Arrays.asList(0, 3), program.getMainRungIndexes());
        // Each placeholder records its row within the block, so the one on sub-rung 2 has position
        // 2, and the end rung is numbered 1.
        assertEquals(2, ((AdcInst_NULL) program.getRung(2).getInstruction(3)).getPosition());
        assertEquals(2, program.getRung(2).getSubRungNumber());
        assertEquals(1, program.getRung(3).getRungNumber());

        // A function block dropped on the placeholder below the PID moves the PID's whole column right.
        Object before = program.snapshot();
        // Dropping a function block on the placeholder cell at row 1, column 3 moves the PID and
        // its placeholders from column 3 to column 5, and column 3 of rung 0 becomes empty.
        program.insertInstruction(1, 3, new AdcFunctionBlock());
        assertTrue(program.getRung(1).getInstruction(3) instanceof AdcFunctionBlock);
        assertTrue(program.getRung(0).getInstruction(5) instanceof AdcInst_PID);
        assertTrue(program.getRung(2).getInstruction(5) instanceof AdcInst_NULL);
        assertNull(program.getRung(0).getInstruction(3));
        // This is the highest occupied column, and -1 for the end rung, which holds no
        // instruction.
        assertEquals(5, program.getRung(0).getLastProgrammedElementPosition());
        assertEquals(-1, program.getRung(3).getLastProgrammedElementPosition());
        assertEquals(3, program.getEffectiveRungs().size());

        // restore returns the PID to column 3 and the placeholders to their original rows.
        program.restore(before);
        assertTrue(program.getRung(0).getInstruction(3) instanceof AdcInst_PID);
        assertEquals(1, ((AdcInst_NULL) program.getRung(1).getInstruction(3)).getPosition());
    }

    @Test
    void programFavoritesAndCategoryColoursAreSavedWithTheProject() throws Exception {
        AdcProject project = new AdcProject();
        // The tag must exist so that, after reopening, the PID's structure operand can resolve to
        // it.
        project.getTagDatabase().addTag(new AdcTag("Loop1", AdcDataType.INTEGER));
        AdcTask task = new AdcTask("Main");
        project.getTasks().add(task);
        AppContext.setCurrentProject(project);
        task.getProgram().addEndRung();
        task.getProgram().insertInstruction(0, 3, pid("Loop1"));
        task.getProgram().getRung(0).setComment("Heater");
        // The favourites and the category colour are catalog state rather than project fields, yet
        // the test expects them to come back from the file.
        InstructionCatalog.addFavorite(InstructionCatalog.Instruction.getInstruction(AdcInst_PID.class));
        InstructionCatalog.Category.getCategory("Process Control").setColor(Color.MAGENTA);

        File file = dir.resolve("ladder.pac").toFile();
        assertTrue(ProjectFiles.save(file));
        // newProject resets the category colour to the default (255, 204, 153), so seeing MAGENTA
        // after open proves the colour was read from the file.
        ProjectFiles.newProject();
        assertEquals(new Color(255, 204, 153), InstructionCatalog.Category.getCategory("Process Control").getColor());
        assertTrue(ProjectFiles.open(file));

        AdcRllProgram read = AppContext.getCurrentProject().getTasks().get(0).getProgram();
        assertEquals("Heater", read.getRung(0).getComment());
        AdcInst_PID inst = (AdcInst_PID) read.getRung(0).getInstruction(3);
        assertEquals("Loop1", inst.getStructureName().getTagName());
        // Unset operands stay null through the round trip.
        assertNull(inst.getDataOperand(AdcInst_PID.SET_POINT));
        // The operand links to the very tag object in the reopened database.
        assertSame(AppContext.getCurrentProject().getTagDatabase().findTag("Loop1"), inst.getStructureName().getTag());
        assertEquals(1, ((AdcInst_NULL) read.getRung(1).getInstruction(3)).getPosition());
        assertEquals(Arrays.asList(0, 3), read.getMainRungIndexes());
        // The favourite list is restored with the PID first.
        assertEquals("PID", InstructionCatalog.getFavorites().get(0).getShortCut());
        assertEquals(Color.MAGENTA, InstructionCatalog.Category.getCategory("Process Control").getColor());
    }

    @Test
    void olderFileInstructionsAreReadThroughTheCastorMapping() throws Exception {
        File file = dir.resolve("old.pac").toFile();
        // The older layout is declared and encoded as ISO-8859-1. PID operands are positional: the
        // first is the structure, the empty second one leaves PROCESS_VARIABLE null, and the third
        // names SP even though no tag SP is defined.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
                + "<project version=\"1.5.0.0\" name=\"Line 1\"><task name=\"Main\"><program>"
                + "<rung number=\"0\" sub=\"0\"><cell column=\"1\"><pid><operand tag=\"Loop1\"/><operand/><operand tag=\"SP\"/></pid></cell></rung>"
                + "<rung number=\"0\" sub=\"1\"><cell column=\"1\"><null position=\"1\"/></cell></rung>"
                + "<rung number=\"0\" sub=\"2\"><cell column=\"1\"><null position=\"2\"/></cell><cell column=\"3\"><function-block/></cell></rung>"
                + "</program></task><tags><tag name=\"Loop1\" type=\"2\"/></tags></project>").getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(ProjectFiles.open(file));
        AdcRllProgram program = AppContext.getCurrentProject().getTasks().get(0).getProgram();
        AdcInst_PID pid = (AdcInst_PID) program.getRung(0).getInstruction(1);
        assertEquals("Loop1", pid.getStructureName().getTagName());
        assertNull(pid.getDataOperand(AdcInst_PID.PROCESS_VARIABLE));
        assertEquals("SP", pid.getDataOperand(AdcInst_PID.SET_POINT).getTagName());
        // The position attribute of each null element is read back onto its placeholder.
        assertEquals(2, ((AdcInst_NULL) program.getRung(2).getInstruction(1)).getPosition());
        List<Integer> block = program.getRungBlockIndices(2);
        // Sub-rung 2 is read as part of the block of rung 0, alongside rows 0 and 1.
        assertEquals(Arrays.asList(0, 1, 2), block);
        // The function-block element at column 3 of sub-rung 2 is read as a cell that holds an
        // instruction.
        assertTrue(program.getRung(2).getElement(3).containInstruction());
    }
}
