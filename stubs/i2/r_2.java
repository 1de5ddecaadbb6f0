// Stand-in for ExoPlayer's MediaSource: a media item and the data source factory that loads it.
package i2;

import g1.l0_2;

public final class r_2 {
    public final l0_2 a;
    public final z2.r_2 b;

    public r_2(l0_2 mediaItem, z2.r_2 dataSourceFactory) {
        this.a = mediaItem;
        this.b = dataSourceFactory;
    }
}
