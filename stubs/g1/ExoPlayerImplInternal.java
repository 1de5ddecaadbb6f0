// Stand-in for ExoPlayer's internal player: messages 17 (set media) and 0 (prepare) on the main looper; loads off it.
// A 2xx body of lines duration=<ms> (absent: never ends), live=1, text=<mime> (repeatable) tells the media;
// another status fails playback with net.HttpStatusException.
package g1;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.HttpStatusException;

public final class ExoPlayerImplInternal implements Handler.Callback {
    /** Playback info update listener (a type only here). */
    public interface PlaybackInfoUpdateListener {
    }

    /** Message 17: the new holders (a). */
    public static final class MediaSourceListUpdateMessage {
        public final List<MediaSourceList.MediaSourceHolder> a;

        public MediaSourceListUpdateMessage(List<MediaSourceList.MediaSourceHolder> holders, i2.ShuffleOrder shuffleOrder, int windowIndex, long positionUs, Object unused) {
            this.a = holders;
        }
    }

    /** Where media loads run. */
    public static final Executor executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "player-loader");
        thread.setDaemon(true);
        return thread;
    });

    public final a3.HandlerWrapper h;
    private final Handler handler;
    private final ExoPlayerImpl player;
    /** Current media, and the one whose load is under way or done. */
    MediaSourceList.MediaSourceHolder current;
    MediaSourceList.MediaSourceHolder loading;

    ExoPlayerImplInternal(ExoPlayerImpl player) {
        this.player = player;
        this.handler = new Handler(player.p, this);
        this.h = new a3.SystemHandlerWrapper(handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (player.released) {
            return true;
        }
        // Only messages 17 and 0 are acted on. Seeks, repeat mode, stop and the other messages
        // ExoPlayer's internal player handles are dropped here.
        if (msg.what == 17) {
            MediaSourceListUpdateMessage update = (MediaSourceListUpdateMessage) msg.obj;
            player.u--;
            // Only the first holder is ever loaded. Later playlist entries are kept but never
            // prepared, unlike ExoPlayer, which prepares them in turn.
            current = update.a.isEmpty() ? null : update.a.get(0);
            if (player.B.e != 1) {
                load();
            }
        } else if (msg.what == 0) {
            load();
        }
        return true;
    }

    /** Loads the current media unless it is already loading or loaded. */
    void load() {
        MediaSourceList.MediaSourceHolder holder = current;
        if (holder == null || holder == loading) {
            return;
        }
        loading = holder;
        MediaItem item = holder.a.m.a;
        String userAgent = holder.a.m.b.b;
        executor.execute(() -> {
            long durationMs = C.TIME_UNSET;
            boolean live = false;
            List<String> textMimes = new ArrayList<>();
            ExoPlaybackException error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(String.valueOf(item.uri)).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                try {
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new HttpStatusException(code);
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = reader.readLine()) != null; ) {
                        String[] pair = line.trim().split("=", 2);
                        if (pair.length < 2) {
                            continue;
                        }
                        switch (pair[0]) {
                            case "duration":
                                durationMs = Long.parseLong(pair[1].trim());
                                break;
                            case "live":
                                live = "1".equals(pair[1].trim());
                                break;
                            case "text":
                                textMimes.add(pair[1].trim());
                                break;
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = new ExoPlaybackException(e);
            }
            long duration = durationMs;
            boolean isLive = live;
            ExoPlaybackException failure = error;
            handler.post(() -> {
                if (holder != current || holder != loading || player.B.e == 1) {
                    return;
                }
                if (failure != null) {
                    loading = null;
                    player.failed(failure);
                } else {
                    player.loaded(holder, duration, isLive, textMimes);
                }
            });
        });
    }
}
