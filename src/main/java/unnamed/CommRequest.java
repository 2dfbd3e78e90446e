/*
 * A request sent to a device. A request with a route goes through the modules in the route's
 * slots, in order, before it reaches its target.
 */
package unnamed;

import java.io.Serializable;

public class CommRequest implements Serializable {

    private int[] route;

    public int[] getRoute() {
        return route;
    }

    public void setRoute(int[] route) {
        this.route = route;
    }
}
