// Stand-in for the platform library: enum constants by name.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.reflect;

/**
 * Looks up enum constants by their name.
 */
public final class EnumHelper {

    private EnumHelper() {
    }

    /**
     * Returns the constant with the given name; an exact match wins, otherwise the case is
     * ignored.
     *
     * @throws IllegalArgumentException when no constant has that name, or the name is null
     */
    public static <E extends Enum<E>> E getEnumValue(Class<E> cls, String name) {
        if (name == null) {
            throw new IllegalArgumentException("null is no constant of " + cls.getName());
        }
        E[] constants = cls.getEnumConstants();
        if (constants == null) {
            throw new IllegalArgumentException(cls.getName() + " is not an enum");
        }
        E match = null;
        for (E c : constants) {
            if (c.name().equals(name)) {
                return c;
            }
            if (match == null && c.name().equalsIgnoreCase(name)) {
                match = c;
            }
        }
        if (match == null) {
            throw new IllegalArgumentException("\"" + name + "\" is no constant of " + cls.getName());
        }
        return match;
    }
}
