/*
 * An export page placed in the HTML output, offering its relative and absolute locations, child
 * page creation, a chart producer and a default relative path.
 */
package com.garnolor.profiling.results.model.export;

import com.garnolor.profiling.results.model.IChartProducer;

import java.io.InterruptedIOException;

public interface IHtmlPage extends IPage {
    String getRelPath() throws InterruptedIOException;
    String getAbsFullPath(boolean withWorkName) throws InterruptedIOException;

    boolean isHtml();

    IHtmlPage newPage(String name, Object obj) throws InterruptedException;

    IChartProducer getChartProducer();

    String getDefRelPath();
    void setDefRelPath(String path);
}
