/*
 * Maps media route values by mode, with one shared constant per mode. Mode 0 converts a
 * MediaRoute2Info through RouteConverter, mode 1 turns a route intent category into its feature
 * string, mode 2 reads a route's id, and mode 3 or any other value reads a ResolveInfo's
 * serviceInfo.
 */
package app.media;

import android.content.pm.ResolveInfo;
import android.media.MediaRoute2Info;

import java.util.function.Function;

public final class RouteMapper implements Function {
    public static final RouteMapper ID_MAPPER = new RouteMapper(0);
    public static final RouteMapper CATEGORY_MAPPER = new RouteMapper(1);
    public static final RouteMapper MEDIA_ID_MAPPER = new RouteMapper(2);
    public static final RouteMapper SERVICE_MAPPER = new RouteMapper(3);
    public final int mode;

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            case 0:
                return RouteConverter.convert((MediaRoute2Info) input);
            case 1:
                String category = (String) input;
                // Only the three known categories are renamed, e.g.
                // android.media.intent.category.LIVE_VIDEO becomes
                // android.media.route.feature.LIVE_VIDEO; any other string is returned unchanged.
                switch (category) {
                    case "android.media.intent.category.REMOTE_PLAYBACK":
                        return "android.media.route.feature.REMOTE_PLAYBACK";
                    case "android.media.intent.category.LIVE_AUDIO":
                        return "android.media.route.feature.LIVE_AUDIO";
                    case "android.media.intent.category.LIVE_VIDEO":
                        return "android.media.route.feature.LIVE_VIDEO";
                    default:
                        return category;
                }
            case 2:
                return ((MediaRoute2Info) input).getId();
            default:
                return ((ResolveInfo) input).serviceInfo;
        }
    }

    public RouteMapper(int mode) {
        this.mode = mode;
    }
}
