// Stand-in for the kserializable library (uk.co.developnet.kserializable), which is not available
// from any registry. Written from its callers in this project, not from the library's source.
package uk.co.developnet.kserializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A byte array. Payload: int length (-1 for null) then the bytes.
 */
public class SerializableBytes extends SerializableValue {

    private byte[] value;

    SerializableBytes() {
    }

    public SerializableBytes(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    byte tag() {
        return TAG_BYTES;
    }

    @Override
    void writePayload(DataOutputStream out) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(value.length);
        out.write(value);
    }

    @Override
    void readPayload(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length == -1) {
            value = null;
            return;
        }
        if (length < 0) {
            throw new IOException("Negative length " + length);
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        value = bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerializableBytes && Arrays.equals(value, ((SerializableBytes) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return Arrays.toString(value);
    }
}
