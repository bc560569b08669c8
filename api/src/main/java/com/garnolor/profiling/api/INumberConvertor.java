package com.garnolor.profiling.api;

import java.math.BigDecimal;

/**
 * Convertor between {@link BigDecimal} and value types.
 */
public interface INumberConvertor {

	/**
	 * Converts object to number if possible.
	 */
	BigDecimal convertToNumber(Object value);

	/**
	 * Converts number to object of type handles by convertor.
	 */
	Object convertToObject(BigDecimal number);

	/**
	 * @return true if type handled by convertor is integer, false otherwise.
	 */
	boolean isInteger();

}
