/*
 * Turns a tree of Serializable wrapper values into plain Java objects. convertValue dispatches on
 * the wrapper type, and the vector and hashtable converters call back into it for each element.
 * Nested structures are therefore converted recursively to any depth, with scalars unwrapped to
 * String, Integer, Long, Boolean or byte[].
 */
package com.braroto.abancanetwork.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import uk.co.developnet.kserializable.SerializableBoolean;
import uk.co.developnet.kserializable.SerializableBytes;
import uk.co.developnet.kserializable.SerializableHashtable;
import uk.co.developnet.kserializable.SerializableInteger;
import uk.co.developnet.kserializable.SerializableLong;
import uk.co.developnet.kserializable.SerializableString;
import uk.co.developnet.kserializable.SerializableValue;
import uk.co.developnet.kserializable.SerializableVector;

public abstract class SerializableConverter {

    /**
     * Keys are unwrapped to strings. If two wrapper keys unwrap to the same string, the one
     * enumerated later overwrites the earlier. A value of a type convertValue does not recognise
     * yields null, which Hashtable.put rejects with a NullPointerException.
     */
    public static Hashtable<String, Object> convertHashtable(SerializableHashtable serializable) {
        final Hashtable<String, Object> fields = new Hashtable<>();
        final Hashtable<SerializableString, SerializableValue> orig = serializable.getValue();
        Enumeration<SerializableString> e = orig.keys();
        while (e.hasMoreElements()) {
            SerializableString key = e.nextElement();
            SerializableValue origV = orig.get(key);
            fields.put(convertString(key), convertValue(origV));
        }
        return fields;
    }

    /**
     * Keeps element order. Unrecognised element types become null entries, which Vector accepts.
     */
    public static Vector<Object> convertVector(SerializableVector serializable) {
        final Vector<SerializableValue> orig = serializable.getValue();
        final Vector<Object> fields = new Vector<>();
        for (SerializableValue origV : orig) {
            fields.add(convertValue(origV));
        }
        return fields;
    }

    public static String convertString(SerializableString serializable) {
        return serializable.getValue();
    }

    public static int convertInt(SerializableInteger serializable) {
        return serializable.getValue();
    }

    public static long convertLong(SerializableLong serializable) {
        return serializable.getValue();
    }

    public static boolean convertBoolean(SerializableBoolean serializable) {
        return serializable.getValue();
    }

    public static byte[] convertBytes(SerializableBytes serializable) {
        return serializable.getValue();
    }

    /**
     * The type checks run in a fixed order and the first match wins. Input of any other type,
     * including null, returns null. For example, a wrapped integer 5 comes back as an Integer
     * boxed from the int.
     */
    public static Object convertValue(SerializableValue serializable) {
        if (serializable instanceof SerializableString) {
            return convertString((SerializableString) serializable);
        }
        if (serializable instanceof SerializableInteger) {
            return convertInt((SerializableInteger) serializable);
        }
        if (serializable instanceof SerializableLong) {
            return convertLong((SerializableLong) serializable);
        }
        if (serializable instanceof SerializableBoolean) {
            return convertBoolean((SerializableBoolean) serializable);
        }
        if (serializable instanceof SerializableVector) {
            return convertVector((SerializableVector) serializable);
        }
        if (serializable instanceof SerializableHashtable) {
            return convertHashtable((SerializableHashtable) serializable);
        }
        if (serializable instanceof SerializableBytes) {
            return convertBytes((SerializableBytes) serializable);
        }
        return null;
    }

}
