/*
 * Base for one side, left or right, of a foreign-key analysis. It reads the 3x3 count matrix of
 * the model and derives everything it needs in the constructor. The constructor sums that side's
 * records, asks the subclass for its ranks, and builds a matched rank and a non-matched rank from
 * fixed cells. Every derived value is final and is exposed through getters. getRecords and getKeys
 * transpose the matrix indices for the right side, so one set of (i, j) calls serves both sides.
 */
package com.garnolor.profiling.results.model;

public abstract class AbstractFkInput {

    /**
     * These type codes are compared against the type stored by isModel.
     */
    public static final int PARENT = 0;
    public static final int CHILD = 1;

    private final int type;
    
    private final boolean left;
    
    private final FkAnalysePart part;
    
    private final long total;
    
    private final FkRank[] ranks;
    
    private final FkRank matched;
    
    private final FkRank nonMatched;

    protected AbstractFkInput(final int type, final FkAnalyse model, final boolean left) {
        this.type = type;
        this.left = left;
        // Name and expression are read from whichever side of the model this input stands for.
        part = left ? model.getLeft() : model.getRight();
        
        final FkAnalyseCount[][] matrix = model.getCounts();
        // The total has to exist before the ranks are built, because it is passed to createRanks
        // and to both FkRank constructors.
        total = countTotal(matrix, left);
        ranks = createRanks(matrix, total);
        
        // Matched takes cells whose indices are both 1 or 2; non-matched takes (1,0) and (2,0). On
        // the right side these become (0,1) and (0,2) through getRecords.
        matched = new FkRank(this, FkRank.MATCHED,
                new FkAnalyseRecords[]{ getRecords(matrix, 1, 1), getRecords(matrix, 1, 2), getRecords(matrix, 2, 1), getRecords(matrix, 2, 2) }
                , getRecords(matrix, 1, 1).getRecords() + getRecords(matrix, 1, 2).getRecords() + getRecords(matrix, 2, 1).getRecords() + getRecords(matrix, 2, 2).getRecords(),
                total
                );
         nonMatched = new FkRank(this, FkRank.NON_MATCHED,
                new FkAnalyseRecords[]{ getRecords(matrix, 1, 0), getRecords(matrix, 2, 0) },
                getRecords(matrix, 1, 0).getRecords() + getRecords(matrix, 2, 0).getRecords(),
                total
                
        );
    }
    
    /**
     * Adds the records of all nine cells for the chosen side, so the matrix must be at least 3x3
     * and have no null cells.
     */
    private static long countTotal(final FkAnalyseCount[][] matrix, final boolean left) {
        long tot = 0L;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                  final FkAnalyseCount c = matrix[i][j];
                  tot += (left ? c.getLeftRecords().getRecords() : c.getRightRecords().getRecords());
            }
        }
        return tot;
    }
    
    FkAnalysePart getPart() {
        return part;
    }
    
    /**
     * For the left side this reads matrix[i][j]. For the right side it reads matrix[j][i]. For
     * example, (1,0) on the right side reads the right records of matrix[0][1].
     */
    protected FkAnalyseRecords getRecords(final FkAnalyseCount[][] matrix, final int i, final int j) {
        //swap right/left y/n in parentChild rather then bean
        final FkAnalyseCount c = matrix[left ? i : j][left ? j : i];
        return left ? c.getLeftRecords() : c.getRightRecords();
    }
    
    protected long getKeys(final FkAnalyseCount[][] matrix, final int i, final int j) {
        //swap right/left y/n in parentChild rather then bean
        final FkAnalyseCount c = matrix[left ? i : j][left ? j : i];
        return c.getKeys();
    }
    
    /**
     * Called from this constructor, so any fields of the subclass are still unassigned when it
     * runs. It must work from its arguments alone.
     */
    protected abstract FkRank[] createRanks(final FkAnalyseCount[][] matrix, long total);
    
    public boolean isModel(final int i){
        return i == type;
    }

    public FkRank[] getRanks() {
        return ranks;
    }

    public FkRank getMatched() {
        return matched;
    }

    public FkRank getNonMatched() {
        return nonMatched;
    }
    
    public long getSum() {
        return total;
    }
    
    public String getExpressionPart() {
        return part.getExpression();
    }
    
    public String getNamePart() {
        return part.getName();
    }
}
