/*
 * Static entry points that take JSON strings, turn them into Android Bundles and permission lists,
 * and pass them to the Facebook class with Unity's current activity. Dialog and Graph API calls
 * are posted to the UI thread. Caught failures there are reported through Facebook.fail, which is
 * given the original cargo text. Parameters come as a JSON object of key to value, and permissions
 * as a JSON array of strings. Input that does not parse becomes an empty Bundle or list, not an
 * error.
 */
package galnofen.unity.androidbridge.facebook;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galnofen.android.facebook.Facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBridge {

  public static void loginForRead() {
    Facebook.loginForRead(UnityPlayer.currentActivity);
  }

  /**
   * permissions is a JSON array string such as ["email","user_friends"], which toPermissionsList
   * turns into a two-item list.
   */
  public static void loginForRead(final String permissions){
    Facebook.loginForRead(UnityPlayer.currentActivity, toPermissionsList(permissions));
  }

  public static void loginForPublish(final String permissions) {
    Facebook.loginForPublish(UnityPlayer.currentActivity, toPermissionsList(permissions));
  }

  public static boolean isLoggedIn() {
    return Facebook.isLoggedIn();
  }

  /**
   * Show the FB-Dialog for the given action and parameters
   */
  public static void showDialog(final String action, final String params, final String cargo) {
    // Runs on the UI thread; malformed cargo JSON skips the dialog and answers showDialogFailed.
    UnityPlayer.currentActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            try {
              // toBundle catches its own JSON errors, so a bad params string still opens the
              // dialog with an empty Bundle.
              Facebook.showDialog(UnityPlayer.currentActivity, action, toBundle(params), new JSONObject(cargo));
            } catch (JSONException e) {
              e.printStackTrace();
              Facebook.fail("showDialogFailed", e, cargo);
            }
          }
        }
    );
  }

  /**
   * Execute given graph api with http method
   */
  public static void executeApi(final String graphPath, final String params, final String permissions, final String httpMethod, final String cargo) {
    UnityPlayer.currentActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            try {
              // httpMethod must exactly match a Facebook.HttpMethod constant name; otherwise
              // valueOf throws and the call answers executeApiFailed.
              Facebook.executeApi(UnityPlayer.currentActivity, graphPath, toBundle(params), toPermissionsList(permissions), Facebook.HttpMethod.valueOf(httpMethod), new JSONObject(cargo));
            } catch (Exception e) {
              e.printStackTrace();
              Facebook.fail("executeApiFailed", e, cargo);
            }
          }
        }
    );
  }


  /**
   * Upload the given photo file to me/photos via POST
   */
  public static void executeUploadPhotoApi(final String filePath, final String params, final String cargo) {
    UnityPlayer.currentActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          ParcelFileDescriptor descriptor = null;
          try {
            // A missing or unreadable file throws here, and the upload answers executeApiFailed.
            descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            Bundle parameters = new Bundle();
            parameters.putParcelable("picture", descriptor);

            // Unlike toBundle, a malformed params string here throws and fails the upload. Values
            // are read with optString, so nested objects become their JSON text.
            JSONObject paramsJson = new JSONObject(params);
            Iterator<String> keys = paramsJson.keys();
            while (keys.hasNext()) {
              String key = keys.next();
              String value = paramsJson.optString(key);
              parameters.putString(key, value);
            }

            List<String> permissionList = new ArrayList<String>();
            // The permission is always publish_stream and the path always me/photos, whatever the
            // caller passes.
            permissionList.add("publish_stream");
            Facebook.executeApi(UnityPlayer.currentActivity, "me/photos", parameters, permissionList, Facebook.HttpMethod.POST, new JSONObject(cargo));
          } catch (Exception e) {
            e.printStackTrace();
            // The descriptor is closed only on failure. On success it stays open inside the Bundle
            // handed to executeApi.
            if (descriptor != null) {
              try {
                descriptor.close();
              } catch (IOException ignored) {
              }
            }
            Facebook.fail("executeApiFailed", e, cargo);
          }
        }
      }
    );
  }

  public static void logout() {
    Facebook.logout();
  }

  /**
   * Turns a JSON object string into a Bundle of string values, so {"a":1} gives a="1". If the
   * string does not parse, the result is an empty Bundle.
   */
  private static Bundle toBundle(final String params) {
    Bundle bundle = new Bundle();
    try {
      final JSONObject jsonObject = new JSONObject(params);
      final Iterator<String> keys = jsonObject.keys();
      while (keys.hasNext()) {
        final String key = keys.next();
        final String value = jsonObject.optString(key);
        bundle.putString(key, value);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return bundle;
  }

  /**
   * Turns a JSON array string into a list of strings. A parse error returns whatever was added
   * before it, which is empty if the string itself does not parse.
   */
  private static ArrayList<String> toPermissionsList(final String permissions) {
    ArrayList<String> fbPermissions = new ArrayList<String>();

    try {
      final JSONArray jsonArray = new JSONArray(permissions);
      for (int i = 0; i < jsonArray.length(); i++) {
        fbPermissions.add(jsonArray.getString(i));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return fbPermissions;
  }

}
