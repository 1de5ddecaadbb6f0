// Stand-in for the IMA extension's ImaUtil: its Configuration (a_2); the inert loader reads none of it.
package m1;

public final class c_2 {
    public static final class a_2 {
        public a_2(long adPreloadTimeoutMs, int vastLoadTimeoutMs, int mediaLoadTimeoutMs, boolean focusSkipButtonWhenAvailable,
                boolean playAdBeforeStartPosition, int mediaBitrate, Object adUiElements, Object companionAdSlots, Object adErrorListener,
                Object adEventListener, Object videoAdPlayerCallback, Object imaSdkSettings, Object imaFactory, Object adsRenderingSettings,
                boolean debugModeEnabled) {
        }
    }
}
