// Stand-in for the platform library: array helpers.
// Written from this project's callers.
package com.garnolor.dqc.commons.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for arrays.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Builds a mutable map from alternating keys and values: {@code {k1, v1, k2, v2}}. Entries keep
     * the array order; a later duplicate key replaces the earlier value.
     *
     * @throws IllegalArgumentException if the array has an odd length
     */
    public static <T> Map<T, T> asMap(T[] keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException(
                    "odd number of keys and values: " + keysAndValues.length);
        }
        Map<T, T> map = new LinkedHashMap<T, T>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
