/*
 * A message a PLC sends on its own, for example when its run mode or memory changes, naming the
 * PLC it comes from by its IP address.
 */
package unnamed;

import java.io.Serializable;

public class PlcMessage implements Serializable {

    private final String originator;
    private final String event;

    public PlcMessage(String originator, String event) {
        this.originator = originator;
        this.event = event;
    }

    public String getOriginator() {
        return originator;
    }

    public String getEvent() {
        return event;
    }
}
