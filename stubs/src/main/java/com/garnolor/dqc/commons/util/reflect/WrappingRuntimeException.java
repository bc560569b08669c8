// Stand-in for the platform library: unchecked wrapper of a (checked) cause.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.reflect;

/**
 * Carries a checked exception through code that cannot declare it; the original is the cause.
 */
public class WrappingRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WrappingRuntimeException(Throwable cause) {
        super(cause);
    }

    public WrappingRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
