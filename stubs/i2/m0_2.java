// Stand-in for ExoPlayer's TrackGroupArray: b groups in c.
package i2;

public final class m0_2 {
    public final int b;
    public final l0_2[] c;

    public m0_2(l0_2... groups) {
        this.b = groups.length;
        this.c = groups;
    }
}
