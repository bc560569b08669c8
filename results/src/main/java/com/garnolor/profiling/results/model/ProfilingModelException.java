package com.garnolor.profiling.results.model;

/**
 * RuntimeException thrown by this package.
 *
 */
public class ProfilingModelException extends  RuntimeException {
    /**
     * Keep this fixed so serialized instances stay compatible as the class changes. The exception
     * is unchecked, so callers need not declare it.
     */
    private static final long	serialVersionUID	= 5092050629446584707L;

    /** Creates exception. */
    public ProfilingModelException() {
        super();
    }

    /** Creates exception. */
    public ProfilingModelException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Creates exception. */
    public ProfilingModelException(String message) {
        super(message);
    }

    /** Creates exception. */
    public ProfilingModelException(Throwable cause) {
        super(cause);
    }
}
