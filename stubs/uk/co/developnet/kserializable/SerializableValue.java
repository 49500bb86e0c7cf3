// Stand-in for the kserializable library (uk.co.developnet.kserializable), which is not available
// from any registry. Written from its callers in this project, not from the library's source.
package uk.co.developnet.kserializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of every serialisable value. On the wire a value is one type tag byte followed by its
 * payload; tables and vectors nest further tagged values in their payload.
 *
 * The callers read and write through the methods named {@code a}, so those names are kept.
 */
public abstract class SerializableValue {

    static final byte TAG_NULL = 0;
    static final byte TAG_STRING = 1;
    static final byte TAG_INTEGER = 2;
    static final byte TAG_LONG = 3;
    static final byte TAG_BOOLEAN = 4;
    static final byte TAG_VECTOR = 5;
    static final byte TAG_HASHTABLE = 6;
    static final byte TAG_BYTES = 7;

    SerializableValue() {
    }

    abstract byte tag();

    abstract void writePayload(DataOutputStream out) throws IOException;

    abstract void readPayload(DataInputStream in) throws IOException;

    /**
     * Writes the type tag and then the payload.
     */
    public void a(DataOutputStream out) throws IOException {
        out.writeByte(tag());
        writePayload(out);
        out.flush();
    }

    /**
     * Reads a value written by {@link #a(DataOutputStream)} into this instance, replacing its
     * content. The tag read must be this value's own type.
     */
    public void a(DataInputStream in) throws IOException {
        byte found = in.readByte();
        if (found != tag()) {
            throw new IOException("Expected type tag " + tag() + " but found " + found);
        }
        readPayload(in);
    }

    /**
     * Writes a value that may be null (tag only).
     */
    static void writeValue(DataOutputStream out, SerializableValue value) throws IOException {
        if (value == null) {
            out.writeByte(TAG_NULL);
        } else {
            out.writeByte(value.tag());
            value.writePayload(out);
        }
    }

    /**
     * Reads one tagged value of any type. Returns null for the null tag.
     */
    static SerializableValue readValue(DataInputStream in) throws IOException {
        byte tag = in.readByte();
        SerializableValue value;
        switch (tag) {
            case TAG_NULL:
                return null;
            case TAG_STRING:
                value = new SerializableString();
                break;
            case TAG_INTEGER:
                value = new SerializableInteger();
                break;
            case TAG_LONG:
                value = new SerializableLong();
                break;
            case TAG_BOOLEAN:
                value = new SerializableBoolean();
                break;
            case TAG_VECTOR:
                value = new SerializableVector();
                break;
            case TAG_HASHTABLE:
                value = new SerializableHashtable();
                break;
            case TAG_BYTES:
                value = new SerializableBytes();
                break;
            default:
                throw new IOException("Unknown type tag " + tag);
        }
        value.readPayload(in);
        return value;
    }

    static int readLength(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("Negative length " + length);
        }
        return length;
    }
}
