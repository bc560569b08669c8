/*
 * Lists the statistics that can be computed for a column, and turns a string into a constant
 * through EnumHelper.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum ColumnStatisticType {

	COUNT,
	SUM,
	MEDIAN,
	AVG,
	VAR,
	STD,
	DISTINCT,
	UNIQUE,
	COUNT_NULLS,
	COUNT_NOT_NULLS,
	AVG_LENGTH,
	MEDIAN_LENGTH,
	LENGTH_HISTOGRAM,
	MIN_LENGTH,
	MAX_LENGTH,
	MIN_POSITIVE_LENGTH,
	FIRST_X,
	LAST_X,
	QUANTILES,
	MAX,
	MIN,
	DUPLICATE,
	NON_UNIQUE,
	MIN_WORD_COUNT,
	AVG_WORD_COUNT,
	MAX_WORD_COUNT,
	START_AT_SEQUENCE,
	START_AT_CAPITAL,
	START_AT_DIGIT,
	END_WITH_SEQUENCE,
	CONTAIN_SEQUENCE,
	CONTAIN_DIGIT, CONTAIN_SPECIAL_CHAR;
	
	/**
	 * Returns null instead of passing the exception on when EnumHelper throws
	 * IllegalArgumentException for a string that matches no constant.
	 */
	public static ColumnStatisticType parse(String s) {
		try {
			return (ColumnStatisticType) EnumHelper.getEnumValue(ColumnStatisticType.class, s);
		}
		catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
