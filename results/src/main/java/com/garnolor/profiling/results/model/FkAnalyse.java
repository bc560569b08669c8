/*
 * Models one foreign-key analysis between two profiled inputs and exports it as structure or HTML.
 * The constructor finds the left and right parts by input name and wraps each bean count in an
 * FkAnalyseCount tied to both parts. It also builds a parent view and a child view for each side.
 * Counts form a matrix whose row and column pick the category of each side, which getDescription
 * and getLabel turn into text. The export methods write nothing unless setExport has set the
 * export flag.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.FkAnalyseBean;
import com.garnolor.profiling.results.bean.FkAnalyseCountBean;
import com.garnolor.profiling.results.bean.FkAnalysePartBean;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents Foreign key analyse profile for a couple of inputs.
 *
 */
public class FkAnalyse extends AbstractNamedElement implements IExportable {

	public static final String ELEM_FK_ANALYSE = "fkAnalyse";

	public final static int IND_NA_UN = 1;
	public final static int IND_NA_NU = 2;
	public final static int IND_UN_NA = 3;
	public final static int IND_UN_UN = 4;
	public final static int IND_UN_NU = 5;
	public final static int IND_NU_NA = 6;
	public final static int IND_NU_UN = 7;
	public final static int IND_NU_NU = 8;
	private static final String LEFT = "left";
	private static final String RIGHT = "right";
	
	/**
	 * Category names indexed by count row or column; getDescription maps the pair (0, 0) to index
	 * 3 on both sides.
	 */
	private static final String[] DESCC = {"missing", "unique", "duplicit", "null"};
	/**
	 * One-character labels for each category index, used by getLabel.
	 */
	private static final String LABELS = "01NM";

	private boolean export = false;
	private final FkAnalysePart left;
	private final FkAnalysePart right;
	private final FkAnalyseCount[][] counts;
	private final int index;
	/**
	 * The first index is the side, 0 for left and 1 for right; the second is 0 for the parent view
	 * and 1 for the child view, as the four getters read them.
	 */
	private final AbstractFkInput[][] fkInputs;

	FkAnalyse(final AbstractModelElement parent, final ProfileInput[] inputs, final FkAnalyseBean bean, final int index) {
		super(parent, bean);
		this.index = index;
		// find links on inputs
		this.left = findInput(inputs, bean.getLeft(), LEFT);
		this.right = findInput(inputs, bean.getRight(), RIGHT);
		// copy counts
		FkAnalyseCountBean cbs[][] = bean.getCounts();
		counts = new FkAnalyseCount[cbs.length][];
		for (int i = 0; i < cbs.length; i++) {
			counts[i] = new FkAnalyseCount[cbs[i].length];
			for (int j = 0; j < cbs[i].length; j++) {
				counts[i][j] = new FkAnalyseCount(this, left, right, cbs[i][j]);
			}
		}
		fkInputs = new AbstractFkInput[2][];
		for (int i = 0; i < 2; i++) {
			// The boolean tells each view whether it is built for the left side.
			fkInputs[i] = new AbstractFkInput[] {new FkParentInput(this, i == 0), new FkChildInput(this, i == 0)};
		}
	}

	/**
	 * Returns a part for the first input whose name equals the bean name. It throws
	 * IllegalStateException when none matches, so construction fails on an unknown input.
	 */
	private static FkAnalysePart findInput(ProfileInput[] inputs, FkAnalysePartBean bean, final String part) {
		for (int i = 0; i < inputs.length; i++) {
			if (bean.getName().equals(inputs[i].getInputName())) {
				return new FkAnalysePart(inputs[i], bean, part);
			}
		}
		throw new IllegalStateException("input " + bean.getName() + " not found in model !");
	}

	public AbstractFkInput getLeftInputAsParent() {
		return fkInputs[0][0];
	}

	public AbstractFkInput getLeftInputAsChild() {
		return fkInputs[0][1];
	}

	public AbstractFkInput getRightInputAsParent() {
		return fkInputs[1][0];
	}

	public AbstractFkInput getRightInputAsChild() {
		return fkInputs[1][1];
	}

	public FkAnalysePart getLeft() {
		return left;
	}
	
	public FkAnalysePart getRight() {
		return right;
	}
	
	public FkAnalyseCount[][] getCounts() {
		return counts;
	}

	public FkAnalyseCount getCount(final int i, final int j) {
		return this.counts[i][j];
	}


	/**
	 * Example: (1, 2) gives left unique, right duplicit; (0, 0) gives left null, right null.
	 */
	public static String getDescription(int i, int j) {
		if (i + j == 0) {
			i = 3;
			j = 3; // null join
		}
		return LEFT + " " + DESCC[i] + ", " + RIGHT + " " + DESCC[j];
	}
	
	/**
	 * For row 2 the right label is M whatever j is: (1, 2) gives 1-N, and (2, 1) gives N-M.
	 */
	public static String getLabel(int i, int j) {
		return "" + LABELS.charAt(i) + "-" + LABELS.charAt(i == 2 ? 3 : j);
	}

	/**
	 * Only the flag is stored; recursive has no effect, and the monitor is marked done at once.
	 */
	@Override
	public void setExport(boolean export, boolean recursive, IMonitor monitor) {
		this.export = export;
		monitor.done();
	}

	@Override
	public boolean getExport() {
		return this.export;
	}

	@Override
	public boolean hasExportInSubtree() {
		return this.export;
	}

	/**
	 * Writes the left and right parts, then every count in row-major order into a counts array,
	 * each tagged with the type i:j, for example 1:2.
	 */
	@Override
	public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException {
		if (!getExport())
			return;
		w.startObject(ELEM_FK_ANALYSE, getAttMap());
		left.writeStructure(w, formatter, page, monitor);
		right.writeStructure(w, formatter, page, monitor);
		w.startObject("counts", null);
		w.startArray();
		for (int i = 0; i < counts.length; i++) {
			for (int j = 0; j < counts[i].length; j++) {
				writeCountStructure(counts[i][j], getDescription(i, j), "" + i + ':' + j, w, formatter);
			}
		}
		w.endArray();
		w.endObject("counts");
		w.endObject(ELEM_FK_ANALYSE);
	}

	/**
	 * Writes the content to w and saves the chart image into the page directory. It then renders
	 * the same content again into an in-memory UTF-8 XML buffer, which HtmlPrinter turns into the
	 * HTML page at the page's absolute path.
	 */
	@Override
	public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) throws IOException, InterruptedException {
		if (!getExport()) return;
		writeHtmlTo(w, formatter, (IHtmlPage)page.getPage(null), monitor);
		// write chart
		writeChart(page);
		// write html
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	final XmlWriter xmlWriter = new XmlWriter(baos, "UTF-8");
    	final IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
		writeHtmlTo(writer, formatter, (IHtmlPage)page.getPage(null), monitor);
		writer.flush();
		HtmlPrinter.write(baos, ELEM_FK_ANALYSE, page.getAbsFullPath(true), new Extension(page.getRelPath()));
	}
	
	private void writeChart(IHtmlPage page) throws FileNotFoundException, InterruptedIOException, IOException {
		// The image goes to fkAnalyse.png in the page's absolute directory and is drawn at 270 by
		// 270; the stream is closed even if drawing fails.
		final OutputStream os = new DataOutputStream(new FileOutputStream(page.getAbsFullPath(true) + "/" + ELEM_FK_ANALYSE + ".png"));
		try {
			page.getChartProducer().createChartImageFile(os, this, 270, 270);
		} finally {
			os.close();
		}
	}

	/**
	 * Adds the analysis index as an attribute. Counts are written as plain elements, with no array
	 * and no type attribute.
	 */
	private void writeHtmlTo(IStructureWriter writer, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) throws IOException, InterruptedIOException, InterruptedException {
		Map<String, String> attMap = getAttMap();
		attMap.put("index", String.valueOf(index));
		writer.startObject(ELEM_FK_ANALYSE, attMap);
		left.writeHtml(writer, formatter, page, monitor);
		right.writeHtml(writer, formatter, page, monitor);
		// counts
		writer.startObject("counts", null);

		for (int i = 0; i < counts.length; i++) {
			for (int j = 0; j < counts[i].length; j++) {
				writeCountStructure(counts[i][j], FkAnalyse.getDescription(i, j), null, writer, formatter);
			}
		}
		writer.endObject("counts");

		writer.endObject(ELEM_FK_ANALYSE);
		writer.flush();
	}

	/**
	 * Each count becomes an empty count element carrying the key count and the left and right
	 * record counts, all formatted as integers; type may be null.
	 */
	private void writeCountStructure(FkAnalyseCount c, String name, String type, IStructureWriter w, IResultFormatter formatter) throws IOException {
		Map<String,String> attr = new HashMap<String,String>();
		attr.put("name", name);
		attr.put("type", type);
		attr.put("keys", formatter.format(c.getKeys(), StatResultType.INTEGER));
		attr.put(LEFT, formatter.format(c.getLeftRecords().getRecords(), StatResultType.INTEGER));
		attr.put(RIGHT, formatter.format(c.getRightRecords().getRecords(), StatResultType.INTEGER));
		w.emptyObject("count", attr);
	}

	public int getIndex() {
		return this.index;
	}
	
}
