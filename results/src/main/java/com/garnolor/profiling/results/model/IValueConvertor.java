package com.garnolor.profiling.results.model;

/**
 * Interface for convering attribute value between Regis internal and form
 * suitable for output.
 *
 */
public interface IValueConvertor {

    /**
     * Identity convertor: both directions return the argument itself, so values pass to drill-down
     * conditions unchanged.
     */
    public static final IValueConvertor NOCONVERT = new IValueConvertor() {

        @Override
        public Object toInternal(final Object value) {
            return value;
        }

        @Override
        public Object fromInternal(final Object value) {
            return value;
        }

    };

    /**
     * Convert value to internal representation.
     *
     * @param value value
     * @return internal value
     */
    public Object toInternal(Object value);

    /**
     * Convert value from internal representation.
     *
     * @param value internal value
     * @return value
     */
    public Object fromInternal(Object value);

}
