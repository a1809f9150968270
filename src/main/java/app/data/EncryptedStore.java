/*
 * Keeps one SQLCipher-encrypted SQLite database of saved entries (Sets rows), their categories and
 * field values, and reads them back as model objects. The constructor loads the native libraries
 * and keeps the password. open closes any earlier database, builds an OpenHelper, opens the
 * database writable with that password and registers this store with the application. The handle
 * is static, so every instance shares whichever database was opened last, and the query methods
 * need a successful open first. listSets reads Sets joined to Category and fills each card with
 * its category and custom field values.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.ralmerio.onekey.OneKeyApplication;

import com.ralmerio.onekey.util.StringUtils;

import model.Card;
import model.CardBase;
import model.CardParam;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class EncryptedStore {
    /**
     * Shared by all instances; null until open succeeds and again after closeDatabase.
     */
    private static SQLiteDatabase database = null;
    private OpenHelper openHelper = null;
    private Context context = null;
    private String password = null;

    static class OpenHelper extends SQLiteOpenHelper {
        Context context;

        public OpenHelper(Context context) {
            // File name and schema version 50; onCreate runs only when the file has no schema yet.
            super(context, "InfoDatabase", (SQLiteDatabase.CursorFactory) null, 50);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates five tables: Category and CategoryParam hold field definitions, Sets holds
            // each entry, ParamValue holds values for category fields, and CustomParamValue holds
            // entry-specific fields with their own type, name and icon.
            db.execSQL("CREATE TABLE Category (categoryId INTEGER PRIMARY KEY AUTOINCREMENT, setTypeId INTEGER, categoryName TEXT, icon INTEGER, iconColor INTEGER)");
            db.execSQL("CREATE TABLE Sets (setId INTEGER PRIMARY KEY AUTOINCREMENT, categoryId INTEGER REFERENCES Category(categoryId), setTypeId INTEGER, title TEXT, subTitle TEXT, dateCreated INTEGER, dateModified INTEGER, isDeleted INTEGER, dateDeleted INTEGER, isFavorite INTEGER, isNew INTEGER, image TEXT)");
            db.execSQL("CREATE TABLE CategoryParam (paramId INTEGER PRIMARY KEY AUTOINCREMENT, categoryId INTEGER REFERENCES Category(categoryId), paramType INTEGER, paramName TEXT, icon INTEGER)");
            db.execSQL("CREATE TABLE ParamValue (valueId INTEGER PRIMARY KEY AUTOINCREMENT, setId INTEGER REFERENCES Sets(setId), paramId INTEGER REFERENCES CategoryParam(paramId), value TEXT)");
            db.execSQL("CREATE TABLE CustomParamValue (paramId INTEGER PRIMARY KEY AUTOINCREMENT, setId INTEGER REFERENCES Sets(setId), paramType INTEGER, paramName TEXT, value TEXT, icon INTEGER)");
            // The autofill prompt reads the database version from the settings store.
            OneKeyApplication.getSettingsStore().setValue("DB_VERSION", "50");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public EncryptedStore(String password) {
        OneKeyApplication instance = OneKeyApplication.getInstance();
        this.context = instance;
        this.password = password;
        // Native libraries must be loaded before any SQLCipher call; open relies on this.
        SQLiteDatabase.loadLibs(instance);
    }

    /**
     * Close errors are ignored; the finally always clears the static handle and unregisters the
     * store from the application, even if close threw.
     */
    private void closeDatabase() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
            }
        } catch (Exception ignored) {
        } finally {
            database = null;
            OneKeyApplication.setEncryptedStore(null);
        }
    }

    public List<CardParam> listCustomParamValues(int setId) {
        List<CardParam> params = new ArrayList<>();
        // setId is an int, so the concatenation adds only digits; a set with no custom fields
        // yields an empty list.
        Cursor cursor = database.rawQuery("SELECT paramId, setId, paramType, paramName, value, icon FROM CustomParamValue WHERE setId = " + setId, (String[]) null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // CardParam reads its fields from the cursor's current row.
                params.add(new CardParam(cursor));
            }
            cursor.close();
        }
        return params;
    }

    public List<CardParam> listParamValues(int setId) {
        List<CardParam> params = new ArrayList<>();
        // Joins each stored value to its CategoryParam row for type, name and icon; the inner join
        // leaves out values whose paramId has no CategoryParam row.
        Cursor cursor = database.rawQuery("SELECT ParamValue.paramId, paramType, paramName, icon, valueId, value FROM ParamValue JOIN CategoryParam ON CategoryParam.paramId = ParamValue.paramId WHERE setId = " + setId, (String[]) null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                params.add(new CardParam(cursor));
            }
            cursor.close();
        }
        return params;
    }

    /**
     * Returns entries of one SetType, sorted by orderColumn (title when blank), optionally hiding
     * deleted rows and matching any search term against the title with spaces ignored.
     */
    public List<CardBase> listSets(SetType setType, String orderColumn, boolean ascending, boolean includeDeleted, boolean otherFlag, List<String> searchTerms) {
        List<CardBase> sets = new ArrayList<>();
        String column = StringUtils.isBlank(orderColumn) ? "title" : orderColumn;
        String order = ascending ? column + " ASC " : column + " DESC ";
        String filter = "";
        if (!includeDeleted) {
            // NULL counts as not deleted, so rows never marked are shown.
            filter = " ( isDeleted IS NULL  OR isDeleted = 0 ) ";
            // Adds the AND that joins the deleted filter to the search filter built next.
            if (searchTerms != null && searchTerms.size() > 0) {
                filter = filter + " AND ";
            }
        }
        List<String> args = new ArrayList<>();
        if (searchTerms != null && searchTerms.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String term : searchTerms) {
                // sb is blank only before the first term, so OR goes between terms and never
                // before the first.
                if (!StringUtils.isBlank(sb.toString())) {
                    sb.append(" OR ");
                }
                sb.append(" ( ");
                sb.append(" REPLACE(");
                sb.append("title");
                sb.append(", ' ', '' ) ");
                // search terms are bound as query arguments
                sb.append(" LIKE ? ) ");
                // Spaces are removed from both title and term: term "my bank" becomes "%mybank%"
                // and matches title "my bank app", stored as "mybankapp".
                args.add("%" + term.replace(" ", "") + "%");
            }
            filter = filter + " ( " + sb.toString() + " ) ";
        }
        // The WHERE clause already starts with the set-type test, so any filter needs a leading
        // AND; with no filter only that test applies.
        if (StringUtils.isNotBlank(filter)) {
            filter = " AND " + filter;
        }
        // Sets.setTypeId is compared with setType.ordinal(), so reordering SetType would change
        // which rows match.
        Cursor cursor = database.rawQuery("SELECT setId, Category.categoryId, Sets.setTypeId, title, subTitle, dateCreated, dateModified, isDeleted, dateDeleted, isFavorite, isNew, isFavorite, image, categoryName, icon, iconColor FROM Sets JOIN Category ON Category.categoryId = Sets.categoryId WHERE Sets.setTypeId = " + setType.ordinal() + filter + " ORDER BY " + order, args.toArray(new String[0]));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Card card = new Card(cursor);
                // Two extra queries per row load the entry's category values and custom values.
                card.setParams(listParamValues(card.setId));
                card.setExtraParams(listCustomParamValues(card.setId));
                sets.add(card);
            }
            cursor.close();
        }
        return sets;
    }

    /**
     * Returns true once the database is open and this store is registered; any exception clears
     * the shared handle and returns false.
     */
    public boolean open() {
        try {
            // Closing first means a reopen, for example with another password, starts from a
            // closed state.
            closeDatabase();
            this.openHelper = new OpenHelper(this.context);
            database = this.openHelper.getWritableDatabase(this.password);
            OneKeyApplication.setEncryptedStore(this);
            return true;
        } catch (Exception ignored) {
            closeDatabase();
            return false;
        }
    }
}
