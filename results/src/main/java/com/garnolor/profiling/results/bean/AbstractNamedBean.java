package com.garnolor.profiling.results.bean;

/**
 * Base of the beans that carry a name.
 */
public class AbstractNamedBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
