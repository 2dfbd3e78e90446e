/*
 * The CPU's answer to a byte query: result code 0 when served, the CPU's run mode before the query
 * (1 = RUN, 2 = RUN debugging) as status, and the bytes read.
 */
package unnamed;

public class ByteQueryResponse extends CommResponse {

    private final int resultCode;
    private final byte returnStatus;
    private final byte[] returnInfo;

    public ByteQueryResponse(int resultCode, byte returnStatus, byte[] returnInfo) {
        this.resultCode = resultCode;
        this.returnStatus = returnStatus;
        this.returnInfo = returnInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public byte getReturnStatus() {
        return returnStatus;
    }

    public byte[] getReturnInfo() {
        return returnInfo;
    }
}
