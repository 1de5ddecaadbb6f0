// Stand-in for ExoPlayer's analytics collector: the latest event time per event flag.
package h1;

import android.util.SparseArray;

public class AnalyticsCollector {
    public final SparseArray<AnalyticsListener.EventTime> f = new SparseArray<>();
}
