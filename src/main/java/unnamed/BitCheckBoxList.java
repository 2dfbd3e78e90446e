/*
 * Checkbox list that disables the box at each list index whose bit the owning PackedBitsComboBox
 * reports as locked, reaching the combo through the chooser panel.
 */
package unnamed;

import com.jidesoft.combobox.CheckBoxListChooserPanel;

import javax.swing.ListModel;

class BitCheckBoxList extends CheckBoxListChooserPanel.CheckBoxListWithResourceProvider {
    final BitChooserPanel chooser;

    BitCheckBoxList(BitChooserPanel chooserPanel, ListModel listModel) {
        super(chooserPanel, listModel);
        chooser = chooserPanel;
    }

    public boolean isCheckBoxEnabled(int bitIndex) {
        return chooser.packedBits.isBitEditable(bitIndex);
    }
}
