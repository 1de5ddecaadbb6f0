// Stand-in for ExoPlayer's TrackGroup: b track formats in c.
package i2;

import g1.Format;

public final class TrackGroup {
    public final int b;
    public final Format[] c;

    public TrackGroup(Format... formats) {
        this.b = formats.length;
        this.c = formats;
    }
}
