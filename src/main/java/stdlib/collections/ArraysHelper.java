/*
 * Returns the fixed-size list view that Arrays.asList builds over the given array.
 */
package stdlib.collections;

import java.util.Arrays;
import java.util.List;

class ArraysHelper {
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
