/*
 * Lets an implementation add entries to the global context from the profiling configuration.
 */
package com.garnolor.profiling.api;

public interface GlobalProfilingRuntimeContextEnricher {

    void enrichContext(GlobalProfilingRuntimeContext context, ProfilingConfig profilingConfig);

}
