package model;

/**
 * An entry of the store, as listed.
 */
public abstract class CardBase {
    public int setId;
    public String title;
    public String subTitle;
}
