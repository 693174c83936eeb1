/*
 * Builds a map from pairs in insertion order, a later pair with the same key winning; empty and
 * one-pair maps take their compact forms.
 */
package stdlib.collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stdlib.Pair;

final class MapConversionUtils {
    static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> iterable) {
        int capacity = MapCapacityUtils.mapCapacity(IterableSizes.sizeOrDefault(iterable, 12));
        Map<K, V> map = new LinkedHashMap<>(capacity);
        for (Pair<? extends K, ? extends V> pair : iterable) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        switch (map.size()) {
            case 0:
                return Collections.emptyMap();
            case 1:
                Map.Entry<K, V> entry = map.entrySet().iterator().next();
                return Collections.singletonMap(entry.getKey(), entry.getValue());
            default:
                return map;
        }
    }
}
