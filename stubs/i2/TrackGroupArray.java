// Stand-in for ExoPlayer's TrackGroupArray: b groups in c.
package i2;

public final class TrackGroupArray {
    public final int b;
    public final TrackGroup[] c;

    public TrackGroupArray(TrackGroup... groups) {
        this.b = groups.length;
        this.c = groups;
    }
}
