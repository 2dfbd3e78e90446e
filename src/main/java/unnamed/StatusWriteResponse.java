/*
 * The result of a status write: 0 written, 1 address outside memory, 2 data runs past its end.
 */
package unnamed;

public class StatusWriteResponse extends CommResponse {

    private final byte resultCode;

    public StatusWriteResponse(byte resultCode) {
        this.resultCode = resultCode;
    }

    public byte getResultCode() {
        return resultCode;
    }
}
