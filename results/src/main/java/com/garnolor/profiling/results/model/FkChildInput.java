/*
 * Turns a foreign-key count matrix into the four ranks shown for the child side, measuring each
 * figure in records. Matched sums the cells (1,1), (1,2), (2,1) and (2,2). Non-matched sums (1,0)
 * and (2,0), and the null rank takes (0,0). The duplicates rank is fixed at zero with no cells.
 * Each rank keeps the cells it summed, and these become its drill-down filter.
 */
package com.garnolor.profiling.results.model;

class FkChildInput extends AbstractFkInput {

    FkChildInput(FkAnalyse model, boolean left) {
        super(CHILD, model, left);
    }

    protected FkRank[] createRanks(FkAnalyseCount[][] matrix, long total) {
        FkRank[] out = new FkRank[4];
        // The value adds the record counts of the four cells. For example, 10, 0, 5 and 2 records
        // give a matched value of 17, which is then set against total.
        out[0] = new FkRank(this, FkRank.MATCHED,
            new FkAnalyseRecords[]{getRecords(matrix, 1, 1),
                                    getRecords(matrix, 1, 2),
                                    getRecords(matrix, 2, 1),
                                    getRecords(matrix, 2, 2)},
            getRecords(matrix, 1, 1).getRecords()
                    + getRecords(matrix, 1, 2).getRecords()
                    + getRecords(matrix, 2, 1).getRecords()
                    + getRecords(matrix, 2, 2).getRecords(), total);
        // Only column 0 of rows 1 and 2 counts as non-matched, for example 4 + 1 = 5 records.
        out[1] = new FkRank(this, FkRank.NON_MATCHED,
            new FkAnalyseRecords[]{getRecords(matrix, 1, 0),
                                   getRecords(matrix, 2, 0)},
            getRecords(matrix, 1, 0).getRecords()
                    + getRecords(matrix, 2, 0).getRecords(), total);
        // duplicates are not counted for the child input
        out[2] = new FkRank(this, FkRank.DUPLICATES, new FkAnalyseRecords[0], 0, total);
        // Cell (0,0) alone feeds the null rank, both as its value and as its drill-down filter.
        out[3] = new FkRank(
             this, 
             FkRank.NULL, 
             new FkAnalyseRecords[]{getRecords(matrix, 0, 0)},
             getRecords(matrix, 0, 0).getRecords(), total
        );
        return out;
    }
}
