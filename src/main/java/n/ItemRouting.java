/*
 * Subtracts one, so search (2) gives kind 1 and logout (5) gives kind 4.
 */
package n;

/**
 * Maps a channel item rowType (1 category, 2 search, 3 about, 4 login, 5 logout) to its routing
 * kind, the ordinal 0 to 4.
 */
public final class ItemRouting {
    public static int kindForRowType(int rowType) {
        return rowType - 1;
    }
}
