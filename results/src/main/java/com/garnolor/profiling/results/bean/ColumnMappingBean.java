package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ProfileColumnType;

/**
 * Maps a column of the drill-down table to a named column; role 0 marks a column of the source.
 */
public class ColumnMappingBean {
    private String column;

    private String name;

    private ProfileColumnType type;

    private int role;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProfileColumnType getType() {
        return type;
    }

    public void setType(ProfileColumnType type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
