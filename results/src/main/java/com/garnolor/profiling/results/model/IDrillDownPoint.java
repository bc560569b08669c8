package com.garnolor.profiling.results.model;

/**
 * Interface that allows access to elements that contain drill down
 * information.
 *
 */
public interface IDrillDownPoint {

    /**
     * Determine if it is possible to drill down from given model element.
     *
     * @return true if can be done, false otherwise
     */
    public boolean canDrillDown();

    /**
     * Get select that will result in drill down from given model element.
     *
     * @return query
     */
    public DrillDownSelect getDrillDownSelect();

}
