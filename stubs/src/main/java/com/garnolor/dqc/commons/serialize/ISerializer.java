// Stand-in for the platform library: binary serializer of one value class.
// Written from this project's callers.
package com.garnolor.dqc.commons.serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes values of one class to a stream and reads them back. A value written by
 * {@link #serialize} is read by exactly one {@link #deserialize} call, which leaves the stream
 * right after it.
 *
 * @param <T> value class
 */
public interface ISerializer<T> {

    void serialize(T value, OutputStream out) throws IOException;

    T deserialize(InputStream in) throws IOException;
}
