/*
 * Read-only view of a list entry: its name and its expanded and checked flags.
 */
package items;

public interface Item {
    String getName();
    boolean isExpanded();
    boolean isChecked();

}
