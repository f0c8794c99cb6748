// Facebook SDK 3.x stand-in (see README): the Graph API as an in-memory store; a posted file is kept as
// its size in bytes, and "me" is this machine's user. A request completes at once.
package com.facebook;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Request {
	private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	private static int lastId;

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	/**
	 * The session is ignored, so no access token or login is checked.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * The SDK sends the request on a background task; here the callback runs on the calling thread
	 * before this returns.
	 */
	public void executeAsync() {
		try {
			callback.onCompleted(new Response(answer(), null));
		} catch (JSONException | IOException | FacebookException e) {
			callback.onCompleted(new Response(null, new FacebookRequestError(e.getMessage())));
		}
	}

	private GraphObject answer() throws JSONException, IOException {
		final JSONObject object;
		if (httpMethod == HttpMethod.POST) {
			String id = String.valueOf(++lastId);
			JSONObject posted = new JSONObject().put("id", id);
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (value instanceof ParcelFileDescriptor) {
					try (ParcelFileDescriptor file = (ParcelFileDescriptor) value) {
						value = file.getStatSize();
					}
				}
				posted.put(key, value);
			}
			objects.put(id, posted);
			object = new JSONObject().put("id", id);
		} else if (httpMethod == HttpMethod.GET && graphPath.equals("me")) {
			object = new JSONObject().put("name", System.getProperty("user.name"));
		} else if (httpMethod == HttpMethod.GET && objects.containsKey(graphPath)) {
			object = objects.get(graphPath);
		} else if (httpMethod == HttpMethod.DELETE && objects.remove(graphPath) != null) {
			object = new JSONObject().put("success", true);
		} else {
			throw new FacebookException("unknown object: " + graphPath);
		}
		return new GraphObject() {
			public JSONObject getInnerJSONObject() {
				return object;
			}
		};
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
