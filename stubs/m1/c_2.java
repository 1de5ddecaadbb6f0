// Stand-in for the IMA extension's ImaUtil: its Configuration (a_2), kept as given.
package m1;

public final class c_2 {
    private c_2() {
    }

    public static final class a_2 {
        public final long adPreloadTimeoutMs;
        public final int vastLoadTimeoutMs;
        public final int mediaLoadTimeoutMs;
        public final boolean focusSkipButtonWhenAvailable;
        public final boolean playAdBeforeStartPosition;
        public final int mediaBitrate;
        public final boolean debugModeEnabled;

        /** The eight Object arguments are IMA settings and listeners, unused by the inert loader. */
        public a_2(long adPreloadTimeoutMs, int vastLoadTimeoutMs, int mediaLoadTimeoutMs, boolean focusSkipButtonWhenAvailable,
                boolean playAdBeforeStartPosition, int mediaBitrate, Object adUiElements, Object companionAdSlots, Object adErrorListener,
                Object adEventListener, Object videoAdPlayerCallback, Object imaSdkSettings, Object imaFactory, Object adsRenderingSettings,
                boolean debugModeEnabled) {
            this.adPreloadTimeoutMs = adPreloadTimeoutMs;
            this.vastLoadTimeoutMs = vastLoadTimeoutMs;
            this.mediaLoadTimeoutMs = mediaLoadTimeoutMs;
            this.focusSkipButtonWhenAvailable = focusSkipButtonWhenAvailable;
            this.playAdBeforeStartPosition = playAdBeforeStartPosition;
            this.mediaBitrate = mediaBitrate;
            this.debugModeEnabled = debugModeEnabled;
        }
    }
}
