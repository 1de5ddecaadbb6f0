/*
 * Throw unchecked exceptions without messages when a state or index condition fails.
 */
package util;

/** State and index checks used by the player code. */
public final class Checks {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Returns index when start <= index < limit, else throws IndexOutOfBoundsException. */
    public static int checkIndex(int index, int start, int limit) {
        // start is inclusive and limit exclusive: with 0 and 3, index 2 is returned and index 3
        // throws.
        if (index < start || index >= limit) {
            throw new IndexOutOfBoundsException();
        }
        return index;
    }
}
