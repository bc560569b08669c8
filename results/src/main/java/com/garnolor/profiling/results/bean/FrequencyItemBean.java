package com.garnolor.profiling.results.bean;

/**
 * One frequency item: its count and its value, or the bounds of its range.
 */
public class FrequencyItemBean {
    private long count;

    private String from;

    private String to;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
