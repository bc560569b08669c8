// Stand-in for the platform library: class names.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.reflect;

/**
 * Class name helpers.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * Class name without its package; a nested class keeps its outer class, joined by a dot
     * (e.g. {@code ConnectionParamBean.ParameterBean}), an array ends with {@code []}.
     */
    public static String getSimpleClassName(Class<?> cls) {
        if (cls.isArray()) {
            return getSimpleClassName(cls.getComponentType()) + "[]";
        }
        String name = cls.getName();
        return name.substring(name.lastIndexOf('.') + 1).replace('$', '.');
    }
}
