// Stand-in for the kserializable library (uk.co.developnet.kserializable), which is not available
// from any registry. Written from its callers in this project, not from the library's source.
package uk.co.developnet.kserializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * A string, also used as the key type of {@link SerializableHashtable}, so equality and hash
 * follow the wrapped string. Payload: int byte length (-1 for null) then the UTF-8 bytes.
 */
public class SerializableString extends SerializableValue {

    private String value;

    SerializableString() {
    }

    public SerializableString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    byte tag() {
        return TAG_STRING;
    }

    @Override
    void writePayload(DataOutputStream out) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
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
        value = new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerializableString && Objects.equals(value, ((SerializableString) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
