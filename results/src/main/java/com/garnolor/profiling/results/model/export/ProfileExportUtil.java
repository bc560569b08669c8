/*
 * Exports a ProfileResultRoot as one structured document. export can first mark the whole model
 * for export, then lets the root write itself using an ExportFormatter and a page that returns
 * itself for every type, so all content goes to the one writer. ExportFormatter fixes value text
 * to US conventions regardless of the default locale. DummyMonitor allows exporting with no
 * progress reporting and no cancellation.
 */
package com.garnolor.profiling.results.model.export;

import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.model.IMonitor;
import com.garnolor.profiling.results.model.IResultFormatter;
import com.garnolor.profiling.results.model.ProfileResultRoot;
import com.garnolor.profiling.results.model.ProfileValueConvertUtil;
import com.garnolor.profiling.results.model.StatResultType;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class ProfileExportUtil {
    public static void export(ProfileResultRoot root, IStructureWriter writer, boolean deepModel) throws IOException, InterruptedException {
        export(root, writer, deepModel, new DummyMonitor());
    }
    
    public static void export(ProfileResultRoot root, IStructureWriter writer, boolean deepModel, IMonitor monitor) throws IOException, InterruptedException {
        if (deepModel) {
            // With deepModel, the model is marked for export with both flags set before writing,
            // using the same monitor.
            root.setExport(true, true, monitor);
        }
        root.writeStructure(writer, new ExportFormatter(), new IPage() {
            public void setCanceled(boolean b) {
            }
            public IPage getPage(Object object) throws InterruptedException {
                return this;
            }
        }, monitor);
    }


    /**
     * Formats numbers with US symbols, no grouping, at least one integer digit and up to
     * NumberUtil.getDoubleScale() fraction digits, without trailing zeros: 0.5 gives "0.5" and
     * 1234.0 gives "1234".
     */
    private static final class ExportFormatter implements IResultFormatter {
        private final DecimalFormat df;

        public ExportFormatter() {
            df = new DecimalFormat();
            df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            df.setGroupingUsed(false);
            df.setMinimumFractionDigits(0);
            df.setMaximumFractionDigits(NumberUtil.getDoubleScale());
            df.setMinimumIntegerDigits(1);
        }

        /**
         * Dates use the US day format for DAY and the US date format otherwise. Float, Double and
         * BigDecimal values that are NaN or infinite give "N/A". Strings have non-printable
         * characters escaped. Integer types use toString, and null stays null.
         */
        public String format(Object value, StatResultType type) {
            if (value == null) return null;

            if (value instanceof Date) {
                if (type == StatResultType.DAY) {
                    return DateUtil.formatUsDay((Date) value);
                } else {
                    return DateUtil.formatUsDate((Date) value);
                }
            } else if (value instanceof Float || value instanceof Double
                    || value instanceof BigDecimal) {
                double doubleVal = ((Number) value).doubleValue();
                if (Double.isNaN(doubleVal) || Double.isInfinite(doubleVal))
                    return "N/A";
                return df.format(value);
            } else if (value instanceof String) {
                return ProfileValueConvertUtil.escapeNonPrintable((String) value);
            }
            return value.toString();
        }


        /**
         * Uses the same number rules and appends a percent sign without scaling: 12.5 gives
         * "12.5%".
         */
        public String formatPercents(double percents) {
            if (Double.isNaN(percents) || Double.isInfinite(percents))
                return "N/A";

            return df.format(percents) + "%";
        }
    }

    /**
     * Ignores all progress, returns itself as every sub-monitor and never reports cancellation.
     * Subclasses override worked to show ticks.
     */
    public static class DummyMonitor implements IMonitor {
        public void beginTask(int totalWork) {
        }

        public IMonitor createSubProgressMonitor(int work) {
            return this;
        }

        public void done() {
        }

        public void worked(int work) {
        }

        public boolean isCanceled() {
            return false;
        }
    }
}
