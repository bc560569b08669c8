// Stand-in for the platform library: text serializers of the value classes.
// Written from this project's callers.
package com.garnolor.dqc.commons.serialize;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Text serializers for String, Integer, Long, Double, BigInteger, BigDecimal, Boolean and Date.
 * Numbers use their Java text form ({@code BigDecimal.toString()}, so the
 * scale is kept); Booleans are {@code true}/{@code false}. A Date is written in UTC as
 * {@code 2024-03-01T13:45:10.250Z}. Reading trims the text, gives null for blank text, and for a
 * Date also accepts a date alone or a date and time with or without offset (a missing offset
 * means the default time zone), with 'T' or a space between date and time. Strings are taken
 * as they are.
 */
public final class StringSerializerFactory {

    private static final Map<Class<?>, IStringSerializer> SERIALIZERS = new HashMap<>();

    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static final DateTimeFormatter DATE_PARSE = new DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart()
            .optionalStart().appendLiteral('T').optionalEnd()
            .optionalStart().appendLiteral(' ').optionalEnd()
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .optionalStart().appendOffset("+HH:MM:ss", "Z").optionalEnd()
            .optionalEnd()
            .toFormatter();

    static {
        SERIALIZERS.put(String.class, new IStringSerializer() {
            public String serialize(Object value) {
                return (String) value;
            }

            public Object deserialize(String text) {
                return text;
            }
        });
        register(Integer.class, Integer::valueOf, String::valueOf);
        register(Long.class, Long::valueOf, String::valueOf);
        register(Double.class, Double::valueOf, String::valueOf);
        register(BigInteger.class, BigInteger::new, String::valueOf);
        register(BigDecimal.class, BigDecimal::new, String::valueOf);
        register(Boolean.class, StringSerializerFactory::parseBoolean, String::valueOf);
        register(Date.class, StringSerializerFactory::parseDate, v -> DATE_FORMAT.format(v.toInstant()));
    }

    private StringSerializerFactory() {
    }

    /**
     * @throws IllegalArgumentException for a class without a serializer
     */
    public static IStringSerializer getSerializer(Class<?> cls) {
        IStringSerializer ss = SERIALIZERS.get(cls);
        if (ss == null) {
            throw new IllegalArgumentException("no string serializer for " + cls);
        }
        return ss;
    }

    private static <T> void register(Class<T> cls, Function<String, ? extends T> parse, Function<T, String> format) {
        SERIALIZERS.put(cls, new IStringSerializer() {
            public String serialize(Object value) {
                return value == null ? null : format.apply(cls.cast(value));
            }

            public Object deserialize(String text) {
                if (text == null || text.trim().isEmpty()) {
                    return null;
                }
                try {
                    return parse.apply(text.trim());
                } catch (IllegalArgumentException | DateTimeParseException e) {
                    throw new IllegalArgumentException("not a " + cls.getSimpleName() + ": \"" + text + "\"", e);
                }
            }
        });
    }

    private static Boolean parseBoolean(String s) {
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        } else if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        throw new IllegalArgumentException("expected true or false");
    }

    private static Date parseDate(String s) {
        TemporalAccessor t = DATE_PARSE.parse(s);
        LocalDate day = t.query(TemporalQueries.localDate());
        LocalTime time = t.query(TemporalQueries.localTime());
        ZoneId zone = t.query(TemporalQueries.offset());
        Instant instant = day.atTime(time == null ? LocalTime.MIDNIGHT : time)
                .atZone(zone == null ? ZoneId.systemDefault() : zone).toInstant();
        return Date.from(instant);
    }
}
