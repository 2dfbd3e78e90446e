/*
 * The instructions the ladder editor offers, by category. Each category has a colour the editor
 * paints its instructions in; the colours the user picks and the user's favourite instructions
 * belong to the current project and are saved with it.
 */
package com.renlalio.common.model.instruction;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.renlalio.common.model.project.AdcProject;

import unnamed.AppContext;

public class InstructionCatalog {

    private static final List<Category> categories = Arrays.asList(
            new Category("Process Control", new Color(255, 204, 153),
                    new Instruction("PID", "PID Loop", AdcInst_PID.class)),
            new Category("Program Control", new Color(173, 216, 230),
                    new Instruction("FB", "Function Block", AdcFunctionBlock.class)));

    private InstructionCatalog() {
    }

    public static List<Category> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    /**
     * The favourite instructions of the current project in the order they were added.
     */
    public static List<Instruction> getFavorites() {
        List<Instruction> list = new ArrayList<>();
        for (String name : project().getFavoriteInstructions()) {
            Class<?> c = Instruction.getInstructionClassByName(name);
            if (c != null) {
                list.add(Instruction.getInstruction(c));
            }
        }
        return list;
    }

    public static void addFavorite(Instruction inst) {
        List<String> favorites = project().getFavoriteInstructions();
        if (inst != null && !favorites.contains(inst.getShortCut())) {
            favorites.add(inst.getShortCut());
        }
    }

    private static AdcProject project() {
        return AppContext.getCurrentProject();
    }

    public static class Category {

        private final String name;
        private final Color defaultColor;
        private final List<Instruction> instructions;

        private Category(String name, Color defaultColor, Instruction... instructions) {
            this.name = name;
            this.defaultColor = defaultColor;
            this.instructions = Arrays.asList(instructions);
            for (Instruction inst : instructions) {
                inst.category = this;
            }
        }

        /**
         * The category of that name, or null.
         */
        public static Category getCategory(String name) {
            for (Category c : categories) {
                if (c.name.equals(name)) {
                    return c;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public List<Instruction> getInstructions() {
            return instructions;
        }

        /**
         * The colour the current project gives the category, else its default.
         */
        public Color getColor() {
            Integer rgb = project().getCategoryColors().get(name);
            return rgb == null ? defaultColor : new Color(rgb);
        }

        public void setColor(Color color) {
            project().getCategoryColors().put(name, color.getRGB());
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class Instruction {

        private final String shortCut;
        private final String name;
        private final Class<? extends AdcInstruction> instructionClass;
        private Category category;

        private Instruction(String shortCut, String name, Class<? extends AdcInstruction> instructionClass) {
            this.shortCut = shortCut;
            this.name = name;
            this.instructionClass = instructionClass;
        }

        /**
         * The catalog entry of the instruction class, or null when the catalog has none.
         */
        public static Instruction getInstruction(Class<?> c) {
            for (Category cat : categories) {
                for (Instruction inst : cat.instructions) {
                    if (inst.instructionClass == c) {
                        return inst;
                    }
                }
            }
            return null;
        }

        /**
         * The class of the instruction whose short cut or name this is (case ignored), or null.
         */
        public static Class<? extends AdcInstruction> getInstructionClassByName(String name) {
            for (Category cat : categories) {
                for (Instruction inst : cat.instructions) {
                    if (inst.shortCut.equalsIgnoreCase(name) || inst.name.equalsIgnoreCase(name)) {
                        return inst.instructionClass;
                    }
                }
            }
            return null;
        }

        public String getShortCut() {
            return shortCut;
        }

        public String getName() {
            return name;
        }

        public Class<? extends AdcInstruction> getInstructionClass() {
            return instructionClass;
        }

        public Category getCategory() {
            return category;
        }

        /**
         * A new instruction of this kind with no operands.
         */
        public AdcInstruction newInstance() {
            try {
                return instructionClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String toString() {
            return shortCut;
        }
    }
}
