// Facebook SDK 3.x stand-in (see README).
package com.facebook;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
