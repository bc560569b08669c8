/*
 * Creates one child profiling process for a given column name.
 */
package com.garnolor.profiling.api;

public interface DataProfilingChildRuntime {

	DataProfilingChildProcess createProcess(String columnName);

}
