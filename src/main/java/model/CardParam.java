package model;

import android.database.Cursor;

/**
 * A field of an entry. Read by column name: the store's two queries give the columns in
 * different orders.
 */
public class CardParam {
    public int paramType;
    public String paramName;
    public String value;

    public CardParam(Cursor cursor) {
        paramType = cursor.getInt(cursor.getColumnIndexOrThrow("paramType"));
        paramName = cursor.getString(cursor.getColumnIndexOrThrow("paramName"));
        value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
    }
}
