// Facebook SDK 3.x stand-in (see README): a login opens at once, granting the permissions asked.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session activeSession;

	private final List<String> permissions = new ArrayList<String>();
	private SessionState state;

	/**
	 * The context is ignored.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * The SDK shows a login dialog and answers later; here every asked permission is granted and
	 * the callback runs before this returns.
	 */
	public void openForRead(OpenRequest request) {
		grant(request, false);
	}

	public void openForPublish(OpenRequest request) {
		grant(request, true);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		grant(request, false);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		grant(request, true);
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		state = SessionState.CLOSED;
	}

	// a publish permission can't be asked for read
	private void grant(AuthorizationRequest<?> request, boolean publish) {
		for (String permission : request.permissions) {
			if (!publish && permission.startsWith("publish")) {
				throw new FacebookException("publish permission asked for read: " + permission);
			}
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		state = SessionState.OPENED;
		request.callback.call(this, state, null);
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static class AuthorizationRequest<R extends AuthorizationRequest<R>> {
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		@SuppressWarnings("unchecked")
		public R setCallback(StatusCallback callback) {
			this.callback = callback;
			return (R) this;
		}
	}

	public static class OpenRequest extends AuthorizationRequest<OpenRequest> {
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest extends AuthorizationRequest<NewPermissionsRequest> {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}
}
