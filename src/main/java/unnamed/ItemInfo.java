/*
 * Plain holder of a label and an int minimum and maximum, with no logic.
 */
package unnamed;

public final class ItemInfo {
    public String label;
    public int minValue;
    public int maxValue;
}
