// Stand-in for ExoPlayer's DefaultDataSourceFactory: the user agent the player sends with its requests.
package z2;

import android.content.Context;

public final class DefaultDataSourceFactory {
    public final String b;

    /**
     * The context and meter are ignored, while ExoPlayer keeps them.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.b = userAgent;
    }
}
