// Stand-in for ExoPlayer's FlagSet: the set of event flags a listener heard in one round.
package a3;

import android.util.SparseBooleanArray;

public final class k_2 {
    public final SparseBooleanArray a;

    public k_2(SparseBooleanArray flags) {
        this.a = flags;
    }

    /** Number of flags. */
    public int b() {
        return a.size();
    }
}
