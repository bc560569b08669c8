package com.garnolor.profiling.results.model;

/**
 * Profile column statistic item container containing some kind of count statistic.
 * 
 */
public class StatResultCount extends StatResult {

    private final DrillDownSelect.Condition condition;

    private final DrillDownSelect.Order order;

    /**
     * Creates new model container.
     * @param parent parent model element.
     * @param value result value.
     * @param condition optional condition.
     * @param order optional order.
     */
    public StatResultCount(AbstractModelElement parent, Object value, DrillDownSelect.Condition condition, DrillDownSelect.Order order) {
        // Index -1 and a null count mean neither an index nor a count attribute is written;
        // drill-down relies on the condition and order instead.
        super(parent, value, -1, null, 0);
        this.condition = condition;
        this.order = order;
    }

    @Override
    public boolean canDrillDown() {
        // Unlike the parent, no index is needed; drill-down is available whenever the model allows
        // it.
        return isDrillDownAllowed();
    }

    @Override
    public DrillDownSelect getDrillDownSelect() {
        DrillDownSelect select = createDrillDownSelect();
        if (condition != null)
            select.addCondition(condition);
        if (order != null)
            select.addOrder(order);
        return select;
    }

}
