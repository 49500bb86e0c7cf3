// Stand-in for the kserializable library (uk.co.developnet.kserializable), which is not available
// from any registry. Written from its callers in this project, not from the library's source.
package uk.co.developnet.kserializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * A table from {@link SerializableString} keys to values; the top-level message of the bank
 * protocol. Payload: int entry count, then per entry the key and the value, each as a tagged
 * value. Values may be nested tables or vectors.
 */
public class SerializableHashtable extends SerializableValue {

    private final Hashtable<SerializableString, SerializableValue> value;

    /**
     * An empty table, to be filled by {@link #a(DataInputStream)}.
     */
    public SerializableHashtable() {
        this.value = new Hashtable<>();
    }

    /**
     * Wraps the given table (not copied).
     */
    public SerializableHashtable(Hashtable<SerializableString, SerializableValue> value) {
        this.value = value != null ? value : new Hashtable<>();
    }

    public Hashtable<SerializableString, SerializableValue> getValue() {
        return value;
    }

    @Override
    byte tag() {
        return TAG_HASHTABLE;
    }

    @Override
    void writePayload(DataOutputStream out) throws IOException {
        synchronized (value) {
            out.writeInt(value.size());
            for (Map.Entry<SerializableString, SerializableValue> entry : value.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        }
    }

    @Override
    void readPayload(DataInputStream in) throws IOException {
        int size = readLength(in);
        Hashtable<SerializableString, SerializableValue> read = new Hashtable<>();
        for (int i = 0; i < size; i++) {
            SerializableValue key = readValue(in);
            if (!(key instanceof SerializableString)) {
                throw new IOException("Table key is not a string: " + key);
            }
            SerializableValue element = readValue(in);
            if (element == null) {
                throw new IOException("Null value for table key " + key);
            }
            read.put((SerializableString) key, element);
        }
        value.clear();
        value.putAll(read);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerializableHashtable && value.equals(((SerializableHashtable) o).value);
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
