/*
 * Builds read-only lists: listOf from varargs, and normalizeList, which swaps an empty or
 * one-element list for its compact form. fail reports an index overflow.
 */
package stdlib.collections;

import java.util.Collections;
import java.util.List;

final class CollectionsCore {
    @SafeVarargs
    static <T> List<T> listOf(T... elements) {
        return elements.length > 0 ? ArraysHelper.asList(elements) : Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> normalizeList(List<? extends T> list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return (List<T>) list;
        }
    }

    static void fail() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
