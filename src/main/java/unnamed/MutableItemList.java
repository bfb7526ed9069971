/*
 * Iterable whose contents can be cleared or extended from a collection.
 */
package unnamed;

import java.util.Collection;

public interface MutableItemList extends Iterable {
    void clear();

    void addAll(Collection collection);
}
