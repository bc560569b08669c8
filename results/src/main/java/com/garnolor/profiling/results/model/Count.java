package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;
import java.util.HashMap;

/**
 * <p/>
 * Example:
 * <pre>
 *    &lt;attribute name="records" value="6" /&gt;
 *    &lt;attribute name="keys" value="3" /&gt;
 *    &lt;attribute name="description" value="..." /&gt;
 * </pre>
 */
public class Count extends AbstractModelElement implements IDrillDownPoint {
	private static final String ELEM_COUNT = "count";

	/**
	 * Number of records
	 */
	private final long records;
	/**
	 * Number of different key values 
	 */
	private final long keys;
	/**
	 * Ratio of key values
	 */
	private final double keysPercent;
	/**
	 * Ratio of records
	 */
	private final double recordsPercent;
	/**
	 * Description of the record
	 */
	private final String description;
	private final boolean containsPercents;

	private final DrillDownSelect.Condition condition;

	/**
	 * Constructor for parent result element
	 * @param parent parent element
	 * @param description description for the record
	 * @param records number of records for item
	 * @param field index of field with key for drill-down
	 */
	Count(final AbstractModelElement parent, final String description, final long records, final int field) {
		// Keys equal records. For example, 6 records give keys 6.
		this(parent, description, records, records, field);
	}

	/**
	 * Constructor for parent result element
	 * @param parent parent element
	 * @param description description for the record
	 * @param keys number of different key values
	 * @param records number of records for item
	 * @param field index of field with key for drill-down
	 */
	Count(final AbstractModelElement parent, final String description, long keys, final long records, final int field) {
		// Without ratios, both percents are 0 and containsPercents is false, so no percent
		// attributes are ever written.
		this(parent, description, keys, records, 0, 0, field, false);
	}
		
	/**
	 * Constructor for parent result element
	 * @param parent parent element
	 * @param description description for the record
	 * @param keys number of different key values
	 * @param records number of records for item
	 * @param keysPercent key values ratio
	 * @param recordsPercent records ratio
	 * @param field index of field with key for drill-down
	 */
	Count(final AbstractModelElement parent, final String description, long keys, final long records, double keysPercent, double recordsPercent, final int field) {
		this(parent, description, keys, records, keysPercent, recordsPercent, field, true);
	}

	/**
	 * 
	 * @param parent parent element
	 * @param description description for the record
	 * @param keys number of different key values
	 * @param records number of records for item
	 * @param keysPercent key values ratio
	 * @param recordsPercent records ratio
	 * @param field index of field with key for drill-down
	 * @param containsPercents whether the ratios are written out
	 */
	private Count(final AbstractModelElement parent, final String description, long keys, final long records, double keysPercent, double recordsPercent, final int field, boolean containsPercents) {
		super(parent);
		this.description = description;
		this.keys = keys;
		this.records = records;
		this.keysPercent = keysPercent;
		this.recordsPercent = recordsPercent;
		this.containsPercents = containsPercents;
		// The condition is built once, here. getDrillDownColumn is therefore resolved during
		// construction and must already work once super(parent) has run. The field index selects
		// the drill-down key.
		this.condition = new DrillDownSelect.Condition(getDrillDownColumn(), new Integer(field));
	}
	
	public long getKeys() {
		return keys;
	}
	
	public long getRecords() {
		return records;
	}

	public double getKeysPercent() {
		return keysPercent;
	}

	public double getRecordsPercent() {
		return recordsPercent;
	}
	
	/**
	 * Can drill down?
	 * @return boolean
	 */
	public boolean canDrillDown() {
		return isDrillDownAllowed();
	}

	/**
	 * Get drill down
	 * @return the final drill-down select statement
	 */
	public DrillDownSelect getDrillDownSelect() {
		DrillDownSelect select = createDrillDownSelect();
		// Each call builds a new select but adds the same condition instance, created in the
		// constructor.
		select.addCondition(condition);
		select.addDescription("{0} ({1})", description, getParentExpression());
		return select;
	}


	public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) 
	throws IOException, InterruptedException {
		HashMap attrs = new HashMap();
		attrs.put("description", description);
		attrs.put("records", String.valueOf(records));
		if (containsPercents) {
			attrs.put("recordsPercent", formatter.formatPercents(recordsPercent));
		}
		// A row whose description is the literal string "null" writes only records and
		// recordsPercent. It never writes keys or keysPercent.
		if (!"null".equals(description)) {
			attrs.put("keys", String.valueOf(keys));
			if (containsPercents) {
				attrs.put("keysPercent", formatter.formatPercents(keysPercent));
			}
		}
		w.emptyObject(ELEM_COUNT, attrs);
	}

	/**
	 * @see IHtmlExportEntry#writeHtml(IStructureWriter, IResultFormatter, com.garnolor.profiling.results.model.export.IHtmlPage, IMonitor)
	 */
	public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) 
	throws IOException, InterruptedException {
		// The HTML output is the same empty count element as the structure export.
		writeStructure(w, formatter, page.getPage(null), monitor);
	}

}
