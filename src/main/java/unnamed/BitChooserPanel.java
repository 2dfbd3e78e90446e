/*
 * Chooser panel for PackedBitsComboBox that builds its list as a BitCheckBoxList, so each checkbox
 * asks the combo whether its bit may change. After the standard list setup it also runs the
 * combo's own list setup, and it returns no button panel.
 */
package unnamed;

import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.converter.ConverterContext;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;

class BitChooserPanel extends CheckBoxListChooserPanel {
    final EthernetIpMessagePanel.PackedBitsComboBox packedBits;

    BitChooserPanel(EthernetIpMessagePanel.PackedBitsComboBox comboBox, ComboBoxModel model, Class type, ConverterContext context,
                    Action okAction, Action cancelAction) {
        super(model, type, context, okAction, cancelAction);
        packedBits = comboBox;
    }

    protected JList createList(ComboBoxModel model) {
        _listModel = createListModel(convertComboBoxModelToVector(model));
        return new BitCheckBoxList(this, _listModel);
    }

    @Override
    protected void setupList(JList list) {
        super.setupList(list);
        packedBits.setupList(list);
    }

     public Component createButtonPanel(int align) { return null; }
}
