/*
 * The result of a route check: 0 when the route is whole, otherwise the number (from 1) of the
 * first hop that cannot be reached.
 */
package unnamed;

public class RouteCheckResponse extends CommResponse {

    private final int resultCode;

    public RouteCheckResponse(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
