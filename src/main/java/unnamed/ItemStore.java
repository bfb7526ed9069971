/*
 * Contract for reading, replacing, clearing and removing items of an untyped item list.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface ItemStore {
    List getItems();

    void setItems(Collection collection);

    void clearItems();

    void removeItems(Collection collection);
}
