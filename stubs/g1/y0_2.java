// Stand-in for ExoPlayer's Player interface: a plain version for this project's build and tests.
package g1;

import java.util.List;

public interface y0_2 {
    /** Content position, ms. */
    long O();

    /** Current timeline. */
    l1_2 F();

    /** Current period index. */
    int s();

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    int c();

    /** Prepares the media that was set. */
    void d();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(int windowIndex, long positionMs);

    int getCurrentWindowIndex();

    long getCurrentPosition();

    /** Media length, ms, or g_2.TIME_UNSET while unknown or live. */
    long getDuration();

    /** Player listener (Player.EventListener); z0_2 holds the default bodies. */
    interface c_2 {
        void v(p_2 error);

        void i(y0_2 player, d_2 events);

        void s(int repeatMode);

        void h(int reason);

        void U(b_2 commands);

        void X(i2.m0_2 trackGroups, x2.i_2 trackSelections);

        void S(l1_2 timeline, Object manifest, int reason);

        void g(boolean isLoading);

        void b();

        void Y(l0_2 mediaItem, int reason);

        void T(w0_2 playbackParameters);

        void P(boolean isPlaying);

        void W(l1_2 timeline, int reason);

        void H(int suppressionReason);

        void l0(boolean shuffleModeEnabled);

        void I(boolean playWhenReady, int reason);

        void e(int state);

        void o(List metadata);

        void p(f_2 oldPosition, f_2 newPosition, int reason);

        void u(boolean isLoading);

        void w(m0_2 mediaMetadata);

        void f(boolean playWhenReady, int state);
    }

    /** The events of one round (a flag per event kind). */
    final class d_2 {
        public d_2(a3.k_2 flags) {
        }
    }

    /** Available commands (a type only here). */
    final class b_2 {
    }

    /** A playback position (a type only here). */
    final class f_2 {
    }

    /** Text and metadata output listener (a type only here). */
    interface e_2 {
    }
}
