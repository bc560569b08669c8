package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ProfileColumnType;

/**
 * Analysis result for one column. Each section stays null until its setter runs, so readers must
 * handle sections that are absent.
 */
public class DataAnalyseBean extends AbstractIndicatorBean {
    /** Column type. */
    private ProfileColumnType columnType;

    /** Suggested type. */
    private String suggestType;

    /** Statistics. */
    private StatBean[] statistics;

    /** Frequencies. */
    private FrequencyBean frequencies;

    /** Masked frequencies. */
    private FrequencyBean frequenciesMasked;

    /** Group size analysis. */
    private FrequencyBean groupSizeAnalysis;

    /** Domain analysis. */
    private DomainBean domain;

    /** Business domain analysis. */
    private BusinessDomainBean businessDomain;

    /**
     * The accessors are named getAIFeatures and setAIFeatures, so JavaBeans introspection sees the
     * property as "AIFeatures" and not "aiFeatures".
     */
    private AIFeaturesBean aiFeatures;

    /**
     * @return the columnType
     */
    public ProfileColumnType getColumnType() {
        return columnType;
    }

    /**
     * @param columnType
     *            the columnType to set
     */
    public void setColumnType(ProfileColumnType columnType) {
        this.columnType = columnType;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this bean.
     */
    public StatBean[] getStatistics() {
        return statistics;
    }

    /**
     * Keeps the given array as it is; it is neither copied nor sorted, and null is accepted.
     */
    public void setStatistics(StatBean[] statistics) {
        this.statistics = statistics;
    }

    /**
     * @return the frequencies
     */
    public FrequencyBean getFrequencies() {
        return frequencies;
    }

    /**
     * @param frequencies
     *            the frequencies to set
     */
    public void setFrequencies(FrequencyBean frequencies) {
        this.frequencies = frequencies;
    }

    /**
     * @return the frequenciesMasked
     */
    public FrequencyBean getFrequenciesMasked() {
        return frequenciesMasked;
    }

    /**
     * @param frequenciesMasked
     *            the frequenciesMasked to set
     */
    public void setFrequenciesMasked(FrequencyBean frequenciesMasked) {
        this.frequenciesMasked = frequenciesMasked;
    }

    /**
     * @return the groupSizeAnalysis
     */
    public FrequencyBean getGroupSizeAnalysis() {
        return groupSizeAnalysis;
    }

    /**
     * @param groupSizeAnalysis
     *            the groupSizeAnalysis to set
     */
    public void setGroupSizeAnalysis(FrequencyBean groupSizeAnalysis) {
        this.groupSizeAnalysis = groupSizeAnalysis;
    }

    /**
     * @return the domain
     */
    public DomainBean getDomain() {
        return domain;
    }

    /**
     * @param domain
     *            the domain to set
     */
    public void setDomain(DomainBean domain) {
        this.domain = domain;
    }

    /**
     * @return the suggestType
     */
    public String getSuggestType() {
        return suggestType;
    }

    /**
     * @param suggestType
     *            the suggestType to set
     */
    public void setSuggestType(String suggestType) {
        this.suggestType = suggestType;
    }

    /**
     * @return the businessDomain
     */
    public BusinessDomainBean getBusinessDomain() {
        return businessDomain;
    }

    /**
     * @param businessDomain
     *            the businessDomain to set
     */
    public void setBusinessDomain(BusinessDomainBean businessDomain) {
        this.businessDomain = businessDomain;
    }

    public AIFeaturesBean getAIFeatures() {
        return aiFeatures;
    }

    public void setAIFeatures(AIFeaturesBean aiFeatures) {
        this.aiFeatures = aiFeatures;
    }
}
