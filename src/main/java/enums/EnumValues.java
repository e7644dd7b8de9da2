package enums;

/**
 * The values of an enum kept as ints: constant i is i + 1, so 0 stays free to stand for null.
 */
public final class EnumValues {
    private EnumValues() {
    }

    public static int[] ordinals(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, count 3 gives {1, 2, 3}, and count 0 gives an empty array.
            values[i] = i + 1;
        }
        return values;
    }
}
