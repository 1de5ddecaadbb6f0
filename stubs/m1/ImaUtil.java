// Stand-in for the IMA extension's ImaUtil: its Configuration; the inert loader reads none of it.
package m1;

public final class ImaUtil {
    public static final class Configuration {
        public Configuration(long adPreloadTimeoutMs, int vastLoadTimeoutMs, int mediaLoadTimeoutMs, boolean focusSkipButtonWhenAvailable,
                boolean playAdBeforeStartPosition, int mediaBitrate, Object adUiElements, Object companionAdSlots, Object adErrorListener,
                Object adEventListener, Object videoAdPlayerCallback, Object imaSdkSettings, Object imaFactory, Object adsRenderingSettings,
                boolean debugModeEnabled) {
        }
    }
}
