// Stand-in for ExoPlayer's DefaultDataSourceFactory: the user agent the player sends with its requests.
package z2;

import android.content.Context;

public final class r_2 {
    public final String b;

    public r_2(Context context, String userAgent, p_2 bandwidthMeter) {
        this.b = userAgent;
    }
}
