/*
 * A device reached through a route: the slots of the modules a request passes, in order.
 */
package com.renlalio.common.model.system.routing;

public class RouteTarget {

    private final int[] route;

    public RouteTarget(int... route) {
        this.route = route;
    }

    public int[] getRoute() {
        return route;
    }
}
