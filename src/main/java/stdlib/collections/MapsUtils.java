/*
 * Static facade: mapCapacity forwards to MapCapacityUtils, toMap forwards to MapConversionUtils,
 * and each returns its delegate's result unchanged.
 */
package stdlib.collections;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import stdlib.Pair;

public final class MapsUtils extends MapsUtilsBase {
    public static final int mapCapacity(int expectedSize) {
        return MapCapacityUtils.mapCapacity(expectedSize);
    }

    @NotNull
    public static final <K, V> Map<K, V> toMap(@NotNull Iterable<? extends Pair<? extends K, ? extends V>> iterable) {
        return MapConversionUtils.toMap(iterable);
    }
}
