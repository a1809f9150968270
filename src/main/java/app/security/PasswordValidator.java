/*
 * Checks a master password's form by length alone, and checks its correctness by trying to open
 * the encrypted store with it.
 */
package app.security;

import app.data.EncryptedStore;

public class PasswordValidator {
    public static final int MIN_PASSWORD_LENGTH = 6;

    public enum Status {
        IS_EMPTY,
        TOO_SHORT,
        VALID
    }

    public static Status validatePassword(String password) {
        // Null counts as empty. For example, "abc12" (5 characters) is TOO_SHORT and "abc123" is
        // VALID.
        if (password == null || password.isEmpty()) {
            return Status.IS_EMPTY;
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            return Status.TOO_SHORT;
        }
        return Status.VALID;
    }

    /**
     * Opens the store with the password, which makes it the app's store.
     */
    public static boolean isValid(String password) {
        return new EncryptedStore(password).open();
    }
}
