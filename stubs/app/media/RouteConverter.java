// Stand-in for the media router's MediaRoute2Info converter.
package app.media;

import android.media.MediaRoute2Info;

public final class RouteConverter {
    /** The route as a RouteEntry, or null without a route. */
    public static RouteEntry convert(MediaRoute2Info route) {
        if (route == null) {
            return null;
        }
        return new RouteEntry();
    }
}
