/*
 * The signature checked on profiling result files, and the section type codes stored inside them.
 */
package com.garnolor.profiling.results.storage;

public class CifFileResultConstants {
    public static final String SIGNATURE = "PROFILING";
    
    public static final int SQ_SECTION_TYPE = 1;
    public static final int DA_SECTION_TYPE = 2;
    public static final int SUBWRITER_TYPE = 3;
}
