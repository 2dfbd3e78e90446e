/*
 * Properties: shows the properties of the selected gadgets in the property grid.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class PropertiesAction extends EditorAction {

    public PropertiesAction() {
        super("Properties");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        content().showProperties(null);
    }
}
