/*
 * Converts string values between their external form and the internal form stored with profile
 * results. CONV_STRING escapes control characters, surrogate halves and the two highest char
 * values on the way in, and reverses that on the way out. CONV_STRING_STRIP instead cuts strings
 * to MAX_DBSTRING characters for the database and otherwise leaves them untouched. Every class
 * other than String gets the shared no-op convertor.
 */
package com.garnolor.profiling.results.model;

/**
 * Utility methods for converting values between string class and various type classes.
 *
 */
public class ProfileValueConvertUtil {

    /** Maximum supported string length for database */
    public static final int MAX_DBSTRING = 400;

    /**
     * Null passes through in both directions because both escape helpers return null for null.
     */
    private static final IValueConvertor CONV_STRING = new IValueConvertor() {
        public Object toInternal(Object value) {
            return escapeNonPrintable((String)value);
        }

        public Object fromInternal(Object value) {
        	return unescapeNonPrintable((String)value);
        }
    };

    private static final IValueConvertor CONV_STRING_STRIP = new IValueConvertor() {
        public Object toInternal(Object value) {
            if (value == null) return null;
            String sv = (String)value;
            // For example, a 450-character value keeps its first 400 characters; no escaping
            // happens on this path.
            if (sv.length() <= MAX_DBSTRING) return sv;
            return sv.substring(0, MAX_DBSTRING);
        }
        public Object fromInternal(Object value) {
            return value;
        }
    };

    /** Get convertor for specified external class. */
    public static IValueConvertor getValueConvertorForClass(Class clazz) {
        if (clazz == String.class)
            return CONV_STRING;
        return IValueConvertor.NOCONVERT;
    }

    /** Get convertor for specified external class, which additionally ensures that string values are
     *  truncated to the maximum allowed length for the database. */
    public static IValueConvertor getDbValueConvertorForClass(Class clazz) {
        if (clazz == String.class)
            return CONV_STRING_STRIP;
        return IValueConvertor.NOCONVERT;
    }

    /** Escape all non-printable characters in the given string. */
    public static String escapeNonPrintable(String val) {
        if (val == null) return null;
        char[] cs = val.toCharArray();
        StringBuilder sb = new StringBuilder(cs.length);
        // p marks where the not yet copied run starts; any escape moves it past 0, so p still 0 at
        // the end means nothing was escaped and the original string is returned without copying.
        int p = 0;
        int i = 0;
        for (; i < cs.length; i++) {
            char c = cs[i];
            // A backslash is doubled so that unescaping can tell a literal backslash apart from a
            // u escape sequence.
            if (c == '\\') {
            	appendSubstr(sb, val, p, i);
            	sb.append("\\\\");
            	p = i+1;
            } else
            if (c < 0x20
            		|| (c >= 0xD800 && c < 0xE000) || c >= 0xFFFE) {
            	// Control characters below 0x20, each surrogate half in 0xD800 to 0xDFFF (so a
            	// surrogate pair becomes two escapes) and 0xFFFE or 0xFFFF are written as
            	// backslash, u and four hex digits; a tab, for example, becomes backslash u0009.
            	appendSubstr(sb, val, p, i);
            	sb.append("\\u").append(unicodeHex(c));

                p = i + 1;
            }
        }
        if (p > 0) {
        	appendSubstr(sb, val, p, val.length());
            return sb.toString();
        } else {
            return val;
        }
    }

    private static void appendSubstr(StringBuilder sb, String val, int from, int to) {
        sb.append(val.substring(from, to));
    }

    public static String unescapeNonPrintable(String val) {
        if (val == null) return null;
        // A string without any backslash cannot hold an escape sequence, so it is returned as it
        // is.
        if (val.indexOf('\\') < 0) return val; // simple and fast check

        char[] cs = val.toCharArray();
        StringBuilder fsb = new StringBuilder(cs.length);
        int p = 0;
        int i = 0;
        for (; i < cs.length; i++) {
            char c = cs[i];
            if (c == '\\') {
            	fsb.append(val.substring(p, i++));
                // A lone backslash at the very end is kept as a literal backslash.
                if (i >= cs.length) {
                    return fsb.append('\\').toString();
                }
                c = cs[i];
                // A u with at least four more characters after it is read as four hex digits, and
                // Integer.parseInt throws NumberFormatException if they are not hex; with fewer
                // characters left, the u is copied literally.
                if (c == 'u' && i+5 <= cs.length) {
                    fsb.append((char)Integer.parseInt(val.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                	// Any other escaped character is taken literally, which turns a doubled
                	// backslash back into one.
                	fsb.append(c);
                }
                p = i+1;
            }
        }
        return fsb.append(val.substring(p)).toString();
    }


    private static String unicodeHex(char c) {
        // Left-pads with zeros to exactly four digits: 0x9 gives "00009", then "0009"; a char
        // never needs more than four hex digits.
        String s = "0000"+Integer.toHexString(c);
        return s.substring(s.length()-4);
    }
}
