// Stand-in for the kserializable library (uk.co.developnet.kserializable), which is not available
// from any registry. Written from its callers in this project, not from the library's source.
package uk.co.developnet.kserializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A 32-bit integer. Payload: the int.
 */
public class SerializableInteger extends SerializableValue {

    private int value;

    SerializableInteger() {
    }

    public SerializableInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    byte tag() {
        return TAG_INTEGER;
    }

    @Override
    void writePayload(DataOutputStream out) throws IOException {
        out.writeInt(value);
    }

    @Override
    void readPayload(DataInputStream in) throws IOException {
        value = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerializableInteger && value == ((SerializableInteger) o).value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
