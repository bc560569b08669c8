// Stand-in for the platform library: a buffer that is opened and closed by its user.
// Written from this project's callers.
package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Buffer with a life cycle. Both calls may be repeated; a second close does nothing.
 */
public interface IBufferBase extends IBuffer {

    void open() throws IOException;

    void close() throws IOException;
}
