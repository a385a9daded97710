/*
 * One method that takes an Item and the ItemActions available for adding or removing items.
 */
package items;

public interface ItemProvider {
    void load(Item item, ItemActions actions);
}
