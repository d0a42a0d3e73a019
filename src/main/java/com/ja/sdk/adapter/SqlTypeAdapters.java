/*
 * Checks once, when the class loads, whether java.sql.Date can be loaded, and stores the answer in
 * hasSqlTypes. Only when it can are the three public factory fields filled from Gson's SQL date,
 * time and timestamp adapter factories. Static blocks and field initializers run in textual order,
 * so hasSqlTypes is set before the second block reads it. Without java.sql the factory fields stay
 * null, and callers should check them before use.
 */
package com.ja.sdk.adapter;

import com.google.gson.internal.bind.DefaultDateTypeAdapter;
import com.google.gson.internal.sql.SqlDateTypeAdapter;
import com.google.gson.internal.sql.SqlTimeTypeAdapter;
import com.google.gson.internal.sql.SqlTimestampTypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Adapter factories for SQL types, set only when java.sql is available.
 */
public final class SqlTypeAdapters {

  public static final boolean hasSqlTypes;

  static {
    // A local is needed because the final static field can be assigned only once, and a missing
    // class must leave it false.
    boolean tempHasSqlTypes = false;
    try {
      Class.forName("java.sql.Date");
      tempHasSqlTypes = true;
    } catch (ClassNotFoundException ignored) {
    }

    hasSqlTypes = tempHasSqlTypes;
  }

  /**
   * These stay null unless hasSqlTypes is true.
   */
  public static TypeAdapterFactory sqlDateAdapter = null;
  public static TypeAdapterFactory sqlTimeAdapter = null;
  public static TypeAdapterFactory sqlTimestampAdapter = null;

  static {
    if (hasSqlTypes) {
      new DefaultDateTypeAdapter.DateType<Date>(Date.class) {
        @Override public Date deserialize(java.util.Date t) {
          return new Date(t.getTime());
        }
      };

      new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
        @Override public Timestamp deserialize(java.util.Date t) {
          return new Timestamp(t.getTime());
        }
      };

      sqlDateAdapter = SqlDateTypeAdapter.FACTORY;
      sqlTimeAdapter = SqlTimeTypeAdapter.FACTORY;
      sqlTimestampAdapter = SqlTimestampTypeAdapter.FACTORY;
    }
  }
}
