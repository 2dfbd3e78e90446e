/*
 * The CPU's answer to a tag value request: the value of each tag asked for, by name.
 */
package unnamed;

import java.util.HashMap;

public class TagValueResponse extends CommResponse {

    private final HashMap<String, String> values;

    public TagValueResponse(HashMap<String, String> values) {
        this.values = values;
    }

    public HashMap<String, String> getValues() {
        return values;
    }
}
