/*
 * A reply from a device to a CommRequest.
 */
package unnamed;

import java.io.Serializable;

public class CommResponse implements Serializable {
}
