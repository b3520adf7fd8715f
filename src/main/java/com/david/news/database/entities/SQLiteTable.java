package com.david.news.database.entities;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base for this project's tables. Each subclass supplies its CREATE statement, its upgrade step
 * and its table name.
 */
public abstract class SQLiteTable
{
    public static final String TAG = SQLiteTable.class.getSimpleName();

    /*
     * This constant is used as a base column for
     * sqlite tables use for this project.
     */
    public static final String _ID = "_id";

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpdate(SQLiteDatabase db);

    public abstract String getTableName();

    /**
     * Builds one FOREIGN KEY clause. When isLast is false it appends ", " so clauses can be
     * chained, e.g. ("a","t","b",false) gives "FOREIGN KEY (a) REFERENCES t(b), ".
     */
    protected String getForeignKeyClause(String localFieldName, String foreignTableName, String foreignTableField, boolean isLast)
    {
        StringBuilder mSQL = new StringBuilder();
        mSQL.append("FOREIGN KEY (").append(localFieldName).append(") REFERENCES ");
        mSQL.append(foreignTableName).append("(").append(foreignTableField).append(")");
        if (!isLast)
            mSQL.append(", ");

        return mSQL.toString();
    }

    /*
      SQLite does not have any kind of native type that will hold a boolean value
      where you can add or update using ContentValues.
      You can insert, update, delete and also select 1 or 0 for boolean.
     */

    // This two overload of int converters are very useful for updating or inserting
    // records through content values

    // The specified boolean is a primitive type
    public static int boolToInt(boolean value){
        return primitiveBoolToInt(value);
    }

    // The specified boolean is a reference type reason why it might contains null values
    public static int boolToInt(Boolean value)
    {
        // A null Boolean maps to 0, the same as false.
        int intValue = 0;
        if (value != null)
            intValue = primitiveBoolToInt(value);

        return intValue;
    }

    private static int primitiveBoolToInt(boolean value)
    {
        return (value ? 1 : 0);
    }

    // This conversion method is very useful for reading cursor's records
    public static boolean intToBool(int value)
    {
        // Any non-zero value reads as true, so 2 or -1 also give true.
        return (value != 0);
    }
}
