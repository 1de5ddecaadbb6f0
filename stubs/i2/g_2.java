// Stand-in for ExoPlayer's DefaultMediaSourceFactory: builds a media source from a media item.
// The ads loader provider (d) and ad view provider (e) are kept; ads are not played (inert).
package i2;

import com.google.android.exoplayer2.ui.PlayerView;

import g1.MediaItem;

public final class g_2 {
    /** Ads loader provider. */
    public interface a_2 {
    }

    public final z2.r_2 a;
    public a_2 d;
    public PlayerView e;

    public g_2(z2.r_2 dataSourceFactory, n1.m_2 extractorsFactory) {
        this.a = dataSourceFactory;
    }

    public r_2 a(MediaItem mediaItem) {
        return new r_2(mediaItem, this.a);
    }
}
