/*
 * Turns a foreign-key count matrix into the four ranks shown for the parent side. Matched and
 * non-matched draw on the same cells as the child side, but count distinct keys instead of
 * records. The duplicates rank measures the surplus records in the row-2 cells, meaning records
 * minus keys in each cell. The null rank counts the records of cell (0,0). Each rank keeps the
 * cells it used, and these become its drill-down filter.
 */
package com.garnolor.profiling.results.model;

class FkParentInput extends AbstractFkInput {
    
    FkParentInput(FkAnalyse model, boolean left) {
        super(PARENT, model, left);
    }

    protected FkRank[] createRanks(FkAnalyseCount[][] matrix, long total) {
        FkRank[] out = new FkRank[4];
        // The drill-down cells match the child side, but the value sums getKeys, so a cell holding
        // 6 records over 2 keys adds 2.
        out[0] = new FkRank(this, FkRank.MATCHED,
            new FkAnalyseRecords[]{getRecords(matrix, 1, 1),
                                    getRecords(matrix, 1, 2),
                                    getRecords(matrix, 2, 1),
                                    getRecords(matrix, 2, 2)},
            getKeys(matrix, 1, 1) + getKeys(matrix, 1, 2)
                    + getKeys(matrix, 2, 1) + getKeys(matrix, 2, 2), total);
        // Non-matched adds the keys of cells (1,0) and (2,0).
        out[1] = new FkRank(this, FkRank.NON_MATCHED,
            new FkAnalyseRecords[]{getRecords(matrix, 1, 0),
                                   getRecords(matrix, 2, 0)},
            getKeys(matrix, 1, 0) + getKeys(matrix, 2, 0), total);
        // Each row-2 cell adds its records minus its keys. For example, (2,0) with 12 records and
        // 4 keys adds 8. Cell (2,0) is also part of the non-matched drill-down set, so a row can
        // be selected from both ranks.
        out[2] = new FkRank(this, FkRank.DUPLICATES,
            new FkAnalyseRecords[]{getRecords(matrix, 2, 0),
                                   getRecords(matrix, 2, 1),
                                   getRecords(matrix, 2, 2)},
            getRecords(matrix, 2, 0).getRecords() - getKeys(matrix, 2, 0)
                    + getRecords(matrix, 2, 1).getRecords() - getKeys(matrix, 2, 1)
                    + getRecords(matrix, 2, 2).getRecords() - getKeys(matrix, 2, 2), total);
        // Nulls are measured in records here as well, from cell (0,0).
        out[3] = new FkRank(
             this, 
             FkRank.NULL, 
             new FkAnalyseRecords[]{getRecords(matrix, 0, 0)},
             getRecords(matrix, 0, 0).getRecords(), total
        );
        return out;
    }
}
