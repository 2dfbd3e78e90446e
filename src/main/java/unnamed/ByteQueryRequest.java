/*
 * Asks the CPU for bytes: type 1 reads info[1] bytes of memory from address info[0], type 2 switches
 * the run mode to RUN (info[0] != 0; 2 with debugging) or STOP. While debugging, type 3 sets the
 * execute-outputs mode (info[0] != 0) and type 4 clears the breakpoints.
 */
package unnamed;

public class ByteQueryRequest extends CommRequest {

    private final byte type;
    private final long[] info;

    public ByteQueryRequest(byte type, long[] info) {
        this.type = type;
        this.info = info;
    }

    public byte getType() {
        return type;
    }

    public long[] getInfo() {
        return info;
    }
}
