// Stand-in for SQLCipher's SQLiteOpenHelper: Android's SQLiteOpenHelper does the work. The file is
// NOT encrypted: a hash of the key that the file was made with is kept in it, and any other key
// is refused with an SQLiteException, as a wrong key fails in the real library.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Wraps Android's own helper, hands its create and upgrade callbacks on to the subclass with the
 * platform database wrapped, and checks the key each time a writable database is opened.
 */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is ignored here, unlike SQLCipher, which passes it on when it opens
        // the database.
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
        String hash = hash(password);
        db.execSQL("CREATE TABLE IF NOT EXISTS KeyHash (hash TEXT NOT NULL)");
        Cursor cursor = db.rawQuery("SELECT hash FROM KeyHash", null);
        String stored = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (stored == null) {
            db.execSQL("INSERT INTO KeyHash (hash) VALUES (?)", new Object[] {hash});
        } else if (!stored.equals(hash)) {
            helper.close();
            throw new SQLiteException("file is not a database");
        }
        return new SQLiteDatabase(db);
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
