/*
 * Builds a child runtime from a value strategy and the shared global profiling context.
 */
package com.garnolor.profiling.api;

public interface DataProfilingChildRuntimeProvider {

    DataProfilingChildRuntime createRuntime(IValueStrategy valueStrategy, GlobalProfilingRuntimeContext context);

}
