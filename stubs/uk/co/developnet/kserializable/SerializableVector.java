// Stand-in for the kserializable library (uk.co.developnet.kserializable), which is not available
// from any registry. Written from its callers in this project, not from the library's source.
package uk.co.developnet.kserializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An ordered list of values. Payload: int element count, then each element as a tagged value
 * (a null element is written as the null tag, so the size is kept).
 */
public class SerializableVector extends SerializableValue {

    private final Vector<SerializableValue> value;

    SerializableVector() {
        this.value = new Vector<>();
    }

    public SerializableVector(Vector<SerializableValue> value) {
        this.value = value != null ? value : new Vector<>();
    }

    public Vector<SerializableValue> getValue() {
        return value;
    }

    @Override
    byte tag() {
        return TAG_VECTOR;
    }

    @Override
    void writePayload(DataOutputStream out) throws IOException {
        synchronized (value) {
            out.writeInt(value.size());
            for (SerializableValue element : value) {
                writeValue(out, element);
            }
        }
    }

    @Override
    void readPayload(DataInputStream in) throws IOException {
        int size = readLength(in);
        Vector<SerializableValue> read = new Vector<>();
        for (int i = 0; i < size; i++) {
            read.add(readValue(in));
        }
        value.clear();
        value.addAll(read);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerializableVector && value.equals(((SerializableVector) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
