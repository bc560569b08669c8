// Stand-in for the platform library: text form of the values of one class.
// Written from this project's callers.
package com.garnolor.dqc.commons.serialize;

/**
 * Converts values of one class to text and back; {@code null} stays {@code null} both ways.
 */
public interface IStringSerializer {

    String serialize(Object value);

    /**
     * @throws IllegalArgumentException when the text is not a value of the class
     */
    Object deserialize(String text);
}
