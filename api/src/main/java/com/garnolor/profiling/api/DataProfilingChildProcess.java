package com.garnolor.profiling.api;

import com.garnolor.profiling.results.bean.AIFeaturesBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Process of local profiling
 * lifecycle:
 * start
 * loop startBatch -> loop startChunk -> setCounts -> processValue -> processValueCount -> processResult -> finishChunk -> finishBatch
 * loop saveTo -> mergeFrom (patterns part)
 * reset
 */
public interface DataProfilingChildProcess {

	void start();

	void stop();

	void reset();

	void startBatch();

	void finishBatch();

	void startChunk();

	void finishChunk();

	/**
	 * Gives the row count and the distinct count for the chunk about to be processed.
	 */
	void setCounts(long count, long distinctCount);

	void processValue(Object value);

	/**
	 * Takes a value already paired with its counts, unlike processValue, which gets one value at a
	 * time.
	 */
	void processValueCount(Object value, long count, long distinctCount);

	void processResult(DataProfilingPartialResultWrapper dataProfilingResult, AIFeaturesBean aiFeatures);

	// INTERMEDIATE
	void saveTo(OutputStream out) throws IOException;

	/**
	 * Reads the stream that saveTo wrote, during the patterns phase of the lifecycle above.
	 */
	void mergeFrom(InputStream in) throws IOException;

}
