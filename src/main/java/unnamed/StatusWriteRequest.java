/*
 * Writes status bytes to CPU memory at an address: with flag 1 the data is written, with flag 0 the
 * same bytes are cleared. An int value is written as four bytes, most significant first.
 */
package unnamed;

import java.nio.ByteBuffer;

public class StatusWriteRequest extends CommRequest {

    private final long address;
    private final byte flag;
    private final byte[] data;
    private final int length;

    public StatusWriteRequest(long address, byte flag, int value) {
        this(address, flag, ByteBuffer.allocate(4).putInt(value).array(), 4);
    }

    public StatusWriteRequest(long address, byte flag, byte[] data, int length) {
        this.address = address;
        this.flag = flag;
        this.data = data;
        this.length = length;
    }

    public long getAddress() {
        return address;
    }

    public byte getFlag() {
        return flag;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
