package com.garnolor.profiling.results.model;

/**
 * Specification of regis constants from analysis for frequency output
 * masks
 *
 */
public class MaskSpec {
    /**
     * Regis constant name.
     */
    private String name;
    /**
     * Array of regis regular expressions.
     */
    private String[] maskGroups;
    /**
     * True, if one of the regular expressions doesn't have to fit.
     */
    private boolean copyOther;

    /**
     * Returns name of regis constant.
     * @return name
     */
    public String getName() {
        // null until setName is called.
        return name;
    }

    /**
     * Sets name of regis constant.
     * @param name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns array of regis regular expressions.
     * @return array of regular expressions
     */
    public String[] getMaskGroups() {
        // Returns the stored array itself, not a copy, so changes by the caller show through. It
        // is null until set.
        return maskGroups;
    }

    /**
     * Set array of regis regular expressions.
     * @param maskGroups array of regular expressions
     */
    public void setMaskGroups(final String[] maskGroups) {
        // Keeps the given array reference as is; null is accepted.
        this.maskGroups = maskGroups;
    }

    /**
     * Returns true, if one of the regular expressions doesn't have to fit.
     * @return true, if one of the regular expressions doesn't have to fit
     */
    public boolean isCopyOther() {
        // false until setCopyOther is called.
        return copyOther;
    }


    /**
     * Set true, if one of the regular expressions doesn't have to fit.
     * @param copyOther true, if one of the regular expressions doesn't have to fit
     */
    public void setCopyOther(final boolean copyOther) {
        this.copyOther = copyOther;
    }
}
