/*
 * Holds one named domain result: a CounterBean each for valid and invalid, and two ExampleBean
 * arrays for examples and exceptions. ExampleBean extends CounterBean, so every example or
 * exception also carries numValues and numCases next to its value and drill-down index.
 */
package com.garnolor.profiling.results.bean;

public class DomainItemBean extends AbstractNamedBean {

    private CounterBean valid;

    private CounterBean invalid;

    private ExampleBean examples[];

    /**
     * Has the same element type as examples, so only the field that holds an entry tells the two
     * lists apart.
     */
    private ExampleBean exceptions[];

    public CounterBean getValid() {
        return valid;
    }

    public void setValid(CounterBean valid) {
        this.valid = valid;
    }

    public CounterBean getInvalid() {
        return invalid;
    }

    public void setInvalid(CounterBean invalid) {
        this.invalid = invalid;
    }

    public ExampleBean[] getExamples() {
        return examples;
    }

    /**
     * The parameter is named templates, but it is stored as the examples array that getExamples
     * returns.
     */
    public void setExamples(ExampleBean templates[]) {
        this.examples = templates;
    }

    public ExampleBean[] getExceptions() {
        return exceptions;
    }

    public void setExceptions(ExampleBean exceptions[]) {
        this.exceptions = exceptions;
    }

    /**
     * A plain pair of long counters, both 0 until set. It is also the base class of ExampleBean.
     */
    public static class CounterBean {
        private long numValues;

        private long numCases;

        public long getNumValues() {
            return numValues;
        }

        public void setNumValues(long numValues) {
            this.numValues = numValues;
        }

        public long getNumCases() {
            return numCases;
        }

        public void setNumCases(long numCases) {
            this.numCases = numCases;
        }
    }

    public static class ExampleBean extends CounterBean {
        private String value;

        private long drillDownIndex;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public long getDrillDownIndex() {
            return drillDownIndex;
        }

        public void setDrillDownIndex(long drillDownIndex) {
            this.drillDownIndex = drillDownIndex;
        }

    }
}
