// Stand-in for ExoPlayer's MaskingMediaSource: a media source with the timeline known so far
// (a placeholder until the player has loaded the media).
package i2;

import g1.MediaItem;
import g1.Timeline;

public final class MaskingMediaSource {
    public final MediaSource m;
    public MaskingTimeline n;

    public MaskingMediaSource(MediaSource source) {
        this.m = source;
        this.n = new MaskingTimeline(source.a, true);
    }

    /** One window (of mediaItem) holding one period; dynamic while unknown or live. */
    public static final class MaskingTimeline extends Timeline {
        public static final Object PERIOD_UID = new Object();
        public final MediaItem mediaItem;
        public final boolean dynamic;

        public MaskingTimeline(MediaItem mediaItem, boolean dynamic) {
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
        public Timeline.Period g(int periodIndex, Timeline.Period period, boolean setIds) {
            period.uid = setIds ? PERIOD_UID : null;
            period.windowIndex = 0;
            period.positionInWindowMs = 0;
            return period;
        }

        @Override
        public Object m(int periodIndex) {
            return PERIOD_UID;
        }

        @Override
        public Timeline.Window o(int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
            window.uid = Timeline.Window.SINGLE_WINDOW_UID;
            window.firstPeriodIndex = 0;
            window.lastPeriodIndex = 0;
            window.isDynamic = dynamic;
            return window;
        }
    }
}
