// Stand-in for ExoPlayer's MediaSourceList: only its media source holder (c_2) is used.
package g1;

public final class t0_2 {
    /** One playlist entry: its source with the timeline known so far (a) and its uid (b). */
    public static final class c_2 {
        public final i2.m_2 a;
        public final Object b = new Object();

        public c_2(i2.r_2 source, boolean useLazyPreparation) {
            this.a = new i2.m_2(source);
        }
    }
}
