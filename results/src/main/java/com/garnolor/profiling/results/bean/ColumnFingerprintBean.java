/*
 * Holds a column fingerprint as an array of doubles, with type and version strings, through plain
 * getters and setters.
 */
package com.garnolor.profiling.results.bean;

/**
 * Fingerprint of a column: the embedding vector with its type and version.
 */
public class ColumnFingerprintBean {
    /**
     * The setter stores the array it is given and the getter returns that same array.
     */
    private double[] fingerprint;

    private String type;

    private String version;

    public double[] getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(double[] fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
