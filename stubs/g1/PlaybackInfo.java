// Stand-in for ExoPlayer's PlaybackInfo: the player's timeline, current period and state, copied on change.
package g1;

public final class PlaybackInfo {
    /** No period yet (a uid of its own, so a first media always counts as a change). */
    public static final MediaPeriodId NONE = new MediaPeriodId(new Object());

    public final Timeline a;
    public final MediaPeriodId b;
    public final int e;

    public PlaybackInfo(Timeline timeline, MediaPeriodId periodId, int state) {
        this.a = timeline;
        this.b = periodId;
        this.e = state;
    }

    /** The same info with another playback state. */
    public PlaybackInfo f(int state) {
        return new PlaybackInfo(a, b, state);
    }

    /** Media period id: the period's uid. */
    public static final class MediaPeriodId {
        public final Object a;

        public MediaPeriodId(Object periodUid) {
            this.a = periodUid;
        }
    }
}
