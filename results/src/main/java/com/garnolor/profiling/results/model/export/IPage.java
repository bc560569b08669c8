/*
 * A page that hands out sub-pages by type and records cancellation.
 */
package com.garnolor.profiling.results.model.export;

public interface IPage {
    IPage getPage(Object type) throws InterruptedException;
    void setCanceled(boolean b);
}
