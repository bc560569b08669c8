/*
 * Lookup tables that map each profile column type and each statistic result type to the Java class
 * used for its values. A static block fills them once, when the class loads. The two register
 * overloads pick the target map by argument type, and the two getters read it back. A getter
 * throws IllegalStateException for any type without an entry.
 */
package com.garnolor.profiling.results.model;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps profile column and statistic result types to Java classes.
 *
 */
public class ProfileTypeUtil {

    /**
     * Raw maps keyed by enum constant: pctMap holds column types, srtMap statistic result types.
     * Only the static block writes to them.
     */
    private static final Map pctMap = new HashMap();
    private static final Map srtMap = new HashMap();

    static {
        register(ProfileColumnType.STRING, String.class);
        // A column INTEGER maps to Integer, but a statistic INTEGER (below) maps to Long.
        register(ProfileColumnType.INTEGER, Integer.class);
        // LONG maps to BigInteger in both tables, and FLOAT and DOUBLE map to BigDecimal, so these
        // values are kept at arbitrary precision.
        register(ProfileColumnType.LONG, BigInteger.class);
        register(ProfileColumnType.BOOLEAN, Boolean.class);
        register(ProfileColumnType.DAY, Date.class);
        register(ProfileColumnType.DATETIME, Date.class);
        register(ProfileColumnType.FLOAT, BigDecimal.class);

        register(StatResultType.STRING, String.class);
        register(StatResultType.INTEGER, Long.class);
        register(StatResultType.LONG, BigInteger.class);
        register(StatResultType.BOOLEAN, Boolean.class);
        register(StatResultType.DAY, Date.class);
        register(StatResultType.DATETIME, Date.class);
        register(StatResultType.DOUBLE, BigDecimal.class);
    }

    private static void register(ProfileColumnType ct, Class type) {
        pctMap.put(ct, type);
    }

    private static void register(StatResultType ct, Class type) {
        srtMap.put(ct, type);
    }

    /** Get Java class for specified {@link ProfileColumnType}. */
    public static Class getClassForProfileColumnType(ProfileColumnType ct) {
        Class cls = (Class)pctMap.get(ct);
        // A null argument also ends here, since the map holds no null key and get returns null.
        if (cls == null) {
            throw new IllegalStateException("serializer for " + ct + " not defined ???");
        }
        return cls;
    }

    /** Get Java class for specified {@link StatResultType}. */
    public static Class getClassForStatResultType(StatResultType ct) {
        Class cls = (Class)srtMap.get(ct);
        if (cls == null) {
            throw new IllegalStateException("serializer for " + ct + " not defined ???");
        }
        return cls;
    }
}
