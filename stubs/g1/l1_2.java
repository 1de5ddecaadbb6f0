// Stand-in for ExoPlayer's Timeline: windows made of periods, with play-order navigation.
package g1;

public abstract class l1_2 {
    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    /** Index of the period with this uid, or -1. */
    public abstract int b(Object uid);

    /** Fills period with period periodIndex; its uid only when setIds. */
    public abstract b_2 g(int periodIndex, b_2 period, boolean setIds);

    /** Uid of period periodIndex. */
    public abstract Object m(int periodIndex);

    /** Fills window with window windowIndex. */
    public abstract c_2 o(int windowIndex, c_2 window, long defaultPositionProjectionUs);

    public final boolean q() {
        return getWindowCount() == 0;
    }

    public int a(boolean shuffle) {
        return q() ? -1 : 0;
    }

    public int c(boolean shuffle) {
        return q() ? -1 : getWindowCount() - 1;
    }

    /** Next window for repeat mode 0 (off), 1 (one) or 2 (all); -1 if none. */
    public int e(int windowIndex, int repeatMode, boolean shuffle) {
        switch (repeatMode) {
            case 0:
                return windowIndex == c(shuffle) ? -1 : windowIndex + 1;
            case 1:
                return windowIndex;
            case 2:
                return windowIndex == c(shuffle) ? a(shuffle) : windowIndex + 1;
            default:
                throw new IllegalStateException();
        }
    }

    /** Previous window, mirror of e. */
    public int l(int windowIndex, int repeatMode, boolean shuffle) {
        switch (repeatMode) {
            case 0:
                return windowIndex == a(shuffle) ? -1 : windowIndex - 1;
            case 1:
                return windowIndex;
            case 2:
                return windowIndex == a(shuffle) ? c(shuffle) : windowIndex - 1;
            default:
                throw new IllegalStateException();
        }
    }

    public b_2 h(Object uid, b_2 period) {
        return g(b(uid), period, true);
    }

    public final b_2 f(int periodIndex, b_2 period) {
        return g(periodIndex, period, false);
    }

    public final c_2 getWindow(int windowIndex, c_2 window) {
        return o(windowIndex, window, 0);
    }

    /** A period: its uid and the window holding it. */
    public static final class b_2 {
        public Object b;
        public int c;
        public long d; // start of the period in its window, ms

        public long e() {
            return d;
        }
    }

    /** A window: its uid and first/last period index. */
    public static final class c_2 {
        /** Uid of a timeline's only window. */
        public static final Object r = new Object();
        public Object a = r;
        public int o;
        public int p;
        public boolean isDynamic;
    }
}
