/*
 * Copies an iterable into a list in order, or into a set in first-seen order without duplicates;
 * empty and one-element results take their compact forms.
 */
package stdlib.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IterableConversions {
    static <T> List<T> toList(Iterable<? extends T> iterable) {
        List<T> list = new ArrayList<>();
        MutableCollectionsUtils.addAll(list, iterable);
        return CollectionsCore.normalizeList(list);
    }

    static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        int capacity = MapCapacityUtils.mapCapacity(IterableSizes.sizeOrDefault(iterable, 12));
        Set<T> set = new LinkedHashSet<>(capacity);
        MutableCollectionsUtils.addAll(set, iterable);
        switch (set.size()) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(set.iterator().next());
            default:
                return set;
        }
    }
}
