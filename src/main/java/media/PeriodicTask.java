/*
 * A Runnable with two modes: built from a poller it runs one poll, built from the activity it runs
 * the schedule sync.
 */
package media;

import com.welvinia.channelapp.VideoPlayerActivity;

/** The player's posted timers: the live schedule sync, or one now-playing poll. */
public final class PeriodicTask implements Runnable {
	private final VideoPlayerActivity activity;
	private final VideoPlayerActivity.NowPlayingPoller poller;

	public PeriodicTask(VideoPlayerActivity activity) {
		this.activity = activity;
		this.poller = null;
	}

	public PeriodicTask(VideoPlayerActivity.NowPlayingPoller poller) {
		this.activity = null;
		this.poller = poller;
	}

	@Override
	public void run() {
		// Each constructor leaves the other field null, so this test alone picks the mode.
		if (poller != null) {
			poller.poll();
		} else {
			activity.syncSchedule();
		}
	}
}
