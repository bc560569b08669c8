/*
 * Holds one figure of a foreign-key input: its rank type, the absolute value, the share of a total
 * as a percentage, and an optional drill-down condition. The condition lists the indicators of the
 * record cells that contributed. Drill-down is offered only when such a condition exists and the
 * owning part allows drill-down. The select comes from that part and is narrowed by the condition.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.AssertUtil;

public class FkRank implements IDrillDownPoint {

    /**
     * These type codes match the array slots that createRanks fills, 0 to 3.
     */
    public static final int MATCHED = 0;
    public static final int NON_MATCHED = 1;

    public static final int DUPLICATES = 2;
    public static final int NULL = 3;
    
    private final AbstractFkInput parent;
    private final int type;
    private final long value;
    private final double percentage;
    private final DrillDownSelect.Condition condition;

    public FkRank(AbstractFkInput parent, int type, FkAnalyseRecords[] recs, long value, long total) {
	this.parent = parent;
	this.type = type;
        this.value = value;
	// Floating-point division, so a value of 25 against a total of 200 gives 12.5. A zero total
	// yields Infinity or NaN rather than an exception.
	this.percentage = 100.0 * value / total;
        // The condition is built from the owning part's drill-down column when the rank is
        // created.
        this.condition = createCondition(parent.getPart().getDrillDownColumn(), recs);
    }

    public AbstractFkInput getParent() {
	return parent;
    }

    public double getPercentage() {
	return percentage;
    }

    public long getValue() {
	return value;
    }

    public int getType() {
	return type;
    }

    public boolean canDrillDown() {
        // A rank built with no record cells has no condition, so it never offers drill-down.
        if(condition==null) return false;
        return parent.getPart().isDrillDownAllowed();
    }

    public DrillDownSelect getDrillDownSelect() {
        // Callers are expected to check canDrillDown first, since a missing condition fails this
        // assertion.
        AssertUtil.assertNotNull(condition, "Don't call drilldown when not enabled");
        DrillDownSelect dds = parent.getPart().createDrillDownSelect();
        dds.addCondition(condition);
        return dds;
    }

    private static DrillDownSelect.Condition createCondition(String column, FkAnalyseRecords[] recs) {
        // Null or empty cell arrays give no condition. This is the case for the child side's
        // duplicates rank.
        if(recs==null || recs.length==0) return null;
        // Indicators 3 and 5 produce the clause " IN (3,5)". It is passed as the condition's third
        // argument, with null in place of a single value.
        StringBuffer sb = new StringBuffer(" IN (");
        for(int i = 0; i < recs.length; i++) {
            if(i>0) sb.append(',');
            sb.append(recs[i].getIndicator());
        }
        return new DrillDownSelect.Condition(column, null, sb.append(')').toString());
    }
}
