// Stand-in for ExoPlayer's playlist timeline: the player's media holders placed end to end
// (navigation lives in the first-commit base class g1.a_2).
package g1;

import java.util.Collection;
import java.util.HashMap;

public final class c1_2 extends a_2 {
    public final int e; // windows
    public final int f; // periods
    public final int[] g; // first global period index per child
    public final int[] h; // first global window index per child
    public final Timeline[] i;
    public final Object[] j;
    public final HashMap<Object, Integer> k = new HashMap<>();

    public c1_2(Collection<ExoPlayerImpl.MediaSourceHolderSnapshot> holders, i2.ShuffleOrder shuffleOrder) {
        super(false, shuffleOrder);
        int n = holders.size();
        g = new int[n];
        h = new int[n];
        i = new Timeline[n];
        j = new Object[n];
        int windows = 0;
        int periods = 0;
        int index = 0;
        for (ExoPlayerImpl.MediaSourceHolderSnapshot holder : holders) {
            i[index] = holder.b;
            h[index] = windows;
            g[index] = periods;
            windows += holder.b.getWindowCount();
            periods += holder.b.getPeriodCount();
            j[index] = holder.a;
            k.put(holder.a, index++);
        }
        e = windows;
        f = periods;
    }

    @Override
    public int getWindowCount() {
        return e;
    }

    @Override
    public int getPeriodCount() {
        return f;
    }
}
