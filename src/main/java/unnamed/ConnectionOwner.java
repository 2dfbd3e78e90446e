/*
 * A message tab of the EtherNet/IP device panel: it edits one message, which it gives to the
 * panel and to its message data editors, and checks and collects its changes for the panel.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;

public interface ConnectionOwner {

    AdcEthernetIPMessage getMessage();

    /** The tab's title. */
    default String getMessageName() {
        return getMessage().getName();
    }

    List<ConfigItem> getConfigItems();

    boolean hasChanges();

    /** Adds the changed values of the message and its data, keyed by the part they belong to. */
    HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> changes);

    boolean verify();

    /** Recomputes which fields may be edited, as after the structure's use changed. */
    void refreshView();

    /** The structure selector the tab's tag bindings are registered with. */
    StructureSelector getTagModel();

    /** The most bytes the message's data may hold. */
    Integer getConnectionLimit();

    /** Whether an RPI other than the usual one may be kept. */
    boolean allowsOverride();
}
