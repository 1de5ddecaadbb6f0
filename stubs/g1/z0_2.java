// Stand-in for the default bodies of ExoPlayer's Player.EventListener; the listener comes first.
package g1;

import java.util.List;

public final class z0_2 {
    public static void a(y0_2.EventListener l, y0_2.Commands commands) {
    }

    public static void b(y0_2.EventListener l, y0_2 player, y0_2.Events events) {
    }

    /** isLoading changed: reaches the older onLoadingChanged(boolean). */
    public static void c(y0_2.EventListener l, boolean isLoading) {
        l.onLoadingChanged(isLoading);
    }

    public static void d(y0_2.EventListener l, boolean shuffleModeEnabled) {
    }

    public static void e(y0_2.EventListener l, boolean isLoading) {
    }

    public static void f(y0_2.EventListener l, l0_2 mediaItem, int reason) {
    }

    public static void g(y0_2.EventListener l, m0_2 mediaMetadata) {
    }

    public static void h(y0_2.EventListener l, boolean playWhenReady, int reason) {
    }

    public static void i(y0_2.EventListener l, w0_2 parameters) {
    }

    public static void j(y0_2.EventListener l, int suppressionReason) {
    }

    public static void k(y0_2.EventListener l, int state) {
    }

    public static void l(y0_2.EventListener l, p_2 error) {
    }

    /** Position discontinuity: reaches the older onPositionDiscontinuity(reason). */
    public static void o(y0_2.EventListener l, y0_2.PositionInfo oldPosition, y0_2.PositionInfo newPosition, int reason) {
        l.onPositionDiscontinuity(reason);
    }

    public static void p(y0_2.EventListener l, int repeatMode) {
    }

    public static void r(y0_2.EventListener l, boolean isPlaying) {
    }

    public static void s(y0_2.EventListener l, List metadata) {
    }

    /** Timeline changed: reaches the older onTimelineChanged(timeline, manifest, reason). */
    public static void t(y0_2.EventListener l, l1_2 timeline, int reason) {
        l.onTimelineChanged(timeline, null, reason);
    }

    public static void u(y0_2.EventListener l, l1_2 timeline, Object manifest, int reason) {
    }

    public static void v(y0_2.EventListener l, i2.m0_2 trackGroups, x2.i_2 trackSelections) {
    }
}
