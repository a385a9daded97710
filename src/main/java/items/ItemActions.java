/*
 * Operations to insert or remove an Item, either at the end or at a given position.
 */
package items;

public interface ItemActions {
    void addItem(Item item);
    void addItemAt(Item item, int position);
    void removeItem(Item item);
    void removeItemAt(Item item, int position);
}
