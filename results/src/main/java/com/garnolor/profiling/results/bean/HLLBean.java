/*
 * Holds one string, hllRepresentation, which is stored and returned as given without parsing or
 * checks.
 */
package com.garnolor.profiling.results.bean;

public class HLLBean {

    private String hllRepresentation;

    public void setHllRepresentation(String hllRepresentation) {
        this.hllRepresentation = hllRepresentation;
    }

    public String getHllRepresentation() {
        return hllRepresentation;
    }
}
