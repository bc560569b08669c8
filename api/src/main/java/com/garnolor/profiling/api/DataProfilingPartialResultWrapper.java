/*
 * Carries the quantile statistics of a partial result into a child process's processResult call;
 * the list reference is stored as given, not copied.
 */
package com.garnolor.profiling.api;

import com.garnolor.profiling.results.bean.StatItemBean;

import java.util.List;

public class DataProfilingPartialResultWrapper {

    private final List<StatItemBean> quantiles;

    public DataProfilingPartialResultWrapper(List<StatItemBean> quantiles) {
        this.quantiles = quantiles;
    }

    public List<StatItemBean> getQuantiles() {
        return quantiles;
    }
}
