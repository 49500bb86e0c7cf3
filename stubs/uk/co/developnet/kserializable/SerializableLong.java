// Stand-in for the kserializable library (uk.co.developnet.kserializable), which is not available
// from any registry. Written from its callers in this project, not from the library's source.
package uk.co.developnet.kserializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A 64-bit integer. Payload: the long.
 */
public class SerializableLong extends SerializableValue {

    private long value;

    SerializableLong() {
    }

    public SerializableLong(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    byte tag() {
        return TAG_LONG;
    }

    @Override
    void writePayload(DataOutputStream out) throws IOException {
        out.writeLong(value);
    }

    @Override
    void readPayload(DataInputStream in) throws IOException {
        value = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerializableLong && value == ((SerializableLong) o).value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
