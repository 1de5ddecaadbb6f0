/*
 * Plays one program item full-screen with ExoPlayer, for both on-demand video and live playout
 * that follows a fetched schedule. onCreate reads the item from the intent extras and parses its
 * cue points. It also builds the immersive UI and attaches a process-wide cast controller. onStart
 * takes audio focus and, when no player exists, runs an API task chain; preparePlayer builds a
 * fresh player and then chains the analytics tasks. For live items, fetchSchedule and syncSchedule
 * pick the active slot, reseek when drift passes five seconds and re-post a periodic task. Key
 * handlers, lifecycle callbacks and the guarded control dispatcher all share the player, source
 * and ad-policy fields, and seeking is refused unless isPlayerInteractive allows it.
 */
package com.welvinia.channelapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ControlDispatcher;
import g1.ExoPlaybackException;
import g1.Player;
import g1.Timeline;
import g1.MultiCallback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import app.media.MultiTask;
import media.PeriodicTask;

import app.ui.ActionCallback;
import app.ui.AdIdProvider;
import app.ui.BookmarkSaver;
import app.ui.NoOpPlayerListener;
import app.ui.NowPlayingCallback;
import app.ui.PlayerControlVisibilityListener;
import app.ui.PlayerListener;
import app.ui.PlayerTaskCallback;
import app.ui.PlaybackErrorListener;
import app.ui.VideoPlayerSkipListener;
import app.ui.VideoPlayerRetryListener;
import app.ui.StringUtils;
import app.ui.VideoPlayerCancelListener;
import app.ui.VideoPlayerTask;

import tasks.Operation;
import tasks.Task;
import tasks.TaskHandler;
import tasks.Tasks;

import api.NowPlayingInfo;
import api.VideoInfo;

import shared.Dispatcher;
import com.welvinia.channelapp.SubscribeClickListener;

import net.HttpStatusException;

import org.joda.time.format.PeriodFormatterBuilder;

import org.joda.time.format.PeriodFormatter;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import util.Checks;
import util.Devices;

import cast.CastHolder;

import compat.CompatActivity;

import video.gideo.charliemoore.R;

/**
 * Video player for both standard content and live playout.
 */
public class VideoPlayerActivity extends CompatActivity implements AudioManager.OnAudioFocusChangeListener {
	/**
	 * Extras keys that createIntent writes and onCreate reads back; KEY_VIDEO must hold a
	 * serializable ProgramItem.
	 */
	public static final String KEY_VIDEO = "video";
	public static final String KEY_PROMPT_FOR_RESUME = "promptForResume";

	/**
	 * Matches one bracketed token made of letters, digits, underscores or hyphens and captures the
	 * inner text, so "[device_id]" captures "device_id".
	 */
	public static final Pattern BRACKET_TOKEN_PATTERN = Pattern.compile("\\[([a-zA-Z0-9_-]+)]");

	public PlayerView playerView;
	public PlayerControlView controlView;
	public View audioStreamView;
	public LinearLayout additionalControls;
	public ImageView albumArtView;
	public TextView artistView;
	public TextView trackView;
	public ToggleButton subtitleToggle;
	public Handler handler;
	public boolean ready;
	/**
	 * Read only by shouldShowAds, where ALLOW_WITH_ADS is one of three conditions needed for ads
	 * to be due.
	 */
	public ChannelInfo.PlaybackPermission adPolicy;
	public AlertDialog.Builder dialogBuilder;
	public ProgramItem video;
	public boolean promptForResume;
	/**
	 * A non-zero value makes startPlayback offer the resume dialog, or skip it and switch to
	 * playout mode; onCreate also reads it when choosing playMode.
	 */
	public int resumeIndex;
	public ProgressDialog progressDialog;
	public PlayerListener castController;

	static {
		// Builds a formatter that prints periods as zero-padded hours, minutes and seconds; a
		// period of 1 h 5 m 7 s prints "01:05:07", and printZeroAlways keeps empty fields, so 65
		// seconds prints "00:01:05".
		PeriodFormatterBuilder builder = new PeriodFormatterBuilder();

		builder.printZeroAlways();
		builder.minimumPrintedDigits(2);
		builder.appendHours();
		builder.appendSeparator(":");
		builder.appendMinutes();
		builder.appendSeparator(":");
		builder.appendSeconds();
		TIME_OFFSET_FORMAT = builder.toFormatter();
	}

	public SimpleExoPlayer player;
	public PlaybackSource currentSource = null;
	public PlaybackSource nextSource = null;
	/**
	 * Filled by onCreate from the comma-separated cue list; stays null when that list is empty.
	 */
	public long[] cuePositions = null;
	public boolean adsSuppressed = false;
	public int playMode = MODE_STANDARD;
	public VideoListParser schedule = null;
	public VideoListParser.VideoItem currentEntry = null;
	/**
	 * scheduleItemId of the slot last handed to the player; starting at -1 makes the first synced
	 * slot count as new unless its id is also -1.
	 */
	public long currentSlotId = -1L;
	public DefaultTrackSelector trackSelector;
	/**
	 * Posted on handler by syncSchedule and removed by stopPeriodicTask, so at most one copy stays
	 * queued when both are used together.
	 */
	public final Runnable periodicTask = new PeriodicTask(this);
	/**
	 * Captured in onPause and reapplied in onResume, so a video the user had paused stays paused
	 * after returning.
	 */
	public boolean wasPlayingOnPause = false;
	public NowPlayingPoller nowPlayingPoller;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When no ad is due, any key press brings up the control overlay; during ads the overlay
		// is not forced on.
		if (!shouldShowAds()) {
			if (controlView != null) {
				controlView.show();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the player is not interactive (ads, live or no player), transport keys return false
		// without reaching super, so they cannot skip or seek; otherwise they fall through to
		// normal dispatch.
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				if (!isPlayerInteractive()) {
					return false;
				}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Play and pause keys act on key-up and return true even when no player exists, so the
		// framework does not handle them further.
		switch (keyCode) {
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if (this.player != null) {
					this.player.setPlayWhenReady(!this.player.getPlayWhenReady());
				}

				return true;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				if (this.player != null) {
					this.player.setPlayWhenReady(true);
				}

				return true;
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (this.player != null) {
					this.player.setPlayWhenReady(false);
				}

				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Poller for polling for now playing. Need to setup, but don't start it yet.
		this.nowPlayingPoller = new NowPlayingPoller();

		// Populate metadata
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with KEY_VIDEO, as createIntent builds; missing extras fail
		// here.
		this.video = (ProgramItem)extras.getSerializable(KEY_VIDEO);

		// An explicit extra overrides the R.bool.promptForResume default.
		if (extras.containsKey(KEY_PROMPT_FOR_RESUME)) {
			this.promptForResume = extras.getBoolean(KEY_PROMPT_FOR_RESUME);
		} else {
			this.promptForResume = getResources().getBoolean(R.bool.promptForResume);
		}

		// Parse cue points
		String cuePointSequence = this.video.cuePoints;

		// cuePoints must be non-null; "0,300000" gives [0, 300000], an empty string leaves
		// cuePositions null, and a non-numeric entry throws NumberFormatException from parseLong.
		if (!"".equals(cuePointSequence)) {
			String[] points = cuePointSequence.split(",");

			this.cuePositions = new long[points.length];

			for (int i = 0; i < points.length; i++) {
				this.cuePositions[i] = Long.parseLong(points[i]);
			}
		}

		this.dialogBuilder = new AlertDialog.Builder(this);

		// Don't preload the player
		this.player = null;

		// Activity setup
		this.handler = new Handler();
		// playMode starts as standard and becomes playout when resumeIndex is zero.
		this.playMode = MODE_STANDARD;
		if (this.resumeIndex == 0) {
			this.playMode = MODE_PLAYOUT;
		}

		// Show a progress dialog while the player's initializing
		String loadingMessage = getString(R.string.loading);

		// Possibly show an appropriate message
		if ((this.playMode != MODE_PREROLL) && shouldShowAds()) {
			loadingMessage = getString(R.string.prerollMessage);
		}

		this.progressDialog = new ProgressDialog(this);
		// Cancelling the dialog is handed to VideoPlayerCancelListener.
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new VideoPlayerCancelListener(this));
		this.progressDialog.setMessage(loadingMessage);
		this.progressDialog.show();

		setContentView(R.layout.video_player);

		// The on-screen back button is hidden on television devices and shown elsewhere.
		findViewById(R.id.backButton).setVisibility(Devices.isTelevision(this) ? View.GONE : View.VISIBLE);

		// Full-screen handling
		final View decorView = getWindow().getDecorView();

		// Immersive sticky full-screen flags; the listener below reapplies the same set whenever
		// the FULLSCREEN bit clears, for example after the user swipes the system bars in.
		int options = (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

		decorView.setSystemUiVisibility(options);
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Re-apply full-screen once the system bars come back
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(
							(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
					);
				}
			}
		});


		ImageButton backButton = findViewById(R.id.backButton);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		this.subtitleToggle = findViewById(R.id.subtitleToggle);
		this.additionalControls = findViewById(R.id.additionalControls);
		this.audioStreamView = findViewById(R.id.audioStreamView);
		this.albumArtView = findViewById(R.id.albumArtView);
		this.artistView = findViewById(R.id.artistView);
		this.trackView = findViewById(R.id.trackView);

		this.playerView = findViewById(R.id.videoPlayerView);
		// The control view is located inside playerView by a finder and may be null, so every
		// later use checks it.
		this.controlView = (PlayerControlView) StringUtils.findView(this.playerView, Dispatcher.controlViewFinder);
		if (this.controlView != null) {
			this.controlView.visibilityListeners.add(new PlayerControlVisibilityListener(this));

			applyOverscanPadding(this.controlView);
			applyOverscanPadding(this.additionalControls);

			// Routes UI seek and transport requests through GuardedControlDispatcher, which
			// consults isPlayerInteractive.
			this.controlView.setControlDispatcher(new GuardedControlDispatcher());

			// Hide the seek bar if constant playout/live
			if (isLive()) {
				// Live streams have no meaningful position or duration, so the position, progress
				// and duration views are hidden.
				this.controlView.findViewById(R.id.exo_position).setVisibility(View.GONE);
				this.controlView.findViewById(R.id.exo_progress).setVisibility(View.GONE);
				this.controlView.findViewById(R.id.exo_duration).setVisibility(View.GONE);
			}
		} else {
			Log.w(TAG, "Could not find PlaybackControlView");
		}

		// Set up the shared cast controller, falling back to a dummy one
		if (CastHolder.controller == null) {
			PlayerListener controller = null;

			if (getResources().getString(R.string.castAppId).length() > 0) {
				try {
					controller = (PlayerListener) Class.forName(getResources()
						.getString(R.string.castController)).newInstance();
				} catch (Exception e) {
					SubscribeClickListener.logError(e,
						new StringBuilder().append("Unable to create cast controller, falling back to dummy controller. "),
						"CAST");
				}
			}

			if (controller == null) {
				controller = new NoOpPlayerListener();
			}

			CastHolder.controller = controller;
		}

		this.castController = CastHolder.controller;
		// Each new activity resets the shared controller, keeps it disabled and attaches itself;
		// onDestroy resets it again.
		this.castController.reset();
		this.castController.setEnabled(false);
		this.castController.attach(this);
	}

	/**
	 * Pads 48 dp left and right and 27 dp top and bottom when StringUtils.needsOverscan says so;
	 * at density 2.0 that is 96 px and 54 px, with fractions truncated by the int cast.
	 */
	public final void applyOverscanPadding(View view) {
		// Apply overscan padding based on hardware model
		if (StringUtils.needsOverscan(this)) {
			Log.v(TAG, "Adjusting for overscan");

			int horizontalPadding = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
			int verticalPadding = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());

			view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		}
	}

	@Override
	public void onStart() {
		Log.v(TAG, "Starting");

		super.onStart();

		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		// If focus is refused, finish() only schedules the close, and the rest of onStart still
		// runs.
		int lockResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
			AudioManager.AUDIOFOCUS_GAIN);

		if (lockResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			Log.e(TAG, "Could not obtain audio focus: " + lockResult);
			finish();
		}

		// A player that survives onStop is reused, so the task chain runs only when none exists;
		// the cached subscription task is handed to PlaybackErrorListener inside the chain.
		if (this.player == null) {
			// Get session state
			Task<Session.SubscriptionState> session = Session.getCachedSubscription();

			ChannelApplication.instance.apiClient().chain(
				new VideoPlayerTask(this, 5))
					.onSuccess(new VideoPlayerTask(this, 6))
					.recover(Dispatcher.errorFallback)
					.onSuccess(new VideoPlayerTask(this, 3))
					.map(new PlaybackErrorListener(session, 0))
					.map(new VideoPlayerTask(this, 4));
		}
	}

	public void preparePlayer() {
		Log.v(TAG, "Preparing Video...");

		VideoPlayerActivity context = this;

		// A new track selector is made with every player, and onSubtitlesToggled always uses the
		// latest one.
		this.trackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());

		// Any previous player is released before it is replaced, so two players never hold the
		// decoder at once.
		if (this.player != null) {
			this.player.release();
		}

		SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);

		// Sets the builder fields directly; the checkState guards require that the builder is
		// still unbuilt before trackSelector is set and buildCalled is marked.
		Checks.checkState(!builder.buildCalled);
		builder.trackSelector = this.trackSelector;
		Checks.checkState(!builder.buildCalled);
		builder.buildCalled = true;
		this.player = new SimpleExoPlayer(builder);

		// Resolve the analytics URL, from the configuration if none is bundled
		String analyticsUrl = this.getString(R.string.analyticsUrl);

		// A non-empty bundled analytics URL is used as is; otherwise the URL is mapped out of the
		// app configuration.
		Task<?> analytics = !analyticsUrl.isEmpty()
			? Tasks.forResult(analyticsUrl)
			: ChannelApplication.instance.configuration().map(Dispatcher.analyticsUrl);

		analytics.map(new VideoPlayerTask(this, 1))
			.onSuccess(new VideoPlayerTask(this, 2));
	}

	/**
	 * Returns URLs that StringUtils reports as resolved unchanged; otherwise it starts an IP
	 * lookup alongside the ad ID load and lets ActionCallback combine both with the URL.
	 */
	public final Task<String> resolveAdvertisingId(String url) {
		if (StringUtils.isResolved(url)) {
			// Pass-through
			return Tasks.forResult(url);
		}

		final Task<?> ipAddressTask = TaskHandler.run(PlayerTaskCallback.ipLookup);

		// Construct the ad ID provider on first use
		if (ContentSource.ContentSourceHolder.providerInstance == null) {
			final Context appContext = ChannelApplication.getAppContext();

			// Check extension point for alternate ad ID provider
			try {
				String providerPath = appContext.getString(R.string.adIdProvider);
				Class<?> providerFactory = Class.forName(providerPath);
				Constructor<?> factoryConstructor = providerFactory.getDeclaredConstructor(Context.class);

				ContentSource.ContentSourceHolder.providerInstance =
					(ContentSource) factoryConstructor.newInstance(appContext);
			}
			// In case of any trouble, just use core provider
			catch (Exception e) {
				String message = new StringBuilder()
					.append("Unable to construct ad ID provider: ")
					.append(e.toString())
					.toString();

				Log.e("IAdIdProvider.Factory", message);

				ContentSource.ContentSourceHolder.providerInstance =
					new AdIdProvider(appContext);
			}
		}

		return ContentSource.ContentSourceHolder.providerInstance.loadContent()
			.map(new ActionCallback(this, ipAddressTask, url));
	}

	public final Task<Void> createSourceTask(PlaybackSource source) {
		// Pre-resolve any designated artwork URL.
		// If absent, just chain to result with pass-through value.
		Task<?> artwork = source.artworkUrl
			== null ? Tasks.forResult(null)
			: TaskHandler.run(new MultiCallback(source))
				.recover(PlayerTaskCallback.artworkError)
				.map(new VideoPlayerTask(this, 9));

		// Set up the VAST URL task, from the configuration if none is bundled.
		String vastUrl = this
			.getString(R.string.vastUrl);

		// The VAST URL comes from R.string.vastUrl, or from the configuration when that string is
		// empty.
		Task<?> vastUrlSource = vastUrl.isEmpty()
			? ChannelApplication.instance.configuration()
			.map(PlayerTaskCallback.configuredVastUrl)
			: Tasks.forResult(vastUrl)
			;

		// The single recover at the end turns an error in any earlier map step into vastError's
		// result.
		Task<?> mappedVastUrl = vastUrlSource.map(PlayerTaskCallback.vastUrl)
			.map(new VideoPlayerTask(this, 10))
			.map(PlayerTaskCallback.mappedVastUrl)
			.recover(PlayerTaskCallback.vastError);

		// Handle all resolvers together in a collector.
		// Chain to final task for all state evaluation work.
		Task<?>[] preparers = new Task<?>[] { mappedVastUrl, artwork };
		// Both preparers are awaited together, with a count of 2 matching the array length, before
		// MultiTask builds the source state.
		ArrayList<Task<?>> dependencies = new ArrayList<>();

		return Tasks.create((result, error) -> TaskHandler.awaitAll(dependencies, 2,
				preparers, result, error))
			.map(new MultiTask(this, source));
	}

	public final void startPlayback() {
		// Takes one of three paths: live items with a schedule id follow the schedule, a non-zero
		// resume point shows the resume dialog unless casting or prompting is off, and everything
		// else plays from the start.
		if (isLive() && (this.video.scheduleId != 0L)) {
			// Live playout follows the schedule
			fetchSchedule();
		} else if (this.resumeIndex != 0) {
			if (!this.castController.isConnected() && this.promptForResume) {
				this.dialogBuilder.setMessage("Would you like to resume watching this video?");
				this.dialogBuilder.setCancelable(true);
				this.dialogBuilder.setPositiveButton("Resume", new VideoPlayerRetryListener(this));
				this.dialogBuilder.setNeutralButton("Play from beginning", new VideoPlayerSkipListener(this));
				this.dialogBuilder.create().show();
			} else {
				this.playMode = MODE_PLAYOUT;
				preparePlayer();
			}
		} else {
			preparePlayer();
		}
	}

	public void showPlaybackError(Exception pe) {
		int resId;

		// Non-live items get the generic error; live errors caused by HTTP 403 or 404 count as
		// unavailable, and any other live error, such as HTTP 500, gets the generic live message.
		if (!isLive()) {
			resId = PLAYBACK_FAULT;
		} else if (pe instanceof ExoPlaybackException) {
			Throwable cause = pe.getCause();

			if (cause instanceof HttpStatusException) {
				int responseCode = ((HttpStatusException)cause).responseCode;

				if ((responseCode == HttpsURLConnection.HTTP_FORBIDDEN)
					|| (responseCode == HttpsURLConnection.HTTP_NOT_FOUND)) {
					resId = LIVE_FAULT_UNAVAILABLE;
				} else {
					resId = LIVE_FAULT;
				}
			} else {
				resId = LIVE_FAULT;
			}
		} else {
			resId = LIVE_FAULT;
		}

		// The title and message are picked from resId; PLAYBACK_FAULT uses the generic title and
		// message.
		this.dialogBuilder.setTitle((resId == LIVE_FAULT_UNAVAILABLE)  ?
			R.string.livePlaybackUnavailableErrorTitle
			: R.string.playbackErrorTitle);
		this.dialogBuilder.setMessage((resId == LIVE_FAULT)
			? R.string.livePlaybackErrorMessage
			: ((resId == LIVE_FAULT_UNAVAILABLE) ?
				R.string.livePlaybackUnavailableErrorMessage
				: R.string.playbackErrorMessage));
		this.dialogBuilder.setCancelable(true);
		// The builder is shared with startPlayback, so clearing the positive button drops any
		// leftover Resume button.
		this.dialogBuilder.setPositiveButton(null, null);
		// OK releases the player, closes the progress dialog and finishes the activity.
		this.dialogBuilder.setNeutralButton("OK",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();

					if (VideoPlayerActivity.this.player != null) {
						VideoPlayerActivity.this.player.release();
						VideoPlayerActivity.this.player = null;
					}

					dismissProgress();
					finish();
				}
			});
		this.dialogBuilder.show();
	}

	public final void showNowPlaying(NowPlayingInfo nowPlaying) {
		// Null or non-displayable info clears both views, so stale track details never stay on
		// screen.
		if (nowPlaying != null && nowPlaying.displayable) {
			Log.v("NOWPLAYING",
				new StringBuilder()
					.append("Updated info: ")
					.append(nowPlaying.artist)
					.append(" - ")
					.append(nowPlaying.title)
					.toString());

			this.artistView.setText(nowPlaying.artist);
			this.trackView.setText(nowPlaying.title);
		} else {
			String msg = (nowPlaying == null)
				? "Info is null" : "Info is not for display";

			Log.v("NOWPLAYING", msg);
			this.artistView.setText("");
			this.trackView.setText("");
		}
	}

	@Override
	public void onAudioFocusChange(int focus) {
		SimpleExoPlayer player = this.player;

		switch (focus) {
			// Permanent loss tears the player down and finishes, but only if a player exists.
			case AudioManager.AUDIOFOCUS_LOSS:
				if (player != null) {
					player.stop(false);
					player.release();
					this.player = null;

					finish();
				}

				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (player != null) {
					player.setPlayWhenReady(false);
				}

				break;
			// Ducking drops the volume to 0.1; a later gain restores 1.0, or builds a new player
			// if the old one was released.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (player != null) {
					player.setVolume(0.1f);
				}

				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				if (player != null) {
					player.setVolume(1.0f);
				} else {
					preparePlayer();
				}

				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restore play/pause state
		if (this.player != null) {
			// Reapplies the play state saved by onPause.
			this.player.setPlayWhenReady(this.wasPlayingOnPause);
		}

		// Also, resume/retry polling for now playing.
		updateNowPlayingPoller();

		Log.v(TAG, "Resumed");
	}

	@Override
	public void onPause() {
		// Pause playback
		if (this.player != null) {
			// Saves the play state before pausing; the bookmark report below runs only when a
			// player exists.
			this.wasPlayingOnPause = this.player.getPlayWhenReady();
			this.player.setPlayWhenReady(false);

			// Stop polling for now playing.
			if (this.nowPlayingPoller != null) {
				this.nowPlayingPoller.stop();
			}

			// Report playback state
			reportPlayback(false)
				.whenComplete(new VideoPlayerTask(this, 0));
		}

		Log.v(TAG, "Paused");

		super.onPause();
	}

	@Override
	public void onStop() {
		Log.v(TAG, "Stopping");

		// Cancels schedule ticks and gives up focus, but keeps the player until onDestroy.
		stopPeriodicTask();

		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		audioManager.abandonAudioFocus(this);

		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "Destroying");

		dismissProgress();

		// Detaches the player from the controls before releasing it, so the view no longer refers
		// to a released player.
		if (this.controlView != null) {
			// Clear reference to player prior to destruction
			this.controlView.setPlayer(null);
		}

		if (this.player != null) {
			this.player.release();
			this.player = null;
		}

		if (this.castController != null) {
			this.castController.reset();
		}

		super.onDestroy();
	}

	public final void updateNowPlayingPoller() {
		// Polls only when the next source is an audio stream with showNowPlaying set; the station
		// id is swapped under the lock, and poll() runs only on the false-to-true change, so
		// repeated calls do not start parallel chains.
		ProgramItem nextVideo = (this.nextSource == null) ? null
			: this.nextSource.video;

		if ((nextVideo == null) || !nextVideo.audioStream || (!nextVideo.showNowPlaying)) {
			this.nowPlayingPoller.stop();
		} else {
			NowPlayingPoller poller = this.nowPlayingPoller;
			String stationId = nextVideo.id;

			synchronized (poller.lock) {
				poller.stationId = stationId;

				if (!poller.polling) {
					poller.polling = true;
					poller.poll();
				}
			}
		}
	}

	public final void fetchSchedule() {
		long scheduleId = this.video.scheduleId;
		// Loads the schedule asynchronously; the callback stores it and then runs syncSchedule.
		Operation fetchOp = new Operation() {
			@Override
			public void accept(Object result) {
				VideoPlayerActivity.this.schedule = (VideoListParser)result;
				Log.v(TAG, "Evaluating (fetched new schedule)");
				syncSchedule();
			}
		};

		VideoListParser.VideoListLoader loader = new VideoListParser.VideoListLoader();

		loader.callback = fetchOp;
		loader.execute(scheduleId);
	}

	public final void syncSchedule() {
		// Catch up to the live schedule
		long scheduleId = this.video.scheduleId;

		// A scheduleId of 0 means there is no schedule, so nothing is synced.
		if (scheduleId != 0) {
			Log.v(TAG, "Evaluating playout schedule");

			VideoListParser schedule = this.schedule;

			if ((schedule != null) && (schedule.videos.size() != 0)) {
				// entryIndex ends on the last entry that has already started; with starts at
				// 10:00, 10:30 and 11:00 and the clock at 10:45, it is 1, and it stays 0 before
				// the first start.
				int entryIndex = 0;
				// Find the active entry
				Date currentDate = new Date();
				List<VideoListParser.VideoItem> entries = this.schedule.videos;

				for (int i = 0; i < entries.size(); i++) {
					if (currentDate.before(entries.get(i).startTime)) {
						break;
					}

					entryIndex = i;
				}

				// Check if we've scrolled past the selected entry.
				if (!entries.get(entryIndex).looping) {
					long duration = entries.get(entryIndex).durationSeconds;
					long expiration = entries.get(entryIndex).startTime.getTime()
						+ (duration * 1000);

					if (!currentDate.before(new Date(expiration))) {
						entryIndex += 1;
					}
				}

				// Catch up to the active slot; none if the schedule has run out
				this.currentEntry = (entryIndex < entries.size()) ? entries.get(entryIndex) : null;

				// Set up the current source and hand over to the player
				if (this.currentEntry != null) {
					VideoListParser.VideoItem entry = this.currentEntry;
					long slotId = entry.scheduleItemId;

					// A new slot builds a source from its first file URL only; an empty URL leaves
					// nextSource null, and the player is rebuilt anyway.
					if (slotId != this.currentSlotId) {
						this.currentSlotId = slotId;

						PlaybackSource source = new PlaybackSource();

						source.streamUrl = PlaybackSource.Strings.nullIfEmpty(entry.fileUrls.get(0));

						if (source.streamUrl != null) {
							// The copy carries only streamUrl; captions, artwork and video stay
							// null.
							this.nextSource = new PlaybackSource(source);
						} else {
							this.nextSource = null;
						}

						preparePlayer();

						// Loop the entry if the schedule says so
						SimpleExoPlayer player = this.player;
						// Uses repeat mode 1 (one) for looping entries and 0 (off) otherwise; the
						// call checks it is on the application thread before touching the inner
						// player.
						int repeatMode = this.currentEntry.looping ? 1 : 0;

						player.verifyApplicationThread();
						player.player.setRepeatMode(repeatMode);
					} else if (this.player != null) {
						// Continue playout
						// Skip ahead to almost catch up to current golive
						// position
						long goliveTimestamp = new Date().getTime();

						goliveTimestamp -= entry.startTime.getTime();

						if (entry.looping) {
							long duration = entry.durationSeconds * 1000L;

							goliveTimestamp %= duration;
						}

						if (goliveTimestamp < 0) {
							goliveTimestamp = 0;
						}

						long playbackPosition = (goliveTimestamp
						- this.player.getCurrentPosition());

						playbackPosition = Math.abs(playbackPosition);

						// Check if we need to seek to catch up
						if (playbackPosition > 5000) {
							this.player.seekTo(this.player.getCurrentWindowIndex(),
								goliveTimestamp);
						}
					}
				}

				// Check if we've reached the end of the schedule.
				if ((entryIndex > 0) && ((entries.size() - entryIndex) < 5)) {
					fetchSchedule();
				}

				// Wake up overdue playback state updates.
				if ((this.player != null) && this.player.getPlayWhenReady()) {
					// Removes any pending tick before posting a new one 5 s later, so only one is
					// queued.
					stopPeriodicTask();
					this.handler.postDelayed(
						this.periodicTask, 5000);
				}
			} else {
				Log.e(TAG, "Live playout schedule is empty!");
			}
		}
	}

	public final void stopPeriodicTask() {
		this.handler.removeCallbacks(this.periodicTask);
	}

	/**
	 * The first HLS stream wins at once; otherwise the first MP4 is used, and null comes back when
	 * neither appears or the list is empty. For [mp4 A, hls B] it returns B.
	 */
	public static String selectStreamUrl(List<VideoInfo.Stream> streams) {
		String fallback = null;

		for (VideoInfo.Stream stream : streams) {
			if ("hls".equals(stream.format)) {
				return stream.streamUrl;
			} else if ((fallback == null) && "mp4".equals(stream.format)) {
				fallback = stream.streamUrl;
			}
		}

		return fallback;
	}

	public boolean isLive() {
		// Either the live flag or the id "live" marks the item as live.
		return this.video.live || "live".equals(this.video.id);
	}

	public final boolean isPlayerInteractive() {
		// Returns false during ads, for live items or with no player; otherwise the current window
		// must be seekable and not dynamic, and an empty timeline skips the dynamic check.
		if (shouldShowAds() || isLive() || (this.player == null)) {
			return false;
		}

		Timeline timeline = this.player.getCurrentTimeline();

		return !(!timeline.isEmpty()
				&& timeline.getWindow(this.player.getCurrentWindowIndex(), this.player.window).isDynamic)
			&& this.player.isCurrentWindowSeekable()
			;
	}

	// UI response hooks
	public void onSubtitlesToggled(View v) {
		if (this.controlView != null) {
			this.controlView.show();
		}

		// Disables the renderer at index 2 while the toggle is unchecked and enables it when
		// checked.
		this.trackSelector.setRendererDisabled(2, !this.subtitleToggle.isChecked());
	}

	public void dismissProgress() {
		// Close the progress dialog
		if ((this.progressDialog != null) && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	public final Task<Void> reportPlayback(boolean completed) {
		ProgramItem video = this.video;

		// Live or missing items skip the API and return an already completed null task.
		if ((video == null) || video.live) {
			return Tasks.forResult(null);
		}

		return ChannelApplication.instance.apiClient().chain(new BookmarkSaver(this, completed));
	}

	public final boolean shouldShowAds() {
		// Ads are due only when the policy allows ads, they are not suppressed, and a current
		// source exists.
		return (this.adPolicy == ChannelInfo.PlaybackPermission.ALLOW_WITH_ADS)
			&& !this.adsSuppressed
			&& (this.currentSource != null);
	}

	/**
	 * Assigned in the static block near the top; Java allows a plain assignment to come before the
	 * declaration.
	 */
	public static final PeriodFormatter TIME_OFFSET_FORMAT;

	private static final String TAG = "MESSAGE";
	/**
	 * Internal codes: the fault values pick dialog text in showPlaybackError, and the mode values
	 * feed playMode.
	 */
	private static final int LIVE_FAULT_UNAVAILABLE = 3;
	private static final int LIVE_FAULT = 2;
	private static final int PLAYBACK_FAULT = 1;
	private static final int MODE_PREROLL = 3;
	private static final int MODE_PLAYOUT = 2;
	private static final int MODE_STANDARD = 1;

	/**
	 * Mutable holder for one playable stream; the copy constructor copies all four fields by
	 * reference.
	 */
	public static class PlaybackSource {
		public PlaybackSource() {
		}

		public PlaybackSource(PlaybackSource source) {
			this.streamUrl = source.streamUrl;
			this.captionsUrl = source.captionsUrl;
			this.artworkUrl = source.artworkUrl;
			this.video = source.video;
		}

		public String streamUrl;
		public String captionsUrl;
		public String artworkUrl;
		public ProgramItem video;

		// Convenience methods to associate with string-specific concerns.
		public static class Strings {
			/**
			 * Turns both null and "" into null, so callers need only one check.
			 */
			public static String nullIfEmpty(String input) {
				if ((input == null) || (input.length() == 0)) {
					return null;
				}

				return input;
			}
		}
	}

	/**
	 * Inner poller run on the main-looper handler; polling is volatile and, together with
	 * stationId, is changed under lock.
	 */
	public class NowPlayingPoller {
		public final VideoPlayerActivity activity = VideoPlayerActivity.this;
		public volatile boolean polling = false;
		public String stationId = null;
		public final Handler handler = new Handler(Looper.getMainLooper());
		public final Object lock = new Object();
		public final Runnable pollTask = new PeriodicTask(this);
		public NowPlayingInfo lastInfo = null;

		public final void poll() {
			// Once stopped, poll does nothing, which ends the callback chain on its next turn.
			if (!polling) {
				return;
			}

			ChannelApplication.instance.apiClient().chain(new NowPlayingCallback(this, 0))
				.onSuccess(new NowPlayingCallback(this, 1))
				.recover(new NowPlayingCallback(this, 2))
				.whenComplete(new NowPlayingCallback(this, 3));
		}

		public void stop() {
			// Clears the flag, cancels any queued pollTask and drops lastInfo, all under the lock.
			synchronized (lock) {
				polling = false;
				handler.removeCallbacks(pollTask);
				lastInfo = null;
			}
		}
	}

	/**
	 * Wraps DefaultControlDispatcher; seeks and the rewind and fast-forward enabled flags are
	 * gated by isPlayerInteractive, and shuffle and repeat requests from the controls are always
	 * refused, so the repeat mode set by syncSchedule stays in place.
	 */
	public class GuardedControlDispatcher implements ControlDispatcher {
		public final ControlDispatcher delegate;

		public GuardedControlDispatcher() {
			this.delegate = new DefaultControlDispatcher();
		}

		@Override
		public boolean dispatchNext(Player player) {
			return delegate.dispatchNext(player);
		}

		@Override
		public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
			return delegate.dispatchSetPlayWhenReady(player, playWhenReady);
		}

		@Override
		public boolean dispatchPrepare(Player player) {
			return delegate.dispatchPrepare(player);
		}

		@Override
		public boolean dispatchPrevious(Player player) {
			return delegate.dispatchPrevious(player);
		}

		@Override
		public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
			return isPlayerInteractive() && this.delegate.dispatchSeekTo(player, windowIndex, positionMs);
		}

		@Override
		public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
			return false;
		}

		@Override
		public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
			return false;
		}

		@Override
		public boolean dispatchRewind(Player player) {
			// Rewind and fast-forward delegate without a guard here; isRewindEnabled and
			// isFastForwardEnabled decide whether the controls offer them.
			return delegate.dispatchRewind(player);
		}

		@Override
		public boolean dispatchFastForward(Player player) {
			return delegate.dispatchFastForward(player);
		}

		@Override
		public boolean isRewindEnabled() {
			return isPlayerInteractive() && this.delegate.isRewindEnabled();
		}

		@Override
		public boolean isFastForwardEnabled() {
			return isPlayerInteractive() && this.delegate.isFastForwardEnabled();
		}
	}

	/**
	 * A null prompt leaves out KEY_PROMPT_FOR_RESUME, so onCreate falls back to the resource
	 * default.
	 */
	public static Intent createIntent(Context context,
	ProgramItem video, Boolean prompt) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		Bundle extras = new Bundle();

		extras.putSerializable(KEY_VIDEO, video);
		if (prompt != null) {
			extras.putBoolean(KEY_PROMPT_FOR_RESUME, prompt);
		}

		intent.putExtras(extras);

		return intent;
	}
}
