package com.garnolor.profiling.results.model;

/**
 * Interface for elements, that can be exported into results.
 *
 */
public interface IExportAnalyse extends INamed, IExportable, IHaveParent {

}
