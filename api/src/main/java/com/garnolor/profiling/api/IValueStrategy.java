package com.garnolor.profiling.api;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;

import java.util.Comparator;

/**
 * Specific implementation of handling value objects.
 */
public interface IValueStrategy {

	/**
	 * Gets comparator for specific value object.
	 * 
	 * @return value objects comparator
	 */
	Comparator<Object> getComparator();

	/**
	 * Gets serializer for specific object
	 * 
	 * @return value objects serializator
	 */
	ISerializer<Object> getSerializer();

	/**
	 * Get object size counter for specific value objects
	 *
	 * @return object size counter
	 */
	IObjectSizeCounter getObjectSizeCounter();

	/**
	 * Gets convertor between {@link BigDecimal} and object.
	 * 
	 * @return number convertor
	 */
	INumberConvertor getConvertor();

	/**
	 * Converts external value object to value object for internal handling.
	 * 
	 * @param value value to convert
	 * @return converted value
	 */
	Object toInternal(Object value);

	/**
	 * Converts internal value object to value object for external handling.
	 * 
	 * @param value value to convert
	 * @return converted value
	 */
	Object fromInternal(Object value);

}
