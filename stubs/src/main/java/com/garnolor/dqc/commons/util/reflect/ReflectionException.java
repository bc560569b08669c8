// Stand-in for the platform library: checked failure of reflective bean access.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.reflect;

/**
 * A bean could not be read, created or filled through reflection.
 */
public class ReflectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
