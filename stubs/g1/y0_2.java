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

    void addListener(c_2 listener);

    /** Player listener (Player.EventListener): each event does nothing unless overridden; z0_2 holds the bodies the
     * app's listeners hand on to. */
    interface c_2 {
        default void v(p_2 error) {
        }

        default void i(y0_2 player, d_2 events) {
        }

        default void s(int repeatMode) {
        }

        default void h(int reason) {
        }

        default void U(b_2 commands) {
        }

        default void X(i2.m0_2 trackGroups, x2.i_2 trackSelections) {
        }

        default void S(l1_2 timeline, Object manifest, int reason) {
        }

        default void g(boolean isLoading) {
        }

        default void b() {
        }

        default void Y(l0_2 mediaItem, int reason) {
        }

        default void T(w0_2 playbackParameters) {
        }

        default void P(boolean isPlaying) {
        }

        default void W(l1_2 timeline, int reason) {
        }

        default void H(int suppressionReason) {
        }

        default void l0(boolean shuffleModeEnabled) {
        }

        default void I(boolean playWhenReady, int reason) {
        }

        default void e(int state) {
        }

        default void o(List metadata) {
        }

        default void p(f_2 oldPosition, f_2 newPosition, int reason) {
        }

        default void u(boolean isLoading) {
        }

        default void w(m0_2 mediaMetadata) {
        }

        default void f(boolean playWhenReady, int state) {
        }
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
