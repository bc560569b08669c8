// Stand-in for the platform library: what describes a CIF file as a whole.
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

/**
 * Metadata of a CIF file: its signature.
 */
public class CifFileMetadata {
    private final String signature;

    public CifFileMetadata(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
