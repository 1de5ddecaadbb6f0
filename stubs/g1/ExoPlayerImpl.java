// Stand-in for ExoPlayer's ExoPlayerImpl: the player's state (1 idle, 2 buffering, 3 ready, 4 ended) on the main looper.
// The position runs on SystemClock while playing; at the duration the player ends, or wraps with a repeat mode.
package g1;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerImpl {
    /** A playlist entry as the timeline sees it: uid (a) and timeline (b). */
    public static final class MediaSourceHolderSnapshot {
        public final Object a;
        public final Timeline b;

        public MediaSourceHolderSnapshot(Object uid, Timeline timeline) {
            this.a = uid;
            this.b = timeline;
        }
    }

    public final Looper p = Looper.getMainLooper();
    /** Operations the internal player has not handled yet. */
    public int u;
    public final List<MediaSourceHolderSnapshot> l = new ArrayList<>();
    /** Lazy preparation and shuffle mode (both off). */
    public boolean m;
    public boolean t;
    public i2.ShuffleOrder y = new i2.ShuffleOrder(new int[0], new Random());
    public PlaybackInfo B = new PlaybackInfo(new c1_2(l, y), PlaybackInfo.NONE, 1);
    public final ExoPlayerImplInternal h = new ExoPlayerImplInternal(this);

    final a3.ListenerSet<Player.EventListener> listeners;
    private final DefaultTrackSelector selector;
    private final Handler handler = new Handler(p);
    private final Runnable reachEnd = this::reachEnd;
    public boolean playWhenReady;
    int repeatMode;
    boolean released;
    /** Position at clockStart (or now when clockStart is -1), ms. */
    private volatile long positionMs;
    private volatile long clockStart = -1;
    public volatile long durationMs = C.TIME_UNSET;
    public volatile boolean live;

    public ExoPlayerImpl(DefaultTrackSelector selector, Player wrappingPlayer) {
        this.selector = selector;
        this.listeners = new a3.ListenerSet<>(new MultiCallback(wrappingPlayer));
    }

    /** Current window index. */
    public int R() {
        return B.a.isEmpty() ? 0 : B.a.getPeriod(periodIndex(), new Timeline.Period()).windowIndex;
    }

    public int periodIndex() {
        return B.a.isEmpty() ? 0 : Math.max(0, B.a.b(B.b.a));
    }

    /** Current position, ms (readable from any thread). */
    public long O() {
        // The position comes only from the elapsed-realtime clock while playing, not from media
        // actually rendered as in ExoPlayer, and it is capped at the duration when the media has a
        // known end.
        long position = positionMs;
        long start = clockStart;
        if (start >= 0) {
            position += SystemClock.elapsedRealtime() - start;
        }
        return ends() ? Math.min(position, durationMs) : position;
    }

    /** Removes entries from..to-1 of the playlist. */
    public void X(int from, int to) {
        l.subList(from, to).clear();
        int[] order = new int[l.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // The shuffle order is rebuilt as 0..n-1 with a fresh Random. ExoPlayer instead removes
        // the range from the existing order, so any shuffled order is lost here.
        y = new i2.ShuffleOrder(order, new Random());
    }

    /** Uid of the first period of window windowIndex, with the position (µs); null if none. */
    public Object S(Timeline timeline, int windowIndex, long positionUs) {
        if (timeline.isEmpty() || windowIndex == -1) {
            return null;
        }
        return Pair.create(timeline.m(timeline.getWindow(windowIndex, new Timeline.Window()).firstPeriodIndex), positionUs);
    }

    /** The info with another timeline and the period that S found. */
    public PlaybackInfo V(PlaybackInfo info, Timeline timeline, Object periodPosition) {
        PlaybackInfo.MediaPeriodId periodId = periodPosition == null ? PlaybackInfo.NONE : new PlaybackInfo.MediaPeriodId(((Pair<?, ?>) periodPosition).first);
        return new PlaybackInfo(timeline, periodId, info.e);
    }

    /** Position of the info's period, µs. */
    public long Q(PlaybackInfo info) {
        return info.b.a.equals(B.b.a) ? C.a(O()) : 0;
    }

    /** Makes info current and tells the listeners what changed. */
    public void b0(PlaybackInfo info, int timelineChangeReason, int playWhenReadyChangeReason, boolean seekProcessed, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityStartUs, int oldMaskingWindowIndex) {
        hold();
        PlaybackInfo old = B;
        boolean wasPlaying = playing();
        B = info;
        if (!old.b.a.equals(info.b.a)) {
            positionMs = 0;
            durationMs = C.TIME_UNSET;
            live = false;
        }
        if (old.a != info.a) {
            listeners.queue(0, x -> x.onTimelineChanged(info.a, timelineChangeReason));
        }
        if (positionDiscontinuity) {
            listeners.queue(12, x -> x.onPositionDiscontinuity(new Player.PositionInfo(), new Player.PositionInfo(), discontinuityReason));
        }
        if (seekProcessed) {
            listeners.queue(-1, x -> x.onSeekProcessed());
        }
        changed(old, wasPlaying);
    }

    /**
     * The mode is never sent on to ExoPlayerImplInternal, as ExoPlayer does; only reachEnd reads
     * it.
     */
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            hold();
            this.repeatMode = repeatMode;
            listeners.queue(8, x -> x.onRepeatModeChanged(repeatMode));
            listeners.flush();
            run();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        hold();
        boolean wasPlaying = playing();
        this.playWhenReady = playWhenReady;
        int state = B.e;
        listeners.queue(5, x -> x.onPlayWhenReadyChanged(playWhenReady, 1));
        listeners.queue(-1, x -> x.onPlayerStateChanged(playWhenReady, state));
        if (wasPlaying != playing()) {
            listeners.queue(7, x -> x.onIsPlayingChanged(!wasPlaying));
        }
        listeners.flush();
        run();
    }

    public void seekTo(int windowIndex, long positionMs) {
        if (windowIndex < 0 || (!B.a.isEmpty() && windowIndex >= B.a.getWindowCount())) {
            throw new IllegalSeekPositionException(B.a, windowIndex, positionMs);
        }
        hold();
        PlaybackInfo old = B;
        boolean wasPlaying = playing();
        this.positionMs = Math.max(0, ends() ? Math.min(positionMs, durationMs) : positionMs);
        if (B.e == 4 && this.positionMs < durationMs) {
            B = B.f(3);
        }
        listeners.queue(12, x -> x.onPositionDiscontinuity(new Player.PositionInfo(), new Player.PositionInfo(), 1));
        listeners.queue(-1, x -> x.onSeekProcessed());
        changed(old, wasPlaying);
    }

    /** Prepare: idle -> buffering, and the internal player loads the media. */
    public void prepare() {
        if (B.e != 1 || released) {
            return;
        }
        hold();
        PlaybackInfo old = B;
        B = B.f(B.a.isEmpty() ? 4 : 2);
        changed(old, false);
        ((a3.SystemHandlerWrapper.SystemMessage) ((a3.SystemHandlerWrapper) h.h).c(0, null)).b();
    }

    public void stop(boolean reset) {
        hold();
        PlaybackInfo old = B;
        boolean wasPlaying = playing();
        h.loading = null;
        if (reset) {
            X(0, l.size());
            h.current = null;
            B = new PlaybackInfo(new c1_2(l, y), PlaybackInfo.NONE, 1);
            positionMs = 0;
        } else {
            B = B.f(1);
        }
        if (old.a != B.a) {
            Timeline timeline = B.a;
            listeners.queue(0, x -> x.onTimelineChanged(timeline, 0));
        }
        changed(old, wasPlaying);
    }

    public void release() {
        hold();
        released = true;
        h.loading = null;
        h.current = null;
        listeners.clear();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** The media was loaded: its timeline, its text tracks, and ready. */
    void loaded(MediaSourceList.MediaSourceHolder holder, long durationMs, boolean live, List<String> textMimes) {
        hold();
        this.durationMs = durationMs;
        this.live = live;
        holder.a.n = new i2.MaskingMediaSource.MaskingTimeline(holder.a.m.a, live);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).a == holder.b) {
                l.set(i, new MediaSourceHolderSnapshot(holder.b, holder.a.n));
            }
        }
        if (selector != null) {
            List<Format> texts = new ArrayList<>();
            for (MediaItem.Subtitle subtitle : holder.a.m.a.subtitles) {
                texts.add(new Format(subtitle.mimeType));
            }
            for (String mime : textMimes) {
                texts.add(new Format(mime));
            }
            i2.TrackGroupArray textGroups = texts.isEmpty() ? new i2.TrackGroupArray() : new i2.TrackGroupArray(new i2.TrackGroup(texts.toArray(new Format[0])));
            selector.currentMappedTrackInfo = new DefaultTrackSelector.MappedTrackInfo(new i2.TrackGroupArray[] {new i2.TrackGroupArray(), new i2.TrackGroupArray(), textGroups});
        }
        b0(new PlaybackInfo(new c1_2(l, y), B.b, B.e == 2 ? 3 : B.e), 1, 0, false, false, 0, 0, -1);
    }

    /** Loading failed: the error, then idle. */
    void failed(ExoPlaybackException error) {
        hold();
        PlaybackInfo old = B;
        boolean wasPlaying = playing();
        B = B.f(1);
        listeners.queue(10, x -> x.onPlayerError(error));
        changed(old, wasPlaying);
    }

    /** Queues the state events for a change from old, delivers everything, restarts the clock. */
    private void changed(PlaybackInfo old, boolean wasPlaying) {
        int state = B.e;
        boolean playWhenReady = this.playWhenReady;
        if (old.e != state) {
            listeners.queue(4, x -> x.onPlaybackStateChanged(state));
            listeners.queue(-1, x -> x.onPlayerStateChanged(playWhenReady, state));
        }
        if (wasPlaying != playing()) {
            listeners.queue(7, x -> x.onIsPlayingChanged(!wasPlaying));
        }
        listeners.flush();
        run();
    }

    private boolean playing() {
        return B.e == 3 && playWhenReady;
    }

    /** The media has a known end (not live, duration known). */
    private boolean ends() {
        return !live && durationMs != C.TIME_UNSET;
    }

    /** Stops the clock, keeping the position. */
    private void hold() {
        positionMs = O();
        clockStart = -1;
        handler.removeCallbacks(reachEnd);
    }

    /** Runs the clock while playing, with the end scheduled. */
    private void run() {
        hold();
        if (playing() && !released) {
            clockStart = SystemClock.elapsedRealtime();
            if (ends()) {
                handler.postDelayed(reachEnd, Math.max(0, durationMs - positionMs));
            }
        }
    }

    private void reachEnd() {
        hold();
        // Any repeat mode restarts the same entry at 0, so with repeat mode 2 and several entries
        // it never moves on to the next one as ExoPlayer does. With repeat off the player ends on
        // the current entry instead of advancing to a following one.
        if (repeatMode != 0) {
            positionMs = 0;
            listeners.queue(12, x -> x.onPositionDiscontinuity(new Player.PositionInfo(), new Player.PositionInfo(), 0));
            listeners.flush();
            run();
        } else {
            PlaybackInfo old = B;
            B = B.f(4);
            changed(old, true);
        }
    }
}
