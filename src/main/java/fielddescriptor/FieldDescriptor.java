/*
 * Immutable pair of a field name and a map of properties keyed by class, with matching equals and
 * hashCode so descriptors compare by value. The of factory creates a descriptor with no
 * properties.
 */
package fielddescriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FieldDescriptor)) {
            return false;
        }

        FieldDescriptor fieldDescriptor = (FieldDescriptor) object;
        // Two descriptors are equal only when both the name and the properties map are equal.
        return !name.equals(fieldDescriptor.name) ? false : properties.equals(fieldDescriptor.properties);
    }

    @Override
    public String toString() {
        // Prints only the property values, not their class keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }

    @Override
    public int hashCode() {
        return (31 * name.hashCode()) + properties.hashCode();
    }
}
