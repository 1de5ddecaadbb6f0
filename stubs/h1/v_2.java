// Stand-in for ExoPlayer's analytics collector: the latest event time per event flag.
package h1;

import android.util.SparseArray;

public class v_2 {
    public final SparseArray<w_2.a_2> f = new SparseArray<>();
}
