// Stand-in for ExoPlayer's MaskingMediaSource: a media source with the timeline known so far
// (a placeholder until the player has loaded the media).
package i2;

import g1.l0_2;
import g1.l1_2;

public final class m_2 {
    public final r_2 m;
    public a_2 n;

    public m_2(r_2 source) {
        this.m = source;
        this.n = new a_2(source.a, true);
    }

    /** One window (of mediaItem) holding one period; dynamic while unknown or live. */
    public static final class a_2 extends l1_2 {
        public static final Object PERIOD_UID = new Object();
        public final l0_2 mediaItem;
        public final boolean dynamic;

        public a_2(l0_2 mediaItem, boolean dynamic) {
            this.mediaItem = mediaItem;
            this.dynamic = dynamic;
        }

        @Override
        public int getWindowCount() {
            return 1;
        }

        @Override
        public int getPeriodCount() {
            return 1;
        }

        @Override
        public int b(Object uid) {
            return PERIOD_UID.equals(uid) ? 0 : -1;
        }

        @Override
        public l1_2.b_2 g(int periodIndex, l1_2.b_2 period, boolean setIds) {
            period.b = setIds ? PERIOD_UID : null;
            period.c = 0;
            period.d = 0;
            return period;
        }

        @Override
        public Object m(int periodIndex) {
            return PERIOD_UID;
        }

        @Override
        public l1_2.c_2 o(int windowIndex, l1_2.c_2 window, long defaultPositionProjectionUs) {
            window.a = l1_2.c_2.r;
            window.o = 0;
            window.p = 0;
            window.isDynamic = dynamic;
            return window;
        }
    }
}
