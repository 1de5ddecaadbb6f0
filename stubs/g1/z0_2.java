// Stand-in for the default bodies of ExoPlayer's Player.EventListener; the listener comes first.
package g1;

import java.util.List;

public final class z0_2 {
    public static void a(y0_2.c_2 l, y0_2.b_2 commands) {
    }

    public static void b(y0_2.c_2 l, y0_2 player, y0_2.d_2 events) {
    }

    /** isLoading changed: reaches the older g(boolean). */
    public static void c(y0_2.c_2 l, boolean isLoading) {
        l.g(isLoading);
    }

    public static void d(y0_2.c_2 l, boolean shuffleModeEnabled) {
    }

    public static void e(y0_2.c_2 l, boolean isLoading) {
    }

    public static void f(y0_2.c_2 l, l0_2 mediaItem, int reason) {
    }

    public static void g(y0_2.c_2 l, m0_2 mediaMetadata) {
    }

    public static void h(y0_2.c_2 l, boolean playWhenReady, int reason) {
    }

    public static void i(y0_2.c_2 l, w0_2 parameters) {
    }

    public static void j(y0_2.c_2 l, int suppressionReason) {
    }

    public static void k(y0_2.c_2 l, int state) {
    }

    public static void l(y0_2.c_2 l, p_2 error) {
    }

    /** Position discontinuity: reaches the older h(reason). */
    public static void o(y0_2.c_2 l, y0_2.f_2 oldPosition, y0_2.f_2 newPosition, int reason) {
        l.h(reason);
    }

    public static void p(y0_2.c_2 l, int repeatMode) {
    }

    public static void r(y0_2.c_2 l, boolean isPlaying) {
    }

    public static void s(y0_2.c_2 l, List metadata) {
    }

    /** Timeline changed: reaches the older S(timeline, manifest, reason). */
    public static void t(y0_2.c_2 l, l1_2 timeline, int reason) {
        l.S(timeline, null, reason);
    }

    public static void u(y0_2.c_2 l, l1_2 timeline, Object manifest, int reason) {
    }

    public static void v(y0_2.c_2 l, i2.m0_2 trackGroups, x2.i_2 trackSelections) {
    }
}
