// Stand-in for ExoPlayer's PlaybackInfo: the player's timeline, current period and state, copied on change.
package g1;

public final class v0_2 {
    /** No period yet (a uid of its own, so a first media always counts as a change). */
    public static final a_2 NONE = new a_2(new Object());

    public final Timeline a;
    public final a_2 b;
    public final int e;

    public v0_2(Timeline timeline, a_2 periodId, int state) {
        this.a = timeline;
        this.b = periodId;
        this.e = state;
    }

    /** The same info with another playback state. */
    public v0_2 f(int state) {
        return new v0_2(a, b, state);
    }

    /** Media period id: the period's uid. */
    public static final class a_2 {
        public final Object a;

        public a_2(Object periodUid) {
            this.a = periodUid;
        }
    }
}
