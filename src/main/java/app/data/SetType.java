/*
 * The three kinds of saved entry; EncryptedStore stores ordinal values, so order matters.
 */
package app.data;

public enum SetType {
    LOGIN,
    CARD,
    OTHER
}
