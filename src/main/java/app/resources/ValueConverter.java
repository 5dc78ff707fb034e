/*
 * Builds script-runtime Values from two sources and throws IllegalArgumentException for types it
 * does not handle. Entity trees use type codes to select string, number, boolean or a named
 * command whose children convert recursively. Plain Java strings, numbers, booleans, maps and
 * lists convert likewise, recursing into nested maps and lists.
 */
package app.resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import runtime.BooleanValue;
import runtime.CommandValue;
import runtime.Entity;
import runtime.NumberValue;
import runtime.ObjectValue;
import runtime.StringValue;
import runtime.Value;

public final class ValueConverter {
    public static Value fromEntity(Entity entity) {
        if (entity == null) {
            return Value.UNDEFINED;
        }
        // type codes are one-based
        int type = entity.getType() - 1;
        // After the shift, 1 means string, 2 number, 3 boolean and 4 command; for example,
        // getType() 3 becomes 2, a number. A raw code of 1 becomes 0 and is rejected. A missing
        // number or boolean is passed on as null.
        if (type == 1) {
            return entity.hasStringValue() ? new StringValue(entity.getStringValue()) : Value.EMPTY_STRING;
        }
        if (type == 2) {
            return new NumberValue(entity.hasNumberValue() ? entity.getNumberValue() : null);
        }
        if (type == 3) {
            return new BooleanValue(entity.hasBooleanValue() ? entity.getBooleanValue() : null);
        }
        if (type != 4) {
            throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
        }
        List<Entity> children = entity.getChildren();
        ArrayList<Value> values = new ArrayList<>();
        for (Entity child : children) {
            // A null child converts to UNDEFINED rather than failing the whole tree.
            values.add(fromEntity(child));
        }
        return new CommandValue(entity.getName(), values);
    }

    /**
     * Long and Integer are widened to double, while other Number types such as Float hit the final
     * error.
     */
    public static Value fromObject(Object obj) {
        if (obj == null) {
            return Value.NULL;
        }
        if (obj instanceof String) {
            return new StringValue((String) obj);
        }
        if (obj instanceof Double) {
            return new NumberValue((Double) obj);
        }
        if (obj instanceof Long) {
            return new NumberValue(((Long) obj).doubleValue());
        }
        if (obj instanceof Integer) {
            return new NumberValue(((Integer) obj).doubleValue());
        }
        if (obj instanceof Boolean) {
            return new BooleanValue((Boolean) obj);
        }
        if (obj instanceof Map) {
            ObjectValue objectValue = new ObjectValue();
            Map map = (Map) obj;
            for (Object key : map.keySet()) {
                Value value = fromObject(map.get(key));
                // An entry with a null key is dropped, though its value was already converted.
                // Non-string keys are stored under their toString() form.
                if (key != null) {
                    if (!(key instanceof String)) {
                        key = key.toString();
                    }
                    objectValue.put((String) key, value);
                }
            }
            return objectValue;
        }
        if (!(obj instanceof List)) {
            throw new IllegalArgumentException("Invalid value type");
        }
        com.google.android.gms.internal.measurement.a_2 array = new com.google.android.gms.internal.measurement.a_2();
        Iterator it = ((List) obj).iterator();
        while (it.hasNext()) {
            Value element = fromObject(it.next());
            // Elements are inserted in list order at index array.o(), which is read again before
            // each insert.
            array.u(array.o(), element);
        }
        return array;
    }
}
