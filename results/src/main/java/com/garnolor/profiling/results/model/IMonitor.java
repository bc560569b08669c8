/*
 * Progress reporting: beginTask sets the units, worked advances them, done ends the task, and
 * sub-monitors cover nested work.
 */
package com.garnolor.profiling.results.model;

public interface IMonitor {

    public IMonitor createSubProgressMonitor(int level);

    public void worked(int i);

    public void beginTask(int i);

    public void done();

    public boolean isCanceled();

}
