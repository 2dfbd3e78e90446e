/*
 * Toolbar action that opens the help topic keyed "CROSS_REF" through AdcAppHelper.
 */
package unnamed;

import com.renlalio.helper.AdcAppHelper;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Shows the cross reference help
 */
public class HelpAction extends ToolbarAction {
    
    private static HelpAction instance=null;
    
    /**
     * Returns one lazily created shared instance.
     */
    public static synchronized HelpAction getInstance() {
        return (instance == null ? instance = new HelpAction() : instance);
    }
    
    /**
     * The constructor is public, so other instances can exist beside the shared one; no tooltip is
     * set.
     */
    public HelpAction() {
        super(IconLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_HELP"), 
          new ImageIcon(IconLoader.getImageUrl("apps/images/common/help.png")));
    }
    
    @Override
    public void performAction(ActionEvent ae) {
        AdcAppHelper.showTopic("CROSS_REF");
    }
}
