/*
 * Robolectric tests of opening an EncryptedStore with a master password and of listing its
 * entries. newStoreWithEntries opens a new store, then writes fixture rows straight into the
 * InfoDatabase file with a plain SQLiteDatabase, so listSets is checked against data it did not
 * write itself. The tests show that a successful open registers the store with OneKeyApplication
 * and records DB_VERSION "50" in the settings. They also show that a wrong password leaves no
 * store registered.
 */
package app.data;

import android.database.sqlite.SQLiteDatabase;

import com.ralmerio.onekey.OneKeyApplication;

import model.Card;
import model.CardBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStoreTest {

    /**
     * Opens a new store with a few entries, inserted by plain SQL: two logins with a username and
     * a password field (one a favourite), a deleted login, a card, and a custom field.
     */
    public static EncryptedStore newStoreWithEntries(String password) {
        EncryptedStore store = new EncryptedStore(password);
        // The store is opened before the raw inserts below, which write into the same InfoDatabase
        // file.
        assertTrue(store.open());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("InfoDatabase").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Category 1 holds logins (setTypeId 0) and category 2 holds cards (1). Set 2 is marked
        // deleted. Set 4 has a NULL isDeleted and is the only favourite. ParamValue ties sets 1
        // and 4 to the username and password params by paramId. Set 1 also gets a custom field
        // named Recovery.
        String[] statements = {
                "INSERT INTO Category (categoryId, setTypeId, categoryName, icon, iconColor) VALUES (1, 0, 'Logins', 0, 0), (2, 1, 'Cards', 0, 0)",
                "INSERT INTO CategoryParam (paramId, categoryId, paramType, paramName) VALUES (1, 1, " + FieldType.USERNAME.ordinal() + ", 'Username'), (2, 1, " + FieldType.PASSWORD.ordinal() + ", 'Password')",
                "INSERT INTO Sets (setId, categoryId, setTypeId, title, subTitle, isDeleted, isFavorite) VALUES (1, 1, 0, 'Example Mail', 'alice', 0, 0), (2, 1, 0, 'Example Old', 'old', 1, 0), (3, 2, 1, 'Example Card', 'visa', 0, 0), (4, 1, 0, 'My Bank', 'bob', NULL, 1)",
                "INSERT INTO ParamValue (setId, paramId, value) VALUES (1, 1, 'alice'), (1, 2, 's3cret'), (4, 1, 'bob'), (4, 2, 'b4nk')",
                "INSERT INTO CustomParamValue (setId, paramType, paramName, value) VALUES (1, 0, 'Recovery', 'code-1')",
        };
        for (String statement : statements) {
            db.execSQL(statement);
        }
        db.close();
        return store;
    }

    /**
     * Reduces entries to their titles, so order and membership can be checked in one assertEquals.
     */
    private static List<String> titles(List<CardBase> sets) {
        List<String> titles = new ArrayList<>();
        for (CardBase set : sets) {
            titles.add(set.title);
        }
        return titles;
    }

    @Test
    public void opensOnlyWithThePasswordItWasMadeWith() {
        EncryptedStore store = new EncryptedStore("master-pass");
        assertTrue(store.open());
        // A successful open registers this exact instance as the app's store.
        assertSame(store, OneKeyApplication.getEncryptedStore());
        assertEquals("50", OneKeyApplication.getSettingsStore().getValue("DB_VERSION"));

        // A wrong password fails and leaves no store registered. The right password still opens
        // the file afterwards.
        assertFalse(new EncryptedStore("other-pass").open());
        assertNull(OneKeyApplication.getEncryptedStore());
        assertTrue(new EncryptedStore("master-pass").open());
    }

    @Test
    public void listsEntriesOfOneTypeWithTheirFields() {
        EncryptedStore store = newStoreWithEntries("master-pass");
        // Sorted by title ascending with deleted entries left out. Example Old is dropped, My Bank
        // with its NULL isDeleted is kept, and the card is excluded because it is of another type.
        List<CardBase> logins = store.listSets(SetType.LOGIN, "title", true, false, true, null);
        assertEquals(Arrays.asList("Example Mail", "My Bank"), titles(logins));
        Card mail = (Card) logins.get(0);
        // Lookups ignore case and match a field's FieldType name (USERNAME, PASSWORD) or its own
        // name, including custom fields such as Recovery. A name with no field gives "".
        assertEquals("alice", mail.findParamValue("USERNAME"));
        assertEquals("s3cret", mail.findParamValue("password"));
        assertEquals("code-1", mail.findParamValue("recovery"));
        assertEquals("", mail.findParamValue("pin"));
        assertTrue(((Card) logins.get(1)).isFavorite);

        // isFavorite in descending order puts the favourite, My Bank, ahead of Example Mail.
        assertEquals(Arrays.asList("My Bank", "Example Mail"),
                titles(store.listSets(SetType.LOGIN, "isFavorite", false, false, true, null)));
        // With deleted entries included, Example Old takes its place in title order between the
        // other two.
        assertEquals(Arrays.asList("Example Mail", "Example Old", "My Bank"),
                titles(store.listSets(SetType.LOGIN, "title", true, true, true, null)));
        // A word list keeps only matching entries. "mybank" leaves My Bank, and "example" among
        // cards leaves the one card, not the Example logins.
        assertEquals(Collections.singletonList("My Bank"),
                titles(store.listSets(SetType.LOGIN, "title", true, false, true, Collections.singletonList("mybank"))));
        assertEquals(Collections.singletonList("Example Card"),
                titles(store.listSets(SetType.CARD, "title", true, false, true, Collections.singletonList("example"))));
    }
}
