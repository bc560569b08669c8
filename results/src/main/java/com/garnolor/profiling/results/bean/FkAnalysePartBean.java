/*
 * Adds nothing to AbstractIndicatorBean, but gives FkAnalyseBean's left and right sides their own
 * type.
 */
package com.garnolor.profiling.results.bean;

public class FkAnalysePartBean extends AbstractIndicatorBean {

}
