package com.garnolor.profiling.results.model;

/**
 * A recursive setExport also applies the flag to descendants. hasExportInSubtree may be true while
 * getExport is false.
 */
public interface IExportable {

    /**
     * @param export the export to set
     *
     */
    public void setExport(boolean export, boolean recursive, IMonitor monitor);

    /**
     * @return the export
     */
    public boolean getExport();

    /**
     * @return true if and only if this or one of descendants has export checked
     */
    public boolean hasExportInSubtree();
}
