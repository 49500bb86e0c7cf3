// Stand-in for the kserializable library (uk.co.developnet.kserializable), which is not available
// from any registry. Written from its callers in this project, not from the library's source.
package uk.co.developnet.kserializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A boolean. Payload: one byte, 1 for true and 0 for false.
 */
public class SerializableBoolean extends SerializableValue {

    private boolean value;

    SerializableBoolean() {
    }

    public SerializableBoolean(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    byte tag() {
        return TAG_BOOLEAN;
    }

    @Override
    void writePayload(DataOutputStream out) throws IOException {
        out.writeBoolean(value);
    }

    @Override
    void readPayload(DataInputStream in) throws IOException {
        value = in.readBoolean();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerializableBoolean && value == ((SerializableBoolean) o).value;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
