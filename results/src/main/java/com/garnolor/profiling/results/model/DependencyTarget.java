/*
 * Computes how one dependency's keys and records split against a target: dependent, violating,
 * dependent through nulls, and trivial (unique). Each of these is measured against all keys and
 * records, and the dependent and violating ones also against only the non-unique ones. The
 * constructor rebuilds the same totals as Dependency from the parent DependencyBean and takes
 * target counts from the DependencyTargetBean. Every Count goes through createCount, which turns a
 * key/record pair into percentages of the given totals. writeHtml delegates to writeStructure,
 * which writes a target object with threshold and percentage attributes, the expression and an
 * array of counts. The two null-dependency counts are written only when the bean reported them.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.DependencyBean;
import com.garnolor.profiling.results.bean.DependencyTargetBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DependencyTarget extends AbstractNamedColumnElement {
    private static final String TARGET = "target";
    private static final String ATTR_THRESHOLD = "threshold";
    private static final String ATTR_PERVALUES = "percentKeys";
    private static final String ATTR_PERRECORDS = "percentRecords";
    
    private final int threshold;
    private final double percentValues;
    private final double percentRecords;
    private final Count nulls;
    private final Count depending;
    private final Count dependingNulls;
    private final Count violating;
    private final Count trivial;
    private final Count trivialAndDepending;
    private final Count dependingFromNonTrivial;
    private final Count dependingNullsFromNonTrivial;
    private final Count violatingFromNonTrivial;
    private final Count violatingAndDependingFromNonTrivial;
    
    /**
     * Set from the bean: a negative dependent-null value means it was not measured.
     */
    private final boolean dependingNullsUsed;
    
    public DependencyTarget(AbstractModelElement parent, DependencyTargetBean bean, DependencyBean parentBean) {
        super(parent, bean);
        
        threshold = bean.getThreshold();
        // Dependent share of non-unique keys only, e.g. 2 dependent of 3 non-unique keys gives
        // about 66.7%; zero non-unique keys give NaN or Infinity, since the division is in double.
        percentValues = 100d * bean.getDependentValues() / parentBean.getCountNonUnique();
        percentRecords = 100d * bean.getDependentRecords() / parentBean.getCountNonUniqueRecs();
        
        // Same totals as in Dependency, used as the base of the whole-column percentages.
        long totalKeys 
                = parentBean.getCountNull() + parentBean.getCountUnique() + parentBean.getCountNonUnique();
        long totalRecords 
                = parentBean.getCountNull() + parentBean.getCountUnique() + parentBean.getCountNonUniqueRecs();
        
        // Held for getNulls; writeStructure does not write it.
        nulls = createCount("null", parentBean.getCountNull(), parentBean.getCountNull(), 
                totalKeys, totalRecords, -1);
        depending = createCount("depending", bean.getDependentValues(), 
                bean.getDependentRecords(), totalKeys, totalRecords, Dependency.IND_DEPEND);
        dependingNullsUsed = bean.getDependentNullValues() >= 0;
        if (dependingNullsUsed) {
            dependingNulls = createCount("dependingNulls", bean.getDependentNullValues(), 
                    bean.getDependentNullRecords(), totalKeys, totalRecords, Dependency.IND_DEPEND_NULL);
        } else {
            // When not measured, a zero placeholder keeps getters non-null and adds nothing to the
            // trivialAndDepending sums below.
            dependingNulls = createCount("dependingNulls", 0, 0, totalKeys, totalRecords, Dependency.IND_DEPEND_NULL);
        }
        // A negative violation count means it was not supplied, so violation is derived as
        // non-unique minus dependent, e.g. 3 non-unique keys in 12 records with 2 dependent keys
        // in 8 records give 1 key and 4 records; dependingNulls is not subtracted here.
        if (bean.getViolateValues() < 0) {
            violating = createCount("violating", parentBean.getCountNonUnique() - bean.getDependentValues(), 
                    parentBean.getCountNonUniqueRecs() - bean.getDependentRecords(), 
                    totalKeys, totalRecords, Dependency.IND_AMBIG);
        } else {
            violating = createCount("violating", bean.getViolateValues(), bean.getViolateRecords(), totalKeys, totalRecords,
                    Dependency.IND_AMBIG);
        }
        // Unique keys are trivial and count as one record each.
        trivial = createCount("trivial", parentBean.getCountUnique(), parentBean.getCountUnique(), 
                totalKeys, totalRecords, Dependency.IND_UNIQUE);
        
        // E.g. 5 unique, 2 dependent and 0 dependent-null keys give 7 keys, 70% of 10 total keys.
        long trivialAndDependingKeys = trivial.getKeys() + depending.getKeys() + dependingNulls.getKeys();
        long trivialAndDependingRecords = trivial.getRecords() + depending.getRecords() + dependingNulls.getRecords();
        
        trivialAndDepending = createCount("trivialAndDepending", trivialAndDependingKeys, 
                trivialAndDependingRecords, totalKeys, totalRecords, -1);
        
        // Base of the "FromNonTrivial" counts: only non-unique keys and records.
        long violatingAndDependingKeys = parentBean.getCountNonUnique();
        long violatingAndDependingRecords = parentBean.getCountNonUniqueRecs();
        
        // With the example numbers this is 2 of 3 keys, matching percentValues.
        dependingFromNonTrivial = createCount("dependingFromNonTrivial", depending.getKeys(), depending.getRecords(), 
                violatingAndDependingKeys, violatingAndDependingRecords, Dependency.IND_DEPEND);
        dependingNullsFromNonTrivial 
                = createCount("dependingNullsFromNonTrivial", dependingNulls.getKeys(), dependingNulls.getRecords(), 
                    violatingAndDependingKeys, violatingAndDependingRecords, 
                    Dependency.IND_DEPEND_NULL);
        violatingFromNonTrivial = createCount("violatingFromNonTrivial", violating.getKeys(), violating.getRecords(), 
                    violatingAndDependingKeys, violatingAndDependingRecords, Dependency.IND_AMBIG);
        // Its own base, so it shows 100% whenever there are non-unique keys.
        violatingAndDependingFromNonTrivial 
                = createCount("violatingAndDependingFromNonTrivial", violatingAndDependingKeys, violatingAndDependingRecords, 
                        violatingAndDependingKeys, violatingAndDependingRecords, -1);

    }
    
    /**
     * Percentages are taken separately against the key and record totals; zero totals give NaN or
     * Infinity rather than throwing.
     */
    private Count createCount(String name, long vals, long recs, long totVals, long totRecs, int ind) {
        return new Count(this, name, vals, recs, 
                100d * vals / totVals, 100d * recs / totRecs, ind);
    }

    public int getThreshold() {
        return threshold;
    }

    public double getPercentValues() {
        return percentValues;
    }

    public double getPercentRecords() {
        return percentRecords;
    }

    public Count getDepending() {
        return depending;
    }

    public Count getDependingNulls() {
        return dependingNulls;
    }

    public boolean isDependingNullsUsed() {
        return dependingNullsUsed;
    }

    public Count getViolating() {
        return violating;
    }

    public Count getNulls() {
        return nulls;
    }

    public Count getTrivial() {
        return trivial;
    }

    public Count getTrivialAndDepending() {
        return trivialAndDepending;
    }

    public Count getViolatingFromNonTrivial() {
        return violatingFromNonTrivial;
    }

    public Count getDependingFromNonTrivial() {
        return dependingFromNonTrivial;
    }

    public Count getDependingNullsFromNonTrivial() {
        return dependingNullsFromNonTrivial;
    }

    public Count getViolatingAndDependingFromNonTrivial() {
        return violatingAndDependingFromNonTrivial;
    }

    @Override
    protected String getDrillDownColumn() {
        return getColumn();
    }

    @Override
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor)
            throws IOException, InterruptedException {
        // HTML output is identical to the structure output.
        writeStructure(w, formatter, page, monitor);
    }

    @Override
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page,
            IMonitor monitor) throws IOException, InterruptedException {
        Map attr = new HashMap();
        // The threshold is an int but is formatted through the same percent formatter as the two
        // shares.
        attr.put(ATTR_THRESHOLD, formatter.formatPercents(threshold));
        attr.put(ATTR_PERVALUES, formatter.formatPercents(percentValues));
        attr.put(ATTR_PERRECORDS, formatter.formatPercents(percentRecords));
        // Tells consumers which column holds the drill-down indicator codes.
        attr.put("indColumn", getDrillDownColumn());

        w.startObject(TARGET, attr);

        writeExpression(w);

        w.startArray();

        // Trivial is not written on its own here; it only appears inside trivialAndDepending.
        depending.writeStructure(w, formatter, page, monitor);
        violating.writeStructure(w, formatter, page, monitor);
        trivialAndDepending.writeStructure(w, formatter, page, monitor);
        dependingFromNonTrivial.writeStructure(w, formatter, page, monitor);
        violatingFromNonTrivial.writeStructure(w, formatter, page, monitor);
        violatingAndDependingFromNonTrivial.writeStructure(w, formatter, page, monitor);
        // Skipping these when unmeasured keeps the zero placeholders out of the report.
        if (dependingNullsUsed) {
            dependingNulls.writeStructure(w, formatter, page, monitor);
            dependingNullsFromNonTrivial.writeStructure(w, formatter, page, monitor);
        }
        
        w.endArray();

        w.endObject(TARGET);
    }


}
