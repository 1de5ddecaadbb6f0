/*
 * Builds a bootstrap client and a graph of tasks once, at process start. The settings task is
 * created first, and the content and auth client tasks are mapped from it. Both clients therefore
 * wait for the settings, and every caller shares the same tasks and results.
 */
package com.welvinia.channelapp;

import android.app.Application;
import android.content.Context;

import api.ApiClient;
import api.ApiResponse;

import app.ui.ChannelAppTask;

import tasks.Task;
import tasks.TaskHandler;
import tasks.Tasks;

import video.gideo.charliemoore.R;

/** Loads the channel settings at start and builds the API clients from them. */
public class ChannelApplication extends Application {
	public static ChannelApplication instance;

	/** The bootstrap client for getSettings. */
	public ApiClient apiClient;
	public String apiBase;
	private Task<ApiResponse> settings;
	private Task<ApiClient> content;
	private Task<ApiClient> auth;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be set before anything else, since getAppContext and ApiClient.token read
		// it; calling them before onCreate throws NullPointerException.
		instance = this;
		apiBase = getString(R.string.apiBase);
		// The same base is passed for JSON and XML, so the bootstrap client sends every request to
		// apiBase.
		apiClient = new ApiClient(apiBase, getString(R.string.accountID), apiBase);
		settings = Tasks.<Void>forResult(null).map(new ChannelAppTask(this, 0));
		// Both client tasks map from the one settings task, so a failed settings load reaches both
		// of them.
		content = settings.map(new ChannelAppTask(this, 2));
		auth = settings.map(new ChannelAppTask(this, 3));
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	/** Fetches the settings in the background. */
	public static Task<ApiResponse> handleStartup(ChannelApplication app, Void unused) {
		return TaskHandler.run(new ChannelAppTask(app, 1));
	}

	/** The settings task. */
	public Task<ApiResponse> configuration() {
		return settings;
	}

	/** The content client task (feeds, search, video URLs, now playing, bookmarks). */
	public Task<ApiClient> apiClient() {
		return content;
	}

	/** The auth client task (authenticate, receipts, subscription state). */
	public Task<ApiClient> getClientTask() {
		return auth;
	}
}
