/*
 * Builds the model for one analysed column from a DataAnalyseBean, wrapping each part of the bean
 * (statistics, frequencies, group sizes, domain items, business domain, AI features) in its own
 * element and deriving two extra statistics from the basic ones. writeStructure emits everything
 * as one dataAnalyse object. writeHtml writes the statistics inline and also produces a standalone
 * statistics page, a domainAnalysis page and a statistics.png chart under the page's absolute
 * path. Both writers emit nothing when export is off, and setExport can pass the flag down to the
 * three Frequencies children.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.AIFeaturesBean;
import com.garnolor.profiling.results.bean.BusinessDomainBean;
import com.garnolor.profiling.results.bean.DataAnalyseBean;
import com.garnolor.profiling.results.bean.DomainBean;
import com.garnolor.profiling.results.bean.DomainItemBean;
import com.garnolor.profiling.results.bean.FrequencyBean;
import com.garnolor.profiling.results.bean.StatBean;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;
import com.garnolor.profiling.results.storage.IProfilingResultReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Class that holds table/columns statistics
 * <p/>
 * Example XML:
 * <pre>
 *   &lt;dataAnalyse&gt;
 *      &lt;attribute name="columnType" value="STRING"/&gt;
 *      &lt;attribute name="expression" value="table/name1.column/name1"/&gt;
 *      ...
 *      &lt;domainAnalysis&gt;
 *          &lt;domain/&gt;
 *          &lt;domain/&gt;
 *          ...
 *      &lt;/domainAnalysis&gt;
 *
 *      &lt;statistics&gt;
 *          &lt;stat/&gt;
 *          ...
 *      &lt;/statistics&gt;
 *
 *      &lt;frequencies/, &lt;frequenciesMasked/, &lt;groupSizeAnalysis/&gt;
 *      &lt;businessDomainAnalysis/&gt;
 *
 *      &lt;aiFeatures/&gt;
 *
 *    &lt;/dataAnalyse&gt;
 * </pre>
 */
public class DataAnalyse extends AbstractNamedIndicatorColumnElement {
	private static final String UTF_8 = "UTF-8";
	private static final String DOMAIN_ANALYSIS = "domainAnalysis";

	private static final String BUSINESS_DOMAIN_ANALYSIS = "businessDomainAnalysis";

	private static final String STATISTICS = "statistics";

	private static final String DATA_ANALYSE = "dataAnalyse";

	private static final String ATT_TYPE = "columnType";
	/**
	 * Default column type
	 */
	private final ProfileColumnType columnType;
	
	private final String suggestType;
	
	/**
	 * Domain of the first business-domain result; null when the bean's result list is null or
	 * empty, and BusinessDomainType.EMPTY when there is no business-domain bean at all.
	 */
	private final BusinessDomainType suggestBusinessDomain;

	/**
	 * Basic statistics
	 */
	private final Stat[] statistics;
	/**
	 * Computed statistics
	 */
	private final Stat[] computeStatistics;
	/**
	 * Common frequencies
	 */
	private final Frequencies frequencies;
	/** 
	 * Frequencies for scrambled column
	 */
	private final Frequencies frequenciesMasked;
	/**
	 * Group size analysis 
	 */
	private final Frequencies groupSizeAnalysis;
	/**
	 * DomainAnalyse
	 */
	private final DomainAnalyse[] domainAnalyses;
	/**
	 * Business domain analysis
	 */
	private final BusinessDomainAnalysis businessDomainAnalysis;
	/**
	 * AI features
	 */
	private final AIFeaturesElement aiFeatures;
	
	/**
	 * Position of this column, used in the statistics link name and written as the index attribute
	 * of the HTML object.
	 */
	private final int index;

	DataAnalyse(final AbstractModelElement parent, final DataAnalyseBean bean, IProfilingResultReader reader, int index) {
		super(parent, bean);
		this.index = index;
		this.columnType = bean.getColumnType();

		this.suggestType = bean.getSuggestType();

		// The statistics array must be filled before getComputeStats runs, because the derived
		// values are looked up in it by type.
		StatBean[] bns = bean.getStatistics();
		statistics = new Stat[bns.length];
		for (int i = 0 ; i < statistics.length ; i++) {
			statistics[i] = new Stat(this, getColumn(), bns[i]);
		}
		computeStatistics = getComputeStats();

		Frequencies freq = null;
		Frequencies freqMasked = null;
		// The masked bean is taken first, so it wins over a mask name found on the plain
		// frequencies bean.
		if (bean.getFrequenciesMasked()!=null) {
			freqMasked = new Frequencies(this, bean.getFrequenciesMasked(), 
					bean.getFrequenciesMasked().getMaskName(), false, reader);
		}
		if (bean.getFrequencies()!=null) {
			FrequencyBean fb = bean.getFrequencies();
			// A plain frequencies bean with a mask name becomes the masked frequencies only when
			// no masked bean exists, leaving frequencies null; otherwise it becomes the plain
			// frequencies and is built without its mask name.
			if (fb.getMaskName()!=null && freqMasked==null) {
				freqMasked = new Frequencies(this, fb, fb.getMaskName(), false, reader);
			} else {
				freq = new Frequencies(this, fb, null, false, reader);
			}
		}
		this.frequencies = freq;
		this.frequenciesMasked = freqMasked;
		
		if (bean.getGroupSizeAnalysis() == null) {
			this.groupSizeAnalysis = null;
		} else {
			this.groupSizeAnalysis = new Frequencies(this, bean.getGroupSizeAnalysis(), null, true, reader);
		}

		// An empty array rather than null keeps the length checks in both writers valid.
		if (bean.getDomain() == null) {
			this.domainAnalyses = new DomainAnalyse[0];
		} else {
			DomainBean domain = bean.getDomain();
			DomainItemBean[] items = domain.getItems();
			domainAnalyses = new DomainAnalyse[items.length];
			for (int i = 0; i < items.length; i++) {
				domainAnalyses[i] = new DomainAnalyse(this, items[i]);
			}
		}
		
		BusinessDomainBean businessDomainBean = bean.getBusinessDomain();
		if (businessDomainBean != null) {
			BusinessDomainBean.BusinessDomainResultBean[] results = bean.getBusinessDomain().getResults();
			this.suggestBusinessDomain = results != null && results.length > 0 ? results[0].getDomain() : null;
			this.businessDomainAnalysis = new BusinessDomainAnalysis(this, businessDomainBean);
		} else {
			this.businessDomainAnalysis = null;
			this.suggestBusinessDomain = BusinessDomainType.EMPTY;
		}
		
		final AIFeaturesBean aiFeaturesBean = bean.getAIFeatures();
		// An AI features bean that reports itself empty is treated as absent, so no aiFeatures
		// object is written.
		if (aiFeaturesBean != null && !aiFeaturesBean.isEmpty()) {
			this.aiFeatures = new AIFeaturesElement(this, aiFeaturesBean);
		} else {
			this.aiFeatures = null;
		}
	}
	/**
	 * @see IResultItem#getName
	 */
	public String getName() {
		return getExpression();
	}
	/**
	 * Get the column type
	 * @return column type declared for the column
	 */
	public ProfileColumnType getColumnType() {
		return columnType;
	}
	
	public String getSuggestType() {
		return suggestType;
	}

	public BusinessDomainType getSuggestBusinessDomain() {
		return suggestBusinessDomain;
	}

	/**
	 * Get the statistics
	 * @return basic statistics
	 */
	public Stat[] getStatistics() {
		return statistics;
	}

	/**
	 * Get the frequencies
	 * @return frequencies
	 */
	public Frequencies getFrequencies() {
		return frequencies;
	}

	/**
	 * Get the frequencies masked
	 * @return frequencies masked
	 */
	public Frequencies getFrequenciesMasked() {
		return frequenciesMasked;
	}

	/**
	 * Get the group size analysis
	 * @return group size
	 */
	public Frequencies getGroupSizeAnalysis() {
		return groupSizeAnalysis;
	}

	/**
	 * Get the domain analysis
	 * @return domain analysis
	 */
	public DomainAnalyse[] getDomainAnalyses() {
		return domainAnalyses;
	}
	
	/**
	 * @return Business Domain analysis
	 */
	public BusinessDomainAnalysis getBusinessDomainAnalyse() {
		return businessDomainAnalysis;
	}
	
	/**
	 * @see AbstractNamedIndicatorColumnElement#getDrillDownColumn
	 */
	protected String getDrillDownColumn() {
		return getIndicatorColumn();
	}

	/**
	 * Method returns the {@link Stat} register given type, or null
	 * @param type the required type
	 * @return the stat
	 */
	public Stat getStatByType(ColumnStatisticType type) {
		// Scans only the basic statistics, not the computed ones, comparing types by identity and
		// returning the first match, or null when none matches.
		for (int i = 0; i < statistics.length; i++) {			
			if (statistics[i].getType()==type) {
				return statistics[i];
			}
		}
		return null;
	}

	/**
	 * Method returns the column type of the related column
	 * @return column type
	 * @see AbstractNamedIndicatorColumnElement#getParentValueType
	 */
	protected ProfileColumnType getParentValueType() {
		return columnType;
	}

	/**
	 * 
	 * @see IResultEntry#writeStructure
	 */
	public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) 
	throws IOException, InterruptedException {
		// With export off nothing is written, not even the opening object.
		if (!getExport()) return;
		
		Map attr = getAttMap();
		attr.put(ATT_TYPE, String.valueOf(columnType));
		attr.put("column", getColumn());
		w.startObject(DATA_ANALYSE, attr);

		writeExpression(w);
		
		// One progress unit per basic statistic, computed statistic and domain item, plus three;
		// for example 5 statistics, 2 computed and 4 domain items give 14.
		monitor.beginTask(statistics.length 
							+ computeStatistics.length
							+ domainAnalyses.length
							+ 3);
		// The domainAnalysis wrapper is written only when there is at least one domain item.
		if (domainAnalyses.length > 0) {
			w.startObject(DOMAIN_ANALYSIS, null);
			w.startArray();
			for (int i = 0; i < domainAnalyses.length; i++) {
				domainAnalyses[i].writeStructure(w, formatter, page.getPage(null),monitor.createSubProgressMonitor(1));
			}
			w.endArray();
			w.endObject(DOMAIN_ANALYSIS);
		}
		if (businessDomainAnalysis != null) {
			w.startObject(BUSINESS_DOMAIN_ANALYSIS, null);
			businessDomainAnalysis.writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
			w.endObject(BUSINESS_DOMAIN_ANALYSIS);
		}
		
		if (aiFeatures != null) {
			w.startObject("aiFeatures", null);
			aiFeatures.writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
			w.endObject("aiFeatures");
		}
		
		// Basic and computed statistics share one array, basic ones first, so readers see them as
		// a single list.
		w.startObject(STATISTICS, null);
		w.startArray();
		for (int i = 0; i < statistics.length; i++) {
			statistics[i].writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		// write computed stats to be shared with HTML
		for (int i = 0; i < computeStatistics.length; i++) {
			computeStatistics[i].writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		w.endArray();
		w.endObject(STATISTICS);


		if (frequencies!=null) {
			frequencies.writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		if (frequenciesMasked!=null) {
			frequenciesMasked.writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		if (groupSizeAnalysis!=null) {
			groupSizeAnalysis.writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
		}
	
		w.endObject(DATA_ANALYSE);
		monitor.done();
	}


	/**
	 * @see IHtmlExportEntry#writeHtml
	 */
	public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) 
	throws IOException, InterruptedException {
		if (!getExport()) return;
		
		// prepare the link to the statistics page
		((Result)getParentElement()).setStatName(index + "/" + STATISTICS);

		// Boolean flags tell the page which optional sections exist, so it can link only to
		// sections that will be written.
		Map attr = getAttMap();
		attr.put(ATT_TYPE, String.valueOf(columnType));
		attr.put("frequencies", String.valueOf(frequencies!=null));
		attr.put("frequenciesMasked", String.valueOf(frequenciesMasked!=null));
		attr.put("groupSizeAnalysis", String.valueOf(groupSizeAnalysis!=null));
		attr.put(DOMAIN_ANALYSIS, String.valueOf(domainAnalyses.length>0));
		attr.put("businessDomainAnalysis", String.valueOf(businessDomainAnalysis != null));
		attr.put("aiFeatures", String.valueOf(aiFeatures != null));
		attr.put("index", String.valueOf(index) );
			
		w.startObject(DATA_ANALYSE, attr);
		writeExpression(w);

		// First pass: statistics go inline into the caller's writer.
		writeHtmlTo(w, formatter, page, attr, monitor);

		// The expression is added only now, so it reaches the standalone statistics page, the
		// domain page and the frequencies maps.
		attr.put("expression", getExpression());
		writeChart(page);
		// Second pass: the same statistics are rendered into an in-memory UTF-8 XML buffer, which
		// HtmlPrinter turns into the standalone statistics page under the page's absolute path.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlWriter xmlWriter = new XmlWriter(baos, UTF_8);
		IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
		// Marks quantiles in the shared map before the second pass, so only the standalone page
		// and the later users of the map see that flag.
		setAttr(attr);
		writeHtmlTo(writer, formatter, page, attr, monitor);
		writer.flush();
		HtmlPrinter.write(baos, STATISTICS, page.getAbsFullPath(true), new Extension(page.getRelPath()));

		writeDomainsHtml(formatter, page, attr, monitor);

		monitor.beginTask(3);
		if (frequencies!=null) {
			// Each frequencies element is given the shared attribute map before writing, so it
			// carries this column's flags and expression.
			frequencies.setMap(attr);
			frequencies.writeHtml(w, formatter, (IHtmlPage)page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		if (frequenciesMasked!=null) {
			frequenciesMasked.setMap(attr);
			frequenciesMasked.writeHtml(w, formatter, (IHtmlPage)page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		if (groupSizeAnalysis!=null) {
			groupSizeAnalysis.setMap(attr);
			groupSizeAnalysis.writeHtml(w, formatter, (IHtmlPage)page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		if (businessDomainAnalysis != null) {
			businessDomainAnalysis.writeHtml(w, formatter, (IHtmlPage)page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		if (aiFeatures != null) {
			aiFeatures.writeHtml(w, formatter, (IHtmlPage)page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		w.endObject(DATA_ANALYSE);
		monitor.done();
	}
	/**
	 * Writes the domain analysis page, if there are any domain analyses
	 */
	private void writeDomainsHtml(IResultFormatter formatter, IHtmlPage page, Map attr, IMonitor monitor)
	throws IOException, InterruptedException {
		// No page is produced when there are no domain items; otherwise the items are buffered as
		// XML and printed as a separate domainAnalysis page.
		if (domainAnalyses.length > 0){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XmlWriter writer = new XmlWriter(baos, UTF_8);
			IStructureWriter sw = new MarkupStructureWriter(writer);
			sw.startObject(DOMAIN_ANALYSIS, attr);
			for (int i = 0; i < domainAnalyses.length; i++) {
				domainAnalyses[i].writeStructure(sw, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
			}
			sw.endObject(DOMAIN_ANALYSIS);
			sw.flush();
			HtmlPrinter.write(baos, DOMAIN_ANALYSIS, page.getAbsFullPath(true), new Extension(page.getRelPath()));
			sw.flush();
		}
	}
	/**
	 * Writes the statistics chart image next to the page
	 * @param page
	 * @throws FileNotFoundException
	 * @throws InterruptedIOException
	 * @throws IOException
	 */
	private void writeChart(IHtmlPage page)
	throws FileNotFoundException, InterruptedIOException, IOException {
		// The chart is written as statistics.png next to the statistics page at 270 by 270 pixels;
		// the stream is closed in finally even when chart creation fails.
		OutputStream os = new DataOutputStream(new FileOutputStream(page.getAbsFullPath(true) + '/' + STATISTICS + ".png"));
		try {
			page.getChartProducer().createChartImageFile(os, this, 270, 270);
		} finally {
			os.close();
		}
	}

	/**
	 * Internal function
	 * @param w
	 * @param formatter
	 * @param page
	 * @param attr
	 * @param monitor
	 * @throws IOException
	 * @throws InterruptedIOException
	 * @throws InterruptedException
	 */
	private void writeHtmlTo(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, Map attr, IMonitor monitor) 
	throws IOException, InterruptedIOException, InterruptedException {
		// Progress has one unit per basic and computed statistic; both writeHtml passes call this,
		// each with its own monitor work.
		monitor.beginTask(statistics.length + computeStatistics.length);
		w.startObject(STATISTICS, attr);
		for (int i = 0; i < statistics.length; i++) {
			statistics[i].writeHtml(w, formatter, (IHtmlPage)page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		// write computed stats to be shared with HTML
		for (int i = 0; i < computeStatistics.length; i++) {
			computeStatistics[i].writeHtml(w, formatter, (IHtmlPage)page.getPage(null), monitor.createSubProgressMonitor(1));
		}
		w.endObject(STATISTICS);
		monitor.done();
	}
	
	/**
	 * Only the first QUANTILES statistic receives the map; the loop stops there, and the map gains
	 * quantiles=true.
	 */
	private void setAttr(Map attr) {
		for (int i = 0; i < statistics.length; i++) {			
			if (ColumnStatisticType.QUANTILES==statistics[i].getType()) {
				attr.put("quantiles", "true");
				statistics[i].setMap(attr);
				break;
			}
		}		
	}
	/**
	 * Export control
	 */
	public void setExport(boolean export, boolean recursive, IMonitor monitor) {
		// The flag is applied here and, when recursive, also to the three Frequencies children;
		// other children are not changed by this method.
		super.setExport(export, recursive, monitor);
		monitor.beginTask(3);
		if (recursive) {
			if (frequencies!=null) {
				frequencies.setExport(export, recursive, monitor.createSubProgressMonitor(1));
			}
			if (frequenciesMasked!=null) {
				frequenciesMasked.setExport(export, recursive, monitor.createSubProgressMonitor(1));
			}
			if (groupSizeAnalysis!=null) {
				groupSizeAnalysis.setExport(export, recursive, monitor.createSubProgressMonitor(1));
			}
		}
		monitor.done();
	}
	
	/**
	 * Get basic computed statistics
	 * @return computed statistics
	 */
	private Stat[] getComputeStats() {
		// NON_UNIQUE is DISTINCT minus UNIQUE and DUPLICATE is COUNT_NOT_NULLS minus DISTINCT; for
		// 100 non-null, 80 distinct and 70 unique values this gives 10 and 20. A missing input
		// skips that value, so the array holds zero to two entries.
		Collection<Stat> set = new ArrayList<Stat>(2);
		getComputeStat(ColumnStatisticType.NON_UNIQUE, 		// result stat stat type
				ColumnStatisticType.DISTINCT,				// used stat type
				ColumnStatisticType.UNIQUE,					// used stat type
				set);
		getComputeStat(ColumnStatisticType.DUPLICATE, 		// result stat stat type
				ColumnStatisticType.COUNT_NOT_NULLS,		// used stat type
				ColumnStatisticType.DISTINCT,				// used stat type
				set);
		return set.toArray(new Stat[set.size()]);
	}
	/**
	 * Adds a stat of the result type holding the difference a - b, if both stats exist
	 * @param result type of the computed stat
	 * @param a minuend stat type
	 * @param b subtrahend stat type
	 * @param out collection receiving the computed stat
	 */
	private void getComputeStat(ColumnStatisticType result, ColumnStatisticType a, ColumnStatisticType b, Collection<Stat> out) {
		// Both inputs must exist; the first result of each must hold a Long, or the cast throws.
		if (getStatByType(a)!=null && getStatByType(b)!=null) {
			long x = ((Long)getStatByType(a).getResults()[0].getValue()).longValue();
			long y = ((Long)getStatByType(b).getResults()[0].getValue()).longValue();
			// The difference is stored as a decimal string with the INTEGER result type, so it is
			// written like any basic statistic.
			String value = String.valueOf(x-y);
			StatBean sb = new StatBean();
			sb.setType(result);
			sb.setResultType(StatResultType.INTEGER);
			sb.setValue(value);			
			out.add(new Stat(this, getColumn(), sb));
		}
	}
	
}
