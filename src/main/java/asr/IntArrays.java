/*
 * Holds the values one to ten and derives small int arrays from them.
 */
package asr;

public final class IntArrays {

    public static final int[] VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    public static int[] copyPrefix(int size) {
        // A size above ten or below zero throws.
        int[] array = new int[size];
        System.arraycopy(VALUES, 0, array, 0, size);

        return array;
    }

    public static int toZeroBased(int value) {
        if (value == 0)
            throw new NullPointerException();
        return value - 1;
    }

}
