/*
 * Bridges Unity to the Facebook Android SDK. The public methods open or widen the SDK's active
 * Session, show a WebDialog, or run a Graph Request, and answer through
 * UnityPlayer.UnitySendMessage. No state is kept here; every read goes to
 * Session.getActiveSession. Logins funnel through login, which ends in a StatusCallback:
 * LoginCallback for plain logins, or executeApi's request-sending callback. send builds every
 * reply with put.
 */
package galnofen.android.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call ends in one message to "FacebookManager": JSON with "result" or "error", and "cargo".
 */
public class Facebook {

  /**
   * Names must match com.facebook.HttpMethod, since executeApi converts with valueOf, which throws
   * IllegalArgumentException for a name the SDK enum lacks.
   */
  public enum HttpMethod {
    GET, POST, DELETE
  }

  public static void loginForRead(final Activity activity) {
    loginForRead(activity, new ArrayList<String>());
  }

  public static void loginForRead(final Activity activity, final List<String> permissions) {
    login(activity, permissions, false, new LoginCallback());
  }

  public static void loginForPublish(final Activity activity, final List<String> permissions) {
    login(activity, permissions, true, new LoginCallback());
  }

  public static boolean isLoggedIn() {
    // An active session that is not opened also counts as logged out.
    Session session = Session.getActiveSession();
    return session != null && session.isOpened();
  }

  public static void showDialog(final Activity activity, final String action, final Bundle params, final JSONObject cargo) {
    // Unlike executeApi, no login is attempted; the active session is used as it stands.
    new WebDialog.Builder(activity, Session.getActiveSession(), action, params).setOnCompleteListener(
        new WebDialog.OnCompleteListener() {
          @Override
          public void onComplete(Bundle values, FacebookException error) {
            if (error != null) {
              send("showDialogFailed", "error", error.getMessage(), cargo);
            } else {
              JSONObject result = new JSONObject();
              // wrap gives null for values JSON cannot represent, and putOpt in put then drops
              // that key.
              for (String key : values.keySet()) {
                put(result, key, JSONObject.wrap(values.get(key)));
              }
              send("showDialogSucceeded", "result", result, cargo);
            }
          }
        }
    ).build().show();
  }

  /**
   * Asks first for what is missing, a login or permissions the session lacks, then sends the request.
   */
  public static void executeApi(final Activity activity, final String graphPath, final Bundle params, final List<String> permissions, final HttpMethod httpMethod, final JSONObject cargo) {
    // Runs once every asked permission is held: directly below when nothing is missing, otherwise
    // as the login callback.
    final Session.StatusCallback sendRequest = new Session.StatusCallback() {
      @Override
      public void call(Session session, SessionState state, Exception exception) {
        if (exception != null) {
          send("executeApiFailed", "error", exception.getMessage(), cargo);
          return;
        }
        new Request(session, graphPath, params, com.facebook.HttpMethod.valueOf(httpMethod.name()), new Request.Callback() {
          @Override
          public void onCompleted(Response response) {
            if (response.getError() != null) {
              send("executeApiFailed", "error", response.getError().getErrorMessage(), cargo);
            } else {
              send("executeApiSucceeded", "result", response.getGraphObject().getInnerJSONObject(), cargo);
            }
          }
        }).executeAsync();
      }
    };

    // Copied so removeAll leaves the caller's list intact.
    List<String> missing = new ArrayList<String>(permissions);
    if (isLoggedIn()) {
      // Example: asking [email, publish_stream] on a session holding [email] leaves
      // [publish_stream].
      missing.removeAll(Session.getActiveSession().getPermissions());
      if (missing.isEmpty()) {
        // Nothing is missing, so the request goes now, with OPENED and a null exception as after a
        // successful login.
        sendRequest.call(Session.getActiveSession(), SessionState.OPENED, null);
        return;
      }
    }
    // One missing permission starting with publish sends the whole list down the publish path;
    // when logged out, missing is the full list, and an empty one still opens a read session.
    boolean publish = false;
    for (String permission : missing) {
      publish |= permission.startsWith("publish");
    }
    login(activity, missing, publish, sendRequest);
  }

  public static void logout() {
    if (isLoggedIn()) {
      Session.getActiveSession().closeAndClearTokenInformation();
    }
  }

  /**
   * Adds the permissions to the open session, or opens a new one with them.
   */
  private static void login(Activity activity, List<String> permissions, boolean publish, Session.StatusCallback callback) {
    if (isLoggedIn()) {
      Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, permissions).setCallback(callback);
      if (publish) {
        Session.getActiveSession().requestNewPublishPermissions(request);
      } else {
        Session.getActiveSession().requestNewReadPermissions(request);
      }
    } else {
      Session session = new Session(activity);
      // Made active before opening, so isLoggedIn and later calls see it.
      Session.setActiveSession(session);
      Session.OpenRequest request = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
      if (publish) {
        session.openForPublish(request);
      } else {
        session.openForRead(request);
      }
    }
  }

  private static class LoginCallback implements Session.StatusCallback {
    @Override
    public void call(Session session, SessionState state, Exception exception) {
      if (exception != null) {
        send("loginFailed", "error", exception.getMessage(), null);
      } else {
        // Lists every permission the session holds, not only those just asked for.
        send("loginSucceeded", "result", new JSONArray(session.getPermissions()), null);
      }
    }
  }

  // cargo is left out when it is not JSON
  public static void fail(String methodName, Exception error, String cargo) {
    JSONObject cargoJson = null;
    try {
      cargoJson = new JSONObject(cargo);
    } catch (JSONException e) {
    }
    send(methodName, "error", error.getMessage(), cargoJson);
  }

  private static void send(String methodName, String key, Object value, JSONObject cargo) {
    JSONObject message = new JSONObject();
    put(message, key, value);
    // putOpt skips nulls, so a null cargo (as from logins) or a null value leaves that key out.
    put(message, "cargo", cargo);
    // The Unity object must be named FacebookManager; methodName is the method called on it with
    // the JSON text.
    UnityPlayer.UnitySendMessage("FacebookManager", methodName, message.toString());
  }

  private static void put(JSONObject object, String key, Object value) {
    try {
      // putOpt throws for a NaN or infinite double; the key is then left out and the reply still
      // goes.
      object.putOpt(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
