// Stand-in for the platform library: memory size estimate of values.
// Written from this project's callers.
package com.garnolor.dqc.commons.serialize;

/**
 * Estimates how much memory a value object takes, so callers can bound the values they keep.
 */
public interface IObjectSizeCounter {

    /**
     * @return estimated size of the value in bytes
     */
    long getSize(Object value);
}
