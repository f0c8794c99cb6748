// GameCircle SDK stand-in (see README): the service for one local player, ready at once.
package com.amazon.ags.api;

import android.app.Application;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.profiles.ProfilesClient;
import com.amazon.ags.api.whispersync.WhisperSyncClient;

import java.util.EnumSet;

public class AmazonGamesClient {
	private static AmazonGamesClient instance;

	private final ProfilesClient profiles = new ProfilesClient();
	private final LeaderboardsClient leaderboards = new LeaderboardsClient();
	private final AchievementsClient achievements = new AchievementsClient();
	private final WhisperSyncClient whisperSync;
	private PopUpLocation popUpLocation = PopUpLocation.TOP_CENTER;

	private AmazonGamesClient(Application application) {
		// the app's data folder, the one that holds files/, cache/ and lib/
		whisperSync = new WhisperSyncClient(application.getFilesDir().getParentFile());
	}

	/**
	 * Here onServiceReady fires at once and the features are ignored; GameCircle starts only the
	 * listed features, connects asynchronously, and can report onServiceNotReady.
	 */
	public static void initialize(Application application, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		instance = new AmazonGamesClient(application);
		callback.onServiceReady();
	}

	public static AmazonGamesClient getInstance() {
		return instance;
	}

	public ProfilesClient getProfilesClient() {
		return profiles;
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return leaderboards;
	}

	public AchievementsClient getAchievementsClient() {
		return achievements;
	}

	public WhisperSyncClient getWhisperSyncClient() {
		return whisperSync;
	}

	public PopUpLocation getPopUpLocation() {
		return popUpLocation;
	}

	public void setPopUpLocation(PopUpLocation location) {
		popUpLocation = location;
	}
}
