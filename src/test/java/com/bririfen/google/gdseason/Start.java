/*
 * Runs one Robolectric test that prints instead of asserting: it walks TestLog's signature check,
 * then GameCirclePlugin's profile, leaderboard, achievement and WhisperSync calls, then
 * FacebookBridge's login, dialog, Graph and logout calls, with the log streamed to standard output
 * so each message can be read.
 */
package com.bririfen.google.gdseason;

import static org.robolectric.Shadows.shadowOf;

import android.LogMsg.TestLog;
import android.app.Activity;
import android.content.pm.Signature;

import com.amazon.GameCirclePlugin;
import com.unity3d.player.UnityPlayer;

import galnofen.unity.androidbridge.facebook.FacebookBridge;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The README's start, kept out of the tests.
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void run() throws Exception {
    // Set before anything logs, so the Unity and GameCircle log lines appear in the output.
    ShadowLog.stream = System.out;
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    UnityPlayer.currentActivity = activity;

    // the installed game is signed with one certificate, whose Base64 SHA-1 is 1I0EJYwlD48kJOBSvqJyYiJZVkc=
    shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
        new Signature[] { new Signature(new byte[] { 0x30, (byte) 0x82, 0x01, 0x0a }) };
    TestLog.Init(activity);
    System.out.println("verifyAPKSignature: " + TestLog.verifyAPKSignature(activity.getPackageName(), "1I0EJYwlD48kJOBSvqJyYiJZVkc="));
    // Any other hash, to show a non-match.
    System.out.println("verifyAPKSignature, another hash: " + TestLog.verifyAPKSignature(activity.getPackageName(), "2jmj7l5rSw0yVb/vlWAYkK/YBwk="));

    GameCirclePlugin gameCircle = GameCirclePlugin.instance();
    gameCircle.init(false, true, true, true);
    gameCircle.requestLocalPlayerProfile();
    gameCircle.submitScore("laps", 120);
    gameCircle.submitScore("coins", 7);
    // Empty id, to show the INVALID_ID failure.
    gameCircle.submitScore("", 1);
    gameCircle.requestLeaderboards();
    gameCircle.requestLocalPlayerScore("laps", 2);
    gameCircle.requestScores("laps", 2, 1, 10);
    gameCircle.showLeaderboardsOverlay();
    gameCircle.setPopUpLocation("BOTTOM_CENTER");
    gameCircle.updateAchievementProgress("first-win", 100, "");
    gameCircle.showAchievementsOverlay();
    // first-win got progress above, so the stub knows it; the tests expect the icon in the cache
    // as first-win.png, the file uploaded near the end.
    gameCircle.loadIcon("first-win");
    File save = new File(activity.getFilesDir(), "game.sav");
    Files.write(save.toPath(), "level 2".getBytes());
    // Uploads level 2; the local save then changes to level 1, so the sync below meets a conflict
    // and PLAYER_SELECT is expected to defer it.
    gameCircle.whisperSyncSynchronizeProgress("level 2", ".sav", "AUTO_RESOLVE_TO_CLOUD");
    Files.write(save.toPath(), "level 1".getBytes());
    gameCircle.whisperSyncSynchronize("PLAYER_SELECT");
    gameCircle.whisperSyncRequestRevert();

    FacebookBridge.loginForRead("[\"email\"]");
    System.out.println("isLoggedIn: " + FacebookBridge.isLoggedIn());
    FacebookBridge.showDialog("feed", "{\"message\":\"level 2 done\"}", "{\"call\":1}");
    FacebookBridge.executeApi("me/feed", "{\"message\":\"level 2 done\"}", "[\"publish_stream\"]", "POST", "{\"call\":2}");
    FacebookBridge.executeApi("me", "{}", "[]", "GET", "{\"call\":3}");
    FacebookBridge.executeUploadPhotoApi(new File(activity.getCacheDir(), "first-win.png").getAbsolutePath(), "{\"message\":\"unlocked\"}", "{\"call\":5}");
    FacebookBridge.logout();
    System.out.println("isLoggedIn: " + FacebookBridge.isLoggedIn());
  }
}
