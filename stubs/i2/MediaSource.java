// Stand-in for ExoPlayer's MediaSource: a media item and the data source factory that loads it.
package i2;

import g1.MediaItem;

public final class MediaSource {
    public final MediaItem a;
    public final z2.DefaultDataSourceFactory b;

    public MediaSource(MediaItem mediaItem, z2.DefaultDataSourceFactory dataSourceFactory) {
        this.a = mediaItem;
        this.b = dataSourceFactory;
    }
}
