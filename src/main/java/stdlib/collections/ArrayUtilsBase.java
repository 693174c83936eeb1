/*
 * Reads the single element of an array: element throws unless there is exactly one, and
 * elementOrNull returns null instead.
 */
package stdlib.collections;

import java.util.NoSuchElementException;

public class ArrayUtilsBase {
    static char element(char[] chars) {
        switch (chars.length) {
            case 0:
                throw new NoSuchElementException("Array is empty.");
            case 1:
                return chars[0];
            default:
                throw new IllegalArgumentException("Array has more than one element.");
        }
    }

    static <T> T elementOrNull(T[] array) {
        return array.length == 1 ? array[0] : null;
    }
}
