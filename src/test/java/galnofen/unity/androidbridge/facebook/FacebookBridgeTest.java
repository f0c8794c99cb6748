/*
 * Exercises FacebookBridge's entry points, which take their permissions, parameters and cargo as
 * JSON text, and checks the FacebookManager messages read back from the log tag Unity and the
 * active Session's permissions. setUp logs out first so each test starts without an opened
 * session, as the first assertion checks.
 */
package galnofen.unity.androidbridge.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest {

  private Activity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    UnityPlayer.currentActivity = activity;
    FacebookBridge.logout();
  }

  @Test
  public void loginsGrantTheAskedPermissionsUntilLogout() {
    assertFalse(FacebookBridge.isLoggedIn());
    FacebookBridge.loginForRead();
    // No permissions asked: an empty result array and no cargo key.
    assertEquals("FacebookManager loginSucceeded {\"result\":[]}", last());
    assertTrue(FacebookBridge.isLoggedIn());
    FacebookBridge.loginForRead("[\"email\",\"user_friends\"]");
    assertEquals("FacebookManager loginSucceeded {\"result\":[\"email\",\"user_friends\"]}", last());
    FacebookBridge.loginForPublish("[\"publish_stream\"]");
    // Permissions add up on the session across logins, in the order asked.
    assertEquals(Arrays.asList("email", "user_friends", "publish_stream"), Session.getActiveSession().getPermissions());
    FacebookBridge.logout();
    assertFalse(FacebookBridge.isLoggedIn());
  }

  @Test
  public void showDialogAnswersWithTheCargoAndNeedsValidCargo() {
    FacebookBridge.showDialog("feed", "{\"message\":\"hi\"}", "{\"call\":7}");
    // Compared as text, so this also fixes the key order: result, then cargo.
    assertEquals("FacebookManager showDialogSucceeded {\"result\":{\"message\":\"hi\"},\"cargo\":{\"call\":7}}", last());
    // Cargo that is not JSON makes the call fail.
    FacebookBridge.showDialog("feed", "{\"message\":\"hi\"}", "{call");
    assertTrue(last().startsWith("FacebookManager showDialogFailed {\"error\":"));
  }

  @Test
  public void executeApiPostsThenGetsTheObject() throws Exception {
    FacebookBridge.executeApi("me/feed", "{\"message\":\"hi\"}", "[\"publish_stream\"]", "POST", "{\"call\":1}");
    // The id returned by the POST becomes the path of the GET, whose message must come back
    // unchanged.
    FacebookBridge.executeApi(result("executeApiSucceeded").getString("id"), "{}", "[]", "GET", "{\"call\":2}");
    assertEquals("hi", result("executeApiSucceeded").getString("message"));
    assertTrue(last().endsWith(",\"cargo\":{\"call\":2}}"));
  }

  @Test
  public void executeApiErrorsCarryTheCargoAndUnknownMethodsFail() {
    FacebookBridge.executeApi("no-such-id", "{}", "[]", "DELETE", "{\"call\":3}");
    // An unknown id fails with the error text and the caller's cargo.
    assertEquals("FacebookManager executeApiFailed {\"error\":\"unknown object: no-such-id\",\"cargo\":{\"call\":3}}", last());
    // PATCH is not a supported method; the error text of the failure ends with the name.
    FacebookBridge.executeApi("me", "{}", "[]", "PATCH", "{\"call\":4}");
    assertTrue(last().matches("FacebookManager executeApiFailed \\{\"error\":.*PATCH\",\"cargo\":\\{\"call\":4}}"));
  }

  @Test
  public void executeUploadPhotoApiPostsTheFileAfterAskingPublishStream() throws Exception {
    File photo = new File(activity.getCacheDir(), "cat.png");
    Files.write(photo.toPath(), new byte[5]);
    FacebookBridge.executeUploadPhotoApi(photo.getAbsolutePath(), "{\"message\":\"cat\"}", "{}");
    // Starting logged out, the upload asks for publish_stream alone.
    assertEquals(Arrays.asList("publish_stream"), Session.getActiveSession().getPermissions());
    FacebookBridge.executeApi(result("executeApiSucceeded").getString("id"), "{}", "[]", "GET", "{}");
    JSONObject posted = result("executeApiSucceeded");
    // The posted picture is expected to report 5, the file's size in bytes.
    assertEquals(5, posted.getLong("picture"));
    assertEquals("cat", posted.getString("message"));

    // A missing file must end in executeApiFailed.
    FacebookBridge.executeUploadPhotoApi(new File(activity.getCacheDir(), "none.png").getAbsolutePath(), "{}", "{}");
    assertTrue(last().startsWith("FacebookManager executeApiFailed {\"error\":"));
  }

  @Test
  public void executeApiAsksOnlyForMissingPermissionsOnTheOpenSession() {
    FacebookBridge.loginForRead("[\"email\"]");
    Session session = Session.getActiveSession();
    FacebookBridge.executeApi("me/feed", "{}", "[\"email\",\"publish_stream\"]", "POST", "{}");
    // The same Session object gains publish_stream rather than being replaced by a new one.
    assertSame(session, Session.getActiveSession());
    assertEquals(Arrays.asList("email", "publish_stream"), session.getPermissions());
  }

  private static String last() {
    List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
    return sent.get(sent.size() - 1).msg;
  }

  private static JSONObject result(String methodName) throws Exception {
    String prefix = "FacebookManager " + methodName + " ";
    // Fails the test when the newest message is another method, before parsing its result object.
    assertTrue(last().startsWith(prefix));
    return new JSONObject(last().substring(prefix.length())).getJSONObject("result");
  }
}
