/*
 * Provides a palette button that creates one type of gadget. The constructor takes its text and
 * icon from the gadget type held by its action, which must be a GadgetAction or the casts throw
 * ClassCastException. Clicking runs GadgetAction, which adds a gadget of that type to the current
 * editor content, selects it and moves keyboard focus to the active page's view.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorManager;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingConstants;

public class GadgetPaletteButton extends GadgetPalette.PaletteButton {

    public GadgetPaletteButton(Action action, PaletteGroup group) {
        super(action,group);
        this.setText(((GadgetAction)action).gadgetType.getName());
        this.setIcon(((GadgetAction)action).gadgetType.getCategoryIcon());
        this.setHorizontalAlignment(SwingConstants.LEFT);
    }
    
    public GadgetCatalog.GadgetType getGadgetType() {
        return ((GadgetAction) this.getAction()).gadgetType;
    }
    
    public static class GadgetAction extends AbstractAction {

        private GadgetCatalog.GadgetType gadgetType;
        
        public GadgetAction(GadgetCatalog.GadgetType type) {
            this.gadgetType = type;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            
            HTMLEditorContent content = HTMLEditorManager.getInstance().getContent();
            // The same offset is used for x and y, so every new gadget appears at the same point.
            int offset = HTMLEditorContent.NEW_GADGET_OFFSET;
            BaseGadget gadget = content.addGadget(new Point(offset, offset), gadgetType, true, null);
            
            // addGadget can return null, in which case nothing is selected and focus is left
            // unchanged.
            if (gadget != null) {
                gadget.select();
                content.getActivePage().getViewport().getView().requestFocusInWindow();
            }
        }
        
    }
    
}
