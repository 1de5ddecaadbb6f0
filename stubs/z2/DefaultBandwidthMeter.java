// Stand-in for ExoPlayer's DefaultBandwidthMeter (the player stand-in measures nothing).
package z2;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class DefaultBandwidthMeter {
    /**
     * Every argument is ignored, unlike ExoPlayer, which keeps them for its bitrate estimate.
     */
    public DefaultBandwidthMeter(Context context, Map<Integer, Long> initialBitrates, int slidingWindowWeight, Object clock, boolean resetOnNetworkChange, Object unused) {
    }

    /** Builder: a context, b initial bitrates, c sliding window weight, d clock, e reset on network change. */
    public static final class Builder {
        public final Context a;
        public Map<Integer, Long> b = Collections.emptyMap();
        public int c = 2000;
        public Object d;
        public boolean e = true;

        public Builder(Context context) {
            this.a = context.getApplicationContext();
        }
    }
}
