// Part of the stand-in for the bank's servers: conversion between the command tables on the
// wire (uk.co.developnet.kserializable) and plain Java maps, lists and values.
package bankserver;

import uk.co.developnet.kserializable.SerializableBoolean;
import uk.co.developnet.kserializable.SerializableBytes;
import uk.co.developnet.kserializable.SerializableHashtable;
import uk.co.developnet.kserializable.SerializableInteger;
import uk.co.developnet.kserializable.SerializableLong;
import uk.co.developnet.kserializable.SerializableString;
import uk.co.developnet.kserializable.SerializableValue;
import uk.co.developnet.kserializable.SerializableVector;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class Wire {

    private Wire() {
    }

    static Map<String, Object> toJava(SerializableHashtable table) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<SerializableString, SerializableValue> e : table.getValue().entrySet()) {
            out.put(e.getKey().getValue(), value(e.getValue()));
        }
        return out;
    }

    static Object value(SerializableValue v) {
        if (v instanceof SerializableString) return ((SerializableString) v).getValue();
        if (v instanceof SerializableInteger) return ((SerializableInteger) v).getValue();
        if (v instanceof SerializableLong) return ((SerializableLong) v).getValue();
        if (v instanceof SerializableBoolean) return ((SerializableBoolean) v).getValue();
        if (v instanceof SerializableBytes) return ((SerializableBytes) v).getValue();
        if (v instanceof SerializableHashtable) return toJava((SerializableHashtable) v);
        if (v instanceof SerializableVector) {
            List<Object> list = new ArrayList<>();
            for (SerializableValue x : ((SerializableVector) v).getValue()) list.add(value(x));
            return list;
        }
        return null;
    }

    /** Null values are left out of tables (the app's Hashtable cannot hold them). */
    @SuppressWarnings("unchecked")
    static SerializableValue toSerializable(Object o) {
        if (o == null) return null;
        if (o instanceof SerializableValue) return (SerializableValue) o;
        if (o instanceof String) return new SerializableString((String) o);
        if (o instanceof Boolean) return new SerializableBoolean((Boolean) o);
        if (o instanceof Integer) return new SerializableInteger((Integer) o);
        if (o instanceof Long) return new SerializableLong((Long) o);
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) return new SerializableInteger((int) d);
            return new SerializableString(String.valueOf(d));
        }
        if (o instanceof byte[]) return new SerializableBytes((byte[]) o);
        if (o instanceof Map) {
            Hashtable<SerializableString, SerializableValue> t = new Hashtable<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                SerializableValue v = toSerializable(e.getValue());
                if (v != null && e.getKey() != null) t.put(new SerializableString(e.getKey()), v);
            }
            return new SerializableHashtable(t);
        }
        if (o instanceof List) {
            Vector<SerializableValue> v = new Vector<>();
            for (Object x : (List<Object>) o) v.add(toSerializable(x));
            return new SerializableVector(v);
        }
        return new SerializableString(String.valueOf(o));
    }
}
