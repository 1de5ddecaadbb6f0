// Stand-in for ExoPlayer's DefaultMediaSourceFactory: builds a media source from a media item.
// The ads loader provider (d) and ad view provider (e) are kept; ads are not played (inert).
package i2;

import com.google.android.exoplayer2.ui.PlayerView;

import g1.MediaItem;

public final class DefaultMediaSourceFactory {
    /** Ads loader provider. */
    public interface AdsLoaderProvider {
    }

    public final z2.DefaultDataSourceFactory a;
    public AdsLoaderProvider d;
    public PlayerView e;

    /**
     * extractorsFactory is ignored; ExoPlayer's factory uses it for progressive media.
     */
    public DefaultMediaSourceFactory(z2.DefaultDataSourceFactory dataSourceFactory, n1.ExtractorsFactory extractorsFactory) {
        this.a = dataSourceFactory;
    }

    public MediaSource a(MediaItem mediaItem) {
        return new MediaSource(mediaItem, this.a);
    }
}
