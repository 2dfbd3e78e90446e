/*
 * The undoable change a config panel saves: it writes the collected values into one part of a
 * device's model, by property name, when it is made, and writes the values they replaced back on
 * undo. The panel queues one per changed part in a CommandQueue batch, so OK is one undo step.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

import com.renlalio.common.model.DeviceModel;
import com.renlalio.common.model.ModelObject;

public class ConfigChangeEvent extends AbstractUndoableEdit {

    private final DeviceModel owner;
    private final ModelObject target;
    private final Map<String, Object> values;
    private final Map<String, Object> oldValues = new HashMap<>();

    public ConfigChangeEvent(DeviceModel owner, ModelObject target, HashMap<String, Object> values) {
        this.owner = owner;
        this.target = target;
        this.values = new HashMap<>(values);
        values.keySet().forEach(key -> oldValues.put(key, target.getProperty(key)));
        apply(this.values);
    }

    private void apply(Map<String, Object> properties) {
        properties.forEach(target::setProperty);
    }

    @Override
    public void undo() {
        super.undo();
        apply(oldValues);
    }

    @Override
    public void redo() {
        super.redo();
        apply(values);
    }

    @Override
    public String getPresentationName() {
        return "Configure " + owner.getDeviceName();
    }
}
