/*
 * Asks the CPU for the values of tags by name, after writing the given values to their tags.
 * Values travel as text, as the data view and the dialogs show them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TagValueRequest extends CommRequest {

    private final ArrayList<String> names;
    private final HashMap<String, String> values;

    public TagValueRequest(Collection<String> names, Map<String, String> values) {
        this.names = new ArrayList<>(names);
        this.values = new HashMap<>(values);
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public HashMap<String, String> getValues() {
        return values;
    }
}
