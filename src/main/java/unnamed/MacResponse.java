/*
 * A unit's answer to a MAC request: 1 accepted, 0 refused.
 */
package unnamed;

public class MacResponse extends CommResponse {

    private final int responseFlag;

    public MacResponse(int responseFlag) {
        this.responseFlag = responseFlag;
    }

    public int getResponseFlag() {
        return responseFlag;
    }
}
