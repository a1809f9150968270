package model;

import android.database.Cursor;

import app.data.FieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry with its fields and custom fields, read from a listSets row.
 */
public class Card extends CardBase {
    public String image;
    public boolean isFavorite;
    public int iconResId;
    public int iconColor;
    private List<CardParam> params = new ArrayList<>();
    private List<CardParam> extraParams = new ArrayList<>();

    public Card(Cursor cursor) {
        setId = cursor.getInt(cursor.getColumnIndexOrThrow("setId"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        subTitle = cursor.getString(cursor.getColumnIndexOrThrow("subTitle"));
        image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
        isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow("isFavorite")) != 0;
        iconResId = cursor.getInt(cursor.getColumnIndexOrThrow("icon"));
        iconColor = cursor.getInt(cursor.getColumnIndexOrThrow("iconColor"));
    }

    public void setParams(List<CardParam> params) {
        this.params = params;
    }

    public void setExtraParams(List<CardParam> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * The value of the first field, of the fields then the custom fields, whose type name or
     * field name is the given name, ignoring case; empty if none is.
     */
    public String findParamValue(String name) {
        List<CardParam> all = new ArrayList<>(params);
        all.addAll(extraParams);
        FieldType[] types = FieldType.values();
        for (CardParam param : all) {
            boolean typeMatches = param.paramType >= 0 && param.paramType < types.length
                    && types[param.paramType].name().equalsIgnoreCase(name);
            if (typeMatches || name.equalsIgnoreCase(param.paramName)) {
                return param.value == null ? "" : param.value;
            }
        }
        return "";
    }
}
