/*
 * Holds profiling-wide values in a string-keyed HashMap: put replaces any value already under that
 * key, and get returns null for an absent key.
 */
package com.garnolor.profiling.api;

import java.util.HashMap;
import java.util.Map;

public class GlobalProfilingRuntimeContext {

    private Map<String, Object> contextValues = new HashMap<>();

    public void put(String key, Object value) {
        contextValues.put(key, value);
    }

    public Object get(String key) {
        return contextValues.get(key);
    }
}
