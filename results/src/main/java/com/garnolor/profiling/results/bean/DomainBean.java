/*
 * Wraps one array of DomainItemBean entries, assigned and returned directly with no checks. Unlike
 * most beans here, it has no name.
 */
package com.garnolor.profiling.results.bean;

public class DomainBean {

    private DomainItemBean items[];

    public DomainItemBean[] getItems() {
        return items;
    }

    public void setItems(DomainItemBean[] items) {
        this.items = items;
    }

}
