/*
 * Drives GameCirclePlugin in Robolectric over the GameCircle stubs and checks what it sends to
 * GameCircleManager, read back from the log tag Unity, along with GameCircle log lines and files.
 * setUp clears the WhisperSync cloud copy, sets auto-unpack on, and writes local progress to
 * files/slot/game.sav. Leaderboard scores and achievement progress live in static maps in the
 * stubs and are not reset, so ids used in one test stay known in the others.
 */
package com.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.ags.api.whispersync.WhisperSyncClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameCirclePluginTest {

	private Activity activity;
	private GameCirclePlugin plugin;
	private File save;

	@Before
	public void setUp() throws Exception {
		// the service's cloud copy lives as long as the process: each test starts with none
		Field cloudCopy = WhisperSyncClient.class.getDeclaredField("cloudCopy");
		// The first null passed to set is the target object, which a static field ignores.
		cloudCopy.setAccessible(true);
		cloudCopy.set(null, null);

		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// currentActivity is static, so each test points it at its own fresh activity.
		UnityPlayer.currentActivity = activity;
		plugin = GameCirclePlugin.instance();
		plugin.setShouldAutoUnpackSyncedData(true);
		plugin.init(false, true, true, true);
		save = new File(activity.getFilesDir(), "slot/game.sav");
		save.getParentFile().mkdirs();
		write(save, "level 3");
	}

	@Test
	public void initWithoutLocalProgressPullsTheCloudCopyFirst() throws Exception {
		// Uploads level 3 and deletes the local save; re-init must restore it and send
		// onNewGameData just before serviceReady.
		plugin.whisperSyncSynchronizeProgress("level 3", "", "AUTO_RESOLVE_TO_CLOUD");
		save.delete();
		plugin.init(true, true, true, true);
		assertEquals("level 3", read(save));
		assertEquals("onNewGameData ", sent(2));
		assertEquals("serviceReady ", last());
	}

	@Test
	public void requestLocalPlayerProfileSendsTheAlias() {
		plugin.requestLocalPlayerProfile();
		// The alias is expected to be the JVM's user.name property.
		assertEquals("playerAliasReceived " + System.getProperty("user.name"), last());
	}

	@Test
	public void leaderboardsAnswerWithTheSubmittedScores() throws Exception {
		plugin.submitScore("laps", 70);
		assertEquals("submitScoreSucceeded ", last());
		plugin.requestLocalPlayerScore("laps", 2);
		// Rank and score joined by |||: the local player is the stub's only entry, so rank 1,
		// score 70.
		assertEquals("requestLocalPlayerScoreSucceeded 1|||70", last());
		plugin.requestLeaderboards();
		// Name and display text equal the id because the stub Leaderboard returns the id for both.
		assertTrue(last().contains("{\"id\":\"laps\",\"name\":\"laps\",\"displayText\":\"laps\",\"scoreFormat\":\"NUMERIC\"}"));
		plugin.requestScores("laps", 0, 1, 10);
		// Each reply is the method name, a space, then JSON; the limit of 2 keeps spaces inside
		// the JSON.
		JSONObject score = new JSONObject(last().split(" ", 2)[1]).getJSONArray("scores").getJSONObject(0);
		assertEquals(System.getProperty("user.name"), score.getString("playerAlias"));
		assertEquals(70, score.getLong("scoreValue"));
	}

	@Test
	public void leaderboardCallsThatCannotBeServedFail() {
		// An empty id gives INVALID_ID; never-played has no submitted score, so localScore is null
		// and the result NOT_FOUND.
		plugin.submitScore("", 5);
		assertEquals("submitScoreFailed INVALID_ID", last());
		plugin.requestLocalPlayerScore("never-played", 0);
		assertEquals("requestLocalPlayerScoreFailed NOT_FOUND", last());
		plugin.requestScores("never-played", 0, 1, 10);
		assertEquals("requestScoresFailed NOT_FOUND", last());
	}

	@Test
	public void achievementUnlocksAtOneHundredWithItsPopUpWhereItWasSet() {
		plugin.setPopUpLocation("BOTTOM_LEFT");
		// Progress 50 leaves it locked, so there is no GameCircle log line yet.
		plugin.updateAchievementProgress("first-win", 50, "");
		assertEquals("updateAchievementSucceeded ", last());
		assertTrue(ShadowLog.getLogsForTag("GameCircle").isEmpty());
		plugin.updateAchievementProgress("first-win", 100, "");
		// The unlock line reads the pop-up location set at the start of the test.
		assertEquals("achievement unlocked: first-win at BOTTOM_LEFT", ShadowLog.getLogsForTag("GameCircle").get(0).msg);

		plugin.updateAchievementProgress("", 100, "");
		assertEquals("updateAchievementFailed INVALID_ID", last());
	}

	@Test(expected = IllegalArgumentException.class)
	public void setPopUpLocationRefusesAnUnknownName() {
		plugin.setPopUpLocation("MIDDLE");
	}

	@Test
	public void overlaysAreShown() {
		plugin.showLeaderboardsOverlay();
		plugin.showAchievementsOverlay();
		// Each overlay call writes one GameCircle log line in the stubs.
		assertEquals(2, ShadowLog.getLogsForTag("GameCircle").size());
	}

	@Test
	public void loadIconWritesThePngToTheCache() throws Exception {
		// Progress makes the achievement known; the stub's loadIcon gives NOT_FOUND otherwise, as
		// for unknown below.
		plugin.updateAchievementProgress("collector", 10, "");
		plugin.loadIcon("collector");
		File icon = new File(activity.getCacheDir(), "collector.png");
		assertEquals("loadIconSucceeded " + icon.getAbsolutePath(), last());
		// PNG files start with byte 0x89 followed by PNG; decoding that lone byte gives U+FFFD
		// under a UTF-8 default charset.
		assertTrue(read(icon).startsWith("\uFFFDPNG"));

		plugin.loadIcon("unknown");
		assertEquals("loadIconFailed NOT_FOUND", last());
	}

	@Test
	public void whisperSyncUploadsAndSettlesConflictsByStrategy() throws Exception {
		// The first upload of level 3 succeeds; repeating it, or syncing unchanged data, reports
		// onAlreadySynchronized.
		plugin.whisperSyncSynchronizeProgress("level 3", "", "PLAYER_SELECT");
		assertEquals("onGameUploadSuccess ", last());
		plugin.whisperSyncSynchronizeProgress("level 3", "", "PLAYER_SELECT");
		assertEquals("onAlreadySynchronized ", last());
		plugin.whisperSyncSynchronize("AUTO_RESOLVE_TO_CLOUD");
		assertEquals("onAlreadySynchronized ", last());

		// Local progress now differs from the cloud's level 3: PLAYER_SELECT defers and keeps
		// level 1, AUTO_RESOLVE_TO_CLOUD writes level 3 back.
		write(save, "level 1");
		plugin.whisperSyncSynchronize("PLAYER_SELECT");
		assertEquals("onConflictDeferral ", last());
		assertEquals("level 1", read(save));
		plugin.whisperSyncSynchronize("AUTO_RESOLVE_TO_CLOUD");
		assertEquals("onNewGameData ", last());
		assertEquals("level 3", read(save));
	}

	@Test
	public void revertedDataWaitsForUnpackWithoutAutoUnpack() throws Exception {
		// Nothing was uploaded yet in this test, so there is nothing to revert to.
		plugin.whisperSyncRequestRevert();
		assertEquals("onRevertFailure NOT_FOUND", last());

		plugin.whisperSyncSynchronizeProgress("level 3", "", "PLAYER_SELECT");
		write(save, "level 1");
		// With auto-unpack off, the reverted level 3 waits until unpackNewMultiFileGameData writes
		// it over level 1.
		plugin.setShouldAutoUnpackSyncedData(false);
		plugin.whisperSyncRequestRevert();
		assertEquals("onRevertedGameData ", last());
		assertEquals("level 1", read(save));
		plugin.unpackNewMultiFileGameData();
		assertEquals("level 3", read(save));
	}

	@Test
	public void acceptSkipsServiceCacheAndLibFoldersAndFiltersFilesByExtension() throws Exception {
		// The app's data folder, the same root the WhisperSyncClient stub is given.
		File dataDir = activity.getFilesDir().getParentFile();
		for (String folder : new String[] { ".amazonGamesService", "cache", "lib", "files" }) {
			new File(dataDir, folder).mkdirs();
		}
		// The .sav argument is expected to narrow uploads to files with that extension, as the
		// last two asserts check.
		plugin.whisperSyncSynchronizeProgress("level 3", ".sav", "PLAYER_SELECT");
		assertFalse(plugin.accept(dataDir, ".amazonGamesService"));
		assertFalse(plugin.accept(dataDir, "cache"));
		assertFalse(plugin.accept(dataDir, "lib"));
		assertTrue(plugin.accept(dataDir, "files"));
		assertTrue(plugin.accept(save.getParentFile(), "game.sav"));
		assertFalse(plugin.accept(save.getParentFile(), "notes.txt"));
	}

	// what the plug-in sent to GameCircleManager, counted from the last message
	private static String sent(int fromLast) {
		// fromLast 1 is the newest message; each logged message is the receiver, a space, then the
		// rest.
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
		String message = sent.get(sent.size() - fromLast).msg;
		assertTrue(message.startsWith("GameCircleManager "));
		return message.substring("GameCircleManager ".length());
	}

	private static String last() {
		return sent(1);
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
