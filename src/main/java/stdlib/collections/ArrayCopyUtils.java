/*
 * Copies ranges of byte arrays: into a given destination, with or without default arguments, or
 * into a new array.
 */
package stdlib.collections;

import java.util.Arrays;

final class ArrayCopyUtils {
    static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }

    // Each set bit of mask stands for an argument left out: 4 destinationOffset, 8 startIndex,
    // 16 endIndex.
    static byte[] copyInto$default(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        if ((mask & 4) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 8) != 0) {
            startIndex = 0;
        }
        if ((mask & 16) != 0) {
            endIndex = source.length;
        }
        return copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    // A toIndex past the end throws rather than padding the copy.
    static byte[] copyOfRange(byte[] source, int fromIndex, int toIndex) {
        if (toIndex > source.length) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + source.length + ").");
        }
        return Arrays.copyOfRange(source, fromIndex, toIndex);
    }
}
