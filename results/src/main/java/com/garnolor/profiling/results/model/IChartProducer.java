/*
 * Renders a chart image for one kind of profiling result into the given stream at the requested
 * pixel width and height, with one overload per result type.
 */
package com.garnolor.profiling.results.model;

import java.io.IOException;
import java.io.OutputStream;

public interface IChartProducer {

    /**
     * PkAnalyse and BusinessRule pass this as both width and height, giving a square chart.
     */
    public static final int PIE_CHART_SIZE = 270;

    public void createChartImageFile(OutputStream os, DataAnalyse dataAnalyse, int width, int height)
            throws IOException;

    public void createChartImageFile(OutputStream os, PkAnalyse pkAnalyse, int width, int height) throws IOException;

    public void createChartImageFile(OutputStream os, BusinessRule brAnalyse, int width, int height) throws IOException;

    public void createChartImageFile(OutputStream os, FrequencyItem[] items, int width, int height) throws IOException;

    public void createChartImageFile(OutputStream os, DependencyTarget dt, int width, int height) throws IOException;

    /**
     * This overload declares no IOException, so stream failures cannot leave it as checked
     * exceptions.
     */
    public void createChartImageFile(OutputStream dos, FkAnalyse fkAnalyse, int width, int height);

}
