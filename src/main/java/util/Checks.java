package util;

/**
 * Null checks and null-safe comparison.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Throws a NullPointerException naming the value when it is null.
     */
    public static void checkNotNullValue(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
