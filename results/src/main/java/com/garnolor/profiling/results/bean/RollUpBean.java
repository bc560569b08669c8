/*
 * Holds a column roll-up: a value type and an array of RollUpItemBean entries. Each item can hold
 * a ResultBean and another RollUpBean, so roll-ups can nest level by level.
 */
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ProfileColumnType;

public class RollUpBean extends AbstractColumnBean {

    private ProfileColumnType valueType;

    private RollUpItemBean items[];

    public RollUpItemBean[] getItems() {
        return items;
    }

    public void setItems(RollUpItemBean[] items) {
        this.items = items;
    }

    public ProfileColumnType getValueType() {
        return valueType;
    }

    public void setValueType(ProfileColumnType valueType) {
        this.valueType = valueType;
    }

}
