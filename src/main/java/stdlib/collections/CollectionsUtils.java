/*
 * Static facade: each method forwards to CollectionsCore, IterableSizes, MutableCollectionsUtils
 * or IterableConversions and returns the delegate's result unchanged.
 */
package stdlib.collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CollectionsUtils extends IterableConversions {
    @NotNull
    public static final <T> List<T> listOf(@NotNull T... elements) {
        return CollectionsCore.listOf(elements);
    }

    @NotNull
    public static final <T> List<T> normalizeList(@NotNull List<? extends T> list) {
        return CollectionsCore.normalizeList(list);
    }

    // Never returns normally.
    public static final void fail() {
        CollectionsCore.fail();
        // If the delegate ever returned, throwing null would raise a NullPointerException, so
        // control still could not fall out of this method.
        throw null;
    }

    public static final <T> int sizeOrDefault(@NotNull Iterable<? extends T> iterable, int defaultSize) {
        // The defaultSize argument is passed through unchanged.
        return IterableSizes.sizeOrDefault(iterable, defaultSize);
    }

    public static final <T> boolean addAll(@NotNull Collection<? super T> collection, @NotNull Iterable<? extends T> elements) {
        return MutableCollectionsUtils.addAll(collection, elements);
    }

    @NotNull
    public static final <T> List<T> toList(@NotNull Iterable<? extends T> iterable) {
        // This names the superclass IterableConversions explicitly rather than calling it as an
        // inherited method.
        return IterableConversions.toList(iterable);
    }

    @NotNull
    public static final <T> Set<T> toSet(@NotNull Iterable<? extends T> iterable) {
        return IterableConversions.toSet(iterable);
    }
}
