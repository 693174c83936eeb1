/*
 * Adds every element of an iterable to a collection and tells whether the collection changed.
 */
package stdlib.collections;

import java.util.Collection;

final class MutableCollectionsUtils {
    @SuppressWarnings("unchecked")
    static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        if (elements instanceof Collection) {
            return collection.addAll((Collection<? extends T>) elements);
        }
        boolean changed = false;
        for (T element : elements) {
            if (collection.add(element)) {
                changed = true;
            }
        }
        return changed;
    }
}
