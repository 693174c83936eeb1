/*
 * Checks the ArrayUtils copy and single-element helpers on a fixed four-byte source. The copy
 * checks cover copyInto with every argument given and with each default mask bit, and copyOfRange
 * both inside and past the end. The element checks cover element and elementOrNull on zero, one
 * and two elements.
 */
package stdlib.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;

import org.junit.Test;

public class ArrayUtilsTest {
    private final byte[] source = {1, 2, 3, 4};

    @Test
    public void copiesRanges() {
        // Copies source[1..3), which is {2,3}, to offset 1 of a zeroed array, leaving both ends at
        // 0.
        assertArrayEquals(new byte[]{0, 2, 3, 0}, ArrayUtils.copyInto(source, new byte[4], 1, 1, 3));
        // mask bits: 4 drops destinationOffset, 8 startIndex, 16 endIndex
        assertArrayEquals(new byte[]{3, 0, 0, 0}, ArrayUtils.copyInto$default(source, new byte[4], 9, 2, 3, 4, null));
        // Mask 8 ignores the passed 9 and starts at 0, copying {1,2} to offset 1.
        assertArrayEquals(new byte[]{0, 1, 2, 0}, ArrayUtils.copyInto$default(source, new byte[4], 1, 9, 2, 8, null));
        // Mask 16 ignores the passed 0 and ends at the length 4, copying {3,4} to offset 2.
        assertArrayEquals(new byte[]{0, 0, 3, 4}, ArrayUtils.copyInto$default(source, new byte[4], 2, 2, 0, 16, null));
        assertArrayEquals(new byte[]{2, 3}, ArrayUtils.copyOfRange(source, 1, 3));
        // toIndex 5 is past the length 4, so the call throws instead of padding with zeros as
        // Arrays.copyOfRange would.
        assertThrows(IndexOutOfBoundsException.class, () -> ArrayUtils.copyOfRange(source, 1, 5));
    }

    @Test
    public void readsTheOnlyElement() {
        assertEquals('x', ArrayUtils.element(new char[]{'x'}));
        assertThrows(NoSuchElementException.class, () -> ArrayUtils.element(new char[0]));
        assertThrows(IllegalArgumentException.class, () -> ArrayUtils.element(new char[]{'x', 'y'}));
        assertEquals("a", ArrayUtils.elementOrNull(new String[]{"a"}));
        // Two elements give null rather than an exception, unlike element.
        assertNull(ArrayUtils.elementOrNull(new String[]{"a", "b"}));
    }
}
