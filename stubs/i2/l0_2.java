// Stand-in for ExoPlayer's TrackGroup: b track formats in c.
package i2;

import g1.i0_2;

public final class l0_2 {
    public final int b;
    public final i0_2[] c;

    public l0_2(i0_2... formats) {
        this.b = formats.length;
        this.c = formats;
    }
}
