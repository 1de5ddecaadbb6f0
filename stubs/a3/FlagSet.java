// Stand-in for ExoPlayer's FlagSet: the set of event flags a listener heard in one round.
package a3;

import android.util.SparseBooleanArray;

public final class FlagSet {
    public final SparseBooleanArray a;

    public FlagSet(SparseBooleanArray flags) {
        this.a = flags;
    }

    /** Number of flags. */
    public int b() {
        return a.size();
    }
}
