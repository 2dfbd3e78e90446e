/*
 * The palette of the HMI editor: one section per gadget category, holding a button for each
 * visible gadget type that has a gadget class. A click adds that gadget to the active page; a drag
 * drops it where it is released on a page.
 */
package unnamed;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

public class GadgetPalette extends JPanel {

    public GadgetPalette() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        for (GadgetCatalog.GadgetCategory category : GadgetCatalog.GadgetCategory.values()) {
            PaletteGroup group = new PaletteGroup(category.getName());
            for (GadgetCatalog.GadgetType type : category.getGadgetList()) {
                if (type.isVisible() && type.getCategory() == category && GadgetFactory.hasGadgetClass(type)) {
                    new GadgetPaletteButton(new GadgetPaletteButton.GadgetAction(type), group);
                }
            }
            if (group.getButtonCount() > 0) {
                add(group);
            }
        }
    }

    /**
     * The button of the gadget type, or null.
     */
    public GadgetPaletteButton findButton(GadgetCatalog.GadgetType type) {
        for (java.awt.Component c : getComponents()) {
            PaletteGroup group = (PaletteGroup) c;
            for (int i = 0; i < group.getButtonCount(); i++) {
                if (group.getButton(i) instanceof GadgetPaletteButton && ((GadgetPaletteButton) group.getButton(i)).getGadgetType() == type) {
                    return (GadgetPaletteButton) group.getButton(i);
                }
            }
        }
        return null;
    }

    /**
     * A button of the palette, placed in its section; dragging it drags its gadget type.
     */
    public static class PaletteButton extends JButton {

        private final PaletteGroup group;

        public PaletteButton(Action action, PaletteGroup group) {
            super(action);
            this.group = group;
            group.addButton(this);
            setTransferHandler(new TransferHandler() {
                @Override
                public int getSourceActions(JComponent c) {
                    return COPY;
                }

                @Override
                protected Transferable createTransferable(JComponent c) {
                    return c instanceof GadgetPaletteButton ? HTMLTransferHandler.createTransferable(((GadgetPaletteButton) c).getGadgetType()) : null;
                }
            });
            MouseAdapter drag = new MouseAdapter() {
                private Point press;

                @Override
                public void mousePressed(MouseEvent e) {
                    press = e.getPoint();
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    if (press != null && press.distance(e.getPoint()) > 5) {
                        press = null;
                        getTransferHandler().exportAsDrag(PaletteButton.this, e, TransferHandler.COPY);
                    }
                }
            };
            addMouseListener(drag);
            addMouseMotionListener(drag);
        }

        public PaletteGroup getGroup() {
            return group;
        }
    }
}
