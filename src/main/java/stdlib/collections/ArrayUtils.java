/*
 * Static facade over ArrayCopyUtils and ArrayUtilsBase. The two copyInto forms return the
 * destination array they were given, while the other methods return their delegate's result.
 */
package stdlib.collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArrayUtils extends ArrayUtilsBase {
    @NotNull
    public static final byte[] copyInto(@NotNull byte[] source, @NotNull byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        // The delegate's return value is not used; the method returns the same destination array
        // it received, so calls can be chained.
        ArrayCopyUtils.copyInto(source, destination, destinationOffset, startIndex, endIndex);
        return destination;
    }

    public static byte[] copyInto$default(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        // The mask and marker are passed through untouched, and the destination array is returned
        // as given.
        ArrayCopyUtils.copyInto$default(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
        return destination;
    }

    @NotNull
    public static final byte[] copyOfRange(@NotNull byte[] source, int fromIndex, int toIndex) {
        return ArrayCopyUtils.copyOfRange(source, fromIndex, toIndex);
    }

    public static final char element(@NotNull char[] chars) {
        return ArrayUtilsBase.element(chars);
    }

    @Nullable
    public static final <T> T elementOrNull(@NotNull T[] array) {
        return ArrayUtilsBase.elementOrNull(array);
    }
}
