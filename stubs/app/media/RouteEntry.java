// Stand-in for the media router's route descriptor: a route's id, name and features.
package app.media;

import java.util.List;

public final class RouteEntry {
    public final String id;
    public final String name;
    public final List<String> features;

    public RouteEntry(String id, String name, List<String> features) {
        this.id = id;
        this.name = name;
        this.features = features;
    }
}
