/*
 * Checks that every module on the request's route can be reached.
 */
package unnamed;

public class RouteCheckRequest extends CommRequest {
}
