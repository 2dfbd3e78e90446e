/*
 * Tab of an explicit message: the service code, class, instance and attribute of the CIP request,
 * and the array tag that holds its data.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcEthernetIPExpMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;

public class ExplicitMessageTab extends JPanel implements ConnectionOwner {

    /**
     * The constructor casts its argument to an explicit message, so any other message type throws
     * ClassCastException.
     */
    private final AdcEthernetIPExpMessage message;
    private final StructureSelector structure;
    /** The number fields by the property they edit. */
    private final Map<String, NumberTextField> fields = new LinkedHashMap<>();
    /**
     * The data array's tag is edited through an indicator bound to the data source with a
     * NUMBER_1D port.
     */
    private final TagIndicator dataArray = new TagIndicator();

    public ExplicitMessageTab(AdcEthernetIPMessage message, StructureSelector structure, boolean isNew) {
        super(new GridBagLayout());
        this.message = (AdcEthernetIPExpMessage) message;
        this.structure = structure;
        // Each addField takes the next grid row from fields.size(), so these four land on rows 0
        // to 3; the service code allows 0 to 255 and the other three allow 0 to 65535.
        addField("ServiceCode", "Service Code", 255, this.message.getServiceCode());
        addField("ClassId", "Class", 65535, this.message.getClassId());
        addField("Instance", "Instance", 65535, this.message.getInstance());
        addField("Attribute", "Attribute", 65535, this.message.getAttribute());
        dataArray.bind(AppContext.getDataSource(), new GadgetPort(PortType.NUMBER_1D, false, false));
        dataArray.setName("Data Array");
        dataArray.setValue(this.message.getDataArray());
        // After the four fields, fields.size() is 4, so the data array's label and indicator sit
        // on row 4; the indicator's vertical weight of 1 takes the spare height and keeps the rows
        // above at the top.
        add(new JLabel("Data Array"), new GridBagConstraints(0, fields.size(), 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(dataArray, new GridBagConstraints(1, fields.size(), 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    }

    private void addField(String property, String label, int max, int value) {
        // The field accepts numbers from 0 up to the given max.
        NumberTextField field = new NumberTextField(false, true, true, 0, max);
        field.setColumns(8);
        field.setValue(value);
        add(new JLabel(label), new GridBagConstraints(0, fields.size(), 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(field, new GridBagConstraints(1, fields.size(), 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        // The field is put in the map only after it is added, so fields.size() above still gave
        // this row's index.
        fields.put(property, field);
    }

    @Override
    public AdcEthernetIPMessage getMessage() {
        return message;
    }

    @Override
    public List<ConfigItem> getConfigItems() {
        // Only the data array is handed out as a config item; the number fields are not part of
        // this list.
        return Arrays.asList(dataArray);
    }

    @Override
    public boolean hasChanges() {
        return dataArray.isModified() || fields.values().stream().anyMatch(NumberTextField::isModified);
    }

    @Override
    public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> changes) {
        HashMap<String, Object> values = new HashMap<>();
        // Only modified values are collected, each under its property name; the data array goes
        // under "DataArray".
        fields.forEach((property, field) -> {
            if (field.isModified()) {
                values.put(property, field.getValue());
            }
        });
        if (dataArray.isModified()) {
            values.put("DataArray", dataArray.getValue());
        }
        // An unchanged tab adds no entry for its message, and the caller's map is returned with
        // this tab's changes added.
        if (!values.isEmpty()) {
            changes.put(message, values);
        }
        return changes;
    }

    /** Each number must be given. */
    @Override
    public boolean verify() {
        // A field whose value is null fails the check; the error names the message, and false
        // stops the save.
        if (fields.values().stream().anyMatch(field -> field.getValue() == null)) {
            MessageDialogs.showError(ButtonMenuHelper.windowOf(this), message.getName()
                    + ": the service code, class, instance and attribute are required.",
                    IconLoader.getString("apps/uilabels/AdcEthernetIPConfig", "ERROR"));
            return false;
        }
        return true;
    }

    @Override
    public void refreshView() {
    }

    @Override
    public StructureSelector getTagModel() {
        return structure;
    }

    @Override
    public Integer getConnectionLimit() {
        // A null result sets no connection limit for this tab.
        return null;
    }

    @Override
    public boolean allowsOverride() {
        return true;
    }
}
