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
     * (e.g. {@code ConnectionParamBean.ParameterBean}).
     */
    public static String getSimpleClassName(Class<?> cls) {
        String name = cls.getName();
        return name.substring(name.lastIndexOf('.') + 1).replace('$', '.');
    }
}
