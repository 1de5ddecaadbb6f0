// Stand-in for ExoPlayer's Timeline: windows made of periods, with play-order navigation.
package g1;

public abstract class Timeline {
    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    /** Index of the period with this uid, or -1. */
    public abstract int b(Object uid);

    /** Fills period with period periodIndex; its uid only when setIds. */
    public abstract Period g(int periodIndex, Period period, boolean setIds);

    /** Uid of period periodIndex. */
    public abstract Object m(int periodIndex);

    /** Fills window with window windowIndex. */
    public abstract Window o(int windowIndex, Window window, long defaultPositionProjectionUs);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public int a(boolean shuffle) {
        return isEmpty() ? -1 : 0;
    }

    public int c(boolean shuffle) {
        return isEmpty() ? -1 : getWindowCount() - 1;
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

    public Period h(Object uid, Period period) {
        return g(b(uid), period, true);
    }

    public final Period getPeriod(int periodIndex, Period period) {
        return g(periodIndex, period, false);
    }

    public final Window getWindow(int windowIndex, Window window) {
        return o(windowIndex, window, 0);
    }

    /** A period: its uid and the window holding it. */
    public static final class Period {
        public Object uid;
        public int windowIndex;
        public long positionInWindowMs; // start of the period in its window, ms

        public long getPositionInWindowMs() {
            return positionInWindowMs;
        }
    }

    /** A window: its uid and first/last period index. */
    public static final class Window {
        /** Uid of a timeline's only window. */
        public static final Object SINGLE_WINDOW_UID = new Object();
        public Object uid = SINGLE_WINDOW_UID;
        public int firstPeriodIndex;
        public int lastPeriodIndex;
        public boolean isDynamic;
    }
}
