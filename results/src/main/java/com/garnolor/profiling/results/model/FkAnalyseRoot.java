/*
 * Groups the foreign-key analyses of a result and exports them as one section. Nothing is written
 * unless this root's own export flag is set and at least one child analysis is also flagged. For
 * HTML, each child writes into an in-memory XML document, using a subpage named by its array
 * position. The buffered XML is then handed to HtmlPrinter for the page folder, and an index.html
 * is written that points at the first exported analysis. For structure output the children are
 * written in order inside an array. setExport can push the flag down to every child.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.xml.HtmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;
import com.garnolor.profiling.results.model.export.transform.XslLocalizer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FkAnalyseRoot extends AbstractModelElement implements IExportable, INamed {

    public final static String FK_ANALYSES = "fkAnalyses";

    private final FkAnalyse[] fkAnalyses;
    /**
     * The root's own flag starts off false, so a fresh root exports nothing until setExport is
     * called.
     */
    private boolean export = false;

    public FkAnalyseRoot(AbstractModelElement parent, FkAnalyse[] fks) {
        super(parent);
        this.fkAnalyses = fks;
    }

    public FkAnalyse[] getFkAnalyses() {
        return fkAnalyses;
    }

    public void writeHtml(IStructureWriter w, IResultFormatter formatter,
            IHtmlPage page, IMonitor monitor) throws IOException, InterruptedException {
        // Both conditions must hold. Because of this guard, at least one child is exported in the
        // rest of the method, so getStatName finds a child.
        if(!hasExportInSubtree() || !getExport()) return;
        page.setDefRelPath(page.getRelPath());

        // Child output is collected in this UTF-8 buffer rather than in w, because HtmlPrinter
        // later turns the buffered XML into HTML files.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XmlWriter xmlWriter = new XmlWriter(baos, "UTF-8");
        IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
        writer.startObject(FK_ANALYSES, null);

        // The outer writer only gets an empty fkAnalyses object; the children's content goes to
        // the buffered writer.
        w.startObject(FK_ANALYSES , null);

        // The monitor expects one unit of work per analysis, and the loop reports one unit after
        // each child.
        monitor.beginTask(fkAnalyses.length);
        for(int i = 0; i < fkAnalyses.length; i++) {
                    // The subpage name is the array position, so the third analysis is written
                    // under page "2".
                    String name = String.valueOf(i);
                    fkAnalyses[i].writeHtml(writer, formatter, page.newPage(name, null), monitor);
                    monitor.worked(1);
        }
        writer.endObject(FK_ANALYSES);
        w.endObject(FK_ANALYSES);
        // Flushing is needed before baos is read, otherwise output still held by the writer would
        // be missing from the printed pages.
        writer.flush();
        HtmlPrinter.write(baos, FK_ANALYSES, page.getAbsFullPath(true),
                            new Extension(page.getRelPath()));


        // index.html is placed in this page's absolute folder. The finally block closes the file
        // even if printing the index throws.
        OutputStream os = new FileOutputStream(page.getAbsFullPath(true)
                                            + "/index.html");
        try {
            HtmlWriter xmlWr = new HtmlWriter(os, "UTF-8");
            IStructureWriter wr = new MarkupStructureWriter(xmlWr);
            // The last argument is the path of the first exported analysis, taken from
            // getStatName.
            HtmlPrinter.printPageIndex(wr, FK_ANALYSES, getStatName(), false);
            wr.flush();
        } finally {
            os.close();
        }
    }

    public void writeStructure(IStructureWriter w,
            IResultFormatter formatter, IPage page, IMonitor monitor)
            throws IOException, InterruptedException {
        // Same gating as writeHtml. When it fails, not even an empty array is written.
        if(!hasExportInSubtree() || !getExport())return;


        // Children are written straight to w, in array order, each as one array element.
        w.startArray();

        for(int i = 0; i < fkAnalyses.length; i++) {
            fkAnalyses[i].writeStructure(w, formatter, page, monitor);
        }

        w.endArray();

    }

    public boolean getExport() {
        return export;
    }

    public boolean hasExportInSubtree() {
        // ORs every child's flag, so it is false for an empty array and true if any child is
        // flagged.
        boolean out = false;
        for(int i = 0; i < fkAnalyses.length; i++) {
            out |= fkAnalyses[i].getExport();
        }
        return out;
    }

    public void setExport(boolean export, boolean recursive, IMonitor monitor) {
        this.export = export;
        // Without recursive only this root's flag changes, and the children keep their own flags.
        if(recursive) {
            for(int i = 0; i < fkAnalyses.length; i++) {
                fkAnalyses[i].setExport(export, recursive, monitor);
            }
        }
    }

    public String getName() {
        return XslLocalizer.getInstance().localize("ForeignKeys");
    }

    /**
     * Returns the path of the first flagged child, for example "3/" followed by the analysis
     * element name when the child at index 3 is the first flagged one. Returns null when no child
     * is flagged.
     */
    private String getStatName() {
        for(int i = 0; i < fkAnalyses.length; i++) {
            if(fkAnalyses[i].getExport()) {
                return fkAnalyses[i].getIndex() + "/" + FkAnalyse.ELEM_FK_ANALYSE;
            }
        }
        return null;
    }
}
