// Stand-in for the platform library: what describes a CIF file as a whole.
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

/**
 * Metadata of a CIF file. Its signature is passed in; nothing here reads it back.
 */
public class CifFileMetadata {

    public CifFileMetadata(String signature) {
    }
}
