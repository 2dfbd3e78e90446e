/*
 * Chooses whether a device's status and message tags are members of one structure, and its name.
 * The editor registers its tag bindings here; while the structure is used, each binding with a
 * tag name is bound to the member "structure.tagName" and can't be chosen by itself, and it goes
 * back to its loaded tag when the structure is no longer used. The editor is then told of the
 * change. The choice and the name are loaded from the editor's device.
 */
package unnamed;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.renlalio.common.model.DeviceModel;
import com.renlalio.common.model.ModelEditor;
import com.renlalio.common.model.instruction.AdcDataOperand;

public class StructureSelector extends JPanel {

    private final ModelEditor editor;
    private final CheckBoxField useStructure = new CheckBoxField("Use Structure");
    private final NameField structureName = new NameField(0, 16);
    private final List<ConfigItem> items = new ArrayList<>();

    public StructureSelector(ModelEditor editor) {
        super(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        this.editor = editor;
        structureName.setColumns(12);
        add(useStructure);
        add(new JLabel("Structure Name"));
        add(structureName);
        DeviceModel device = editor.getDevice();
        if (device != null) {
            useStructure.setValue(device.getProperty("UsingStructure"));
            structureName.setValue(device.getProperty("StructureName"));
        }
        structureName.setEnabled(isUsingStructure());
        useStructure.addActionListener(e -> structureChanged());
        structureName.setValueListener((field, old) -> {
            if (isUsingStructure()) {
                structureChanged();
            }
        });
    }

    /** Registers tag bindings and binds them as the structure's use asks. */
    public void setIndicators(List<? extends ConfigItem> indicators) {
        for (ConfigItem item : indicators) {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        apply(indicators, false);
    }

    public boolean isUsingStructure() {
        return useStructure.isSelected();
    }

    public boolean isUsingStructureModified() {
        return useStructure.isModified();
    }

    /** The structure name. */
    public Object getValue() {
        return ((String) structureName.getValue()).trim();
    }

    public boolean isModified() {
        return structureName.isModified();
    }

    private void structureChanged() {
        structureName.setEnabled(isUsingStructure());
        apply(items, true);
        editor.onStructureChanged(this);
        editor.setTabsEnabled(!isUsingStructure());
    }

    /**
     * Binds tag-named bindings to their members while the structure is used; when its use was
     * just given up, gives them back their loaded tags.
     */
    private void apply(List<? extends ConfigItem> indicators, boolean changed) {
        for (ConfigItem item : indicators) {
            if (item instanceof TagIndicator && ((TagIndicator) item).getTagName() != null) {
                TagIndicator indicator = (TagIndicator) item;
                if (isUsingStructure()) {
                    indicator.setDefaultValue(new AdcDataOperand(getValue() + "." + indicator.getTagName()));
                    indicator.setEnabled(false);
                } else if (changed) {
                    indicator.reset();
                    indicator.setEnabled(true);
                }
            }
        }
    }
}
