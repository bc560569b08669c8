/*
 * Holds one cell of a foreign-key analysis: the key count plus the left and right record sets,
 * with a link back to the owning analysis element.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.profiling.results.bean.FkAnalyseCountBean;

public class FkAnalyseCount implements IHaveParent {
	
	private final AbstractModelElement parent;
	private final long keys;
	private final FkAnalyseRecords leftRecords;
	private final FkAnalyseRecords rightRecords;
	
	/**
	 * Both record sets are built from their bean records and receive the same indicator read from
	 * the cell bean.
	 */
	FkAnalyseCount(final AbstractModelElement parent, final FkAnalysePart lp, final FkAnalysePart rp, FkAnalyseCountBean bean) {
		this.parent = parent;
		this.keys = bean.getKeys();
		final int ind = bean.getIndicator();
		leftRecords = new FkAnalyseRecords(lp, bean.getLeftRecords(), ind);
		rightRecords = new FkAnalyseRecords(rp, bean.getRightRecords(), ind);
	}

	public long getKeys() {
		return this.keys;
	}
	
	public FkAnalyseRecords getLeftRecords() {
		return this.leftRecords;
	}
	
	public FkAnalyseRecords getRightRecords() {
		return this.rightRecords;
	}
	
	@Override
	public AbstractModelElement getParentElement() {
		return this.parent;
	}
	
}
