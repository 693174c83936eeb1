/*
 * The size of an iterable when it is a collection, else the given default.
 */
package stdlib.collections;

import java.util.Collection;

final class IterableSizes {
    static <T> int sizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
