/*
 * Holds a named comparison between a left and a right FkAnalysePartBean, plus a two-dimensional
 * array of FkAnalyseCountBean cells. The array is stored as given, and nothing here ties its
 * dimensions to the two sides.
 */
package com.garnolor.profiling.results.bean;

public class FkAnalyseBean extends AbstractNamedBean {

    private FkAnalysePartBean left;

    private FkAnalysePartBean right;

    private FkAnalyseCountBean counts[][];

    public FkAnalysePartBean getLeft() {
        return left;
    }

    public void setLeft(FkAnalysePartBean left) {
        this.left = left;
    }

    public FkAnalysePartBean getRight() {
        return right;
    }

    public void setRight(FkAnalysePartBean right) {
        this.right = right;
    }

    public FkAnalyseCountBean[][] getCounts() {
        return counts;
    }

    public void setCounts(FkAnalyseCountBean counts[][]) {
        this.counts = counts;
    }

}
