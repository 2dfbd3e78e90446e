/*
 * Drops on the page canvases: a gadget type dragged from the palette is added to the active page
 * at the drop point (unscaled from the zoom) and selected. The canvases it serves are registered
 * as its listeners.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;

public class HTMLTransferHandler extends TransferHandler {

    /** Put before a gadget type's name in the dragged text. */
    public static final String GADGET_PREFIX = "gadget:";

    private final List<Component> listeners = new ArrayList<Component>();

    public void addTransferHandlerListener(Component canvas) {
        listeners.add(canvas);
    }

    public List<Component> getTransferHandlerListeners() {
        return listeners;
    }

    /**
     * The text that carries a gadget type in a drag.
     */
    public static Transferable createTransferable(GadgetCatalog.GadgetType type) {
        return new StringSelection(GADGET_PREFIX + type.name());
    }

    private static GadgetCatalog.GadgetType typeOf(Transferable t) {
        try {
            String text = (String) t.getTransferData(DataFlavor.stringFlavor);
            return text.startsWith(GADGET_PREFIX) ? GadgetCatalog.GadgetType.valueOf(text.substring(GADGET_PREFIX.length())) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.isDataFlavorSupported(DataFlavor.stringFlavor) && (!support.isDrop() || listeners.contains(support.getComponent()));
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        GadgetCatalog.GadgetType type = typeOf(support.getTransferable());
        if (type == null) {
            return false;
        }
        Point p = support.isDrop() ? support.getDropLocation().getDropPoint() : new Point(HTMLEditorContent.NEW_GADGET_OFFSET, HTMLEditorContent.NEW_GADGET_OFFSET);
        Point at = support.isDrop() ? BaseGadget.toUnscaledPoint(p.x, p.y) : p;
        BaseGadget gadget = HTMLEditorContent.getInstance().addGadget(at, type, true, null);
        if (gadget != null && support.getComponent() instanceof JComponent) {
            support.getComponent().requestFocusInWindow();
        }
        return gadget != null;
    }
}
