/*
 * Holds a column's business-domain results together with a row of column and value pairs.
 * setResults sorts the results with the highest percent first and those without a percent last,
 * while the row keeps its given order. Each result stores its domain as a BusinessDomainType,
 * which can also be set and read by name.
 */
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.BusinessDomainType;

import java.util.Arrays;

public class BusinessDomainBean extends AbstractNamedBean {

    private BusinessDomainResultBean results[];

    public BusinessDomainResultBean[] getResults() {
        return results;
    }

    private BusinessDomainRowItemBean[] row;

    public BusinessDomainRowItemBean[] getRow() {
        return row;
    }

    /**
     * Sorts the array in place before storing it, so the caller's own array is reordered. A null
     * array makes Arrays.sort throw a NullPointerException. Arrays.sort on objects is stable, so
     * results with equal or missing percents keep their input order.
     */
    public void setResults(BusinessDomainResultBean[] results) {
        Arrays.sort(results);
        this.results = results;
    }

    public void setRow(BusinessDomainRowItemBean[] row) {
        this.row = row;
    }

    public static class BusinessDomainResultBean implements Comparable<BusinessDomainResultBean> {

        /**
         * Starts as EMPTY, so getDomainName has a type to read even when no domain was ever set.
         */
        BusinessDomainType domainType = BusinessDomainType.EMPTY;
        Double percent;

        public String getDomainName() {
            return domainType.getName();
        }

        /**
         * The stored type is whatever parseType returns for the name, so getDomainName may return
         * a different string from the one passed in.
         */
        public void setDomainName(String domainName) {
            this.domainType = BusinessDomainType.parseType(domainName);
        }

        public BusinessDomainType getDomain() {
            return domainType;
        }

        public void setDomain(BusinessDomainType domainType) {
            this.domainType = domainType;
        }

        public Double getPercent() {
            return percent;
        }

        public void setPercent(Double percent) {
            this.percent = percent;
        }

        @Override
        public int compareTo(BusinessDomainResultBean o) {
            // Negated so that higher percentages sort first. Results without a percent sort last,
            // and two of them compare as equal.
            if(percent != null) {
                // Example: for 0.7 against 0.2, compareTo gives 1, which is negated to -1, so 0.7
                // sorts first. An input of 0.2, null, 0.7 ends up as 0.7, 0.2, null.
                return o.getPercent() == null ? -1 : percent.compareTo(o.getPercent()) * -1;
            }
            else {
                return o.getPercent() == null ? 0 : 1;
            }
        }
    }

    public static class BusinessDomainRowItemBean {

        private String colname;
        private String value;

        public BusinessDomainRowItemBean() {}

        public BusinessDomainRowItemBean(String colname, String value) {
            this.colname = colname;
            this.value = value;
        }

        public void setColname(String colname) {
            this.colname = colname;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getColname() {
            return colname;
        }

        public String getValue() {
            return value;
        }
    }
}
