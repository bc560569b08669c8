package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum ProfileColumnType {

  /**
   * String column type
   */
  STRING,

  /**
   * Integer column type
   */
  INTEGER,

  /**
   * Date
   */
  DAY,

  /**
   * Boolean
   */
  BOOLEAN,

  /**
   * Long column type
   */
  LONG,

  /**
   * Datetime
   */
  DATETIME,

  /**
   * Float/double
   */
  FLOAT;

  /**
   * Maps a type name to its constant through EnumHelper, e.g. "INTEGER" to INTEGER.
   */
  public static ProfileColumnType parseColumnType(final String s) {
    return (ProfileColumnType) EnumHelper.getEnumValue(ProfileColumnType.class, s);
  }

}
