package com.garnolor.profiling.results.model;

/**
 * Interface that show, that given object has name.
 *
 */
public interface INamed {

    /**
     * @return name of given object
     */
    public String getName();

}
