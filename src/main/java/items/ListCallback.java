/*
 * Reports either a replaced item list or a removal at one position.
 */
package items;

import java.util.List;

public interface ListCallback {
    void onItemsChanged(List itemList);
    void onItemRemoved(int position);

}
